/*
 * Lists the save slots on disk and loads the one the player picks. searchloadfile probes numbered
 * save files until the first missing number and builds one row of display strings per slot.
 * showloadui draws up to eight rows starting at lindex_startnum. loading moves the cursor,
 * throttled by loadpageint, and on confirm passes the cursor index to GameSaver.LoadGame as the
 * slot number. intitle records that the menu was opened without a player, so escape then leaves
 * the player alone.
 */
package me.SrP4.tod.ui;

import android.os.Build;
import android.support.annotation.RequiresApi;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import me.SrP4.tod.InputHandler;
import me.SrP4.tod.TowerMain;
import me.SrP4.tod.dy.DynamicsLoader;
import me.SrP4.tod.dy.GameSaver;
import me.SrP4.tod.level.Level;
import me.SrP4.tod.level.Player;
import me.SrP4.tod.screen.Art;
import me.SrP4.tod.screen.Font;
import me.SrP4.tod.screen.Screen;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Load extends UI {

	/**
	 * Each row holds 8 strings: slot number, floor label, hp, attack, defense, exp, gold and file
	 * modification time, at indices 0 to 7.
	 */
	static ArrayList<ArrayList<String>> loadfiles;
	static int loadpageint = 200;
	static long loadtoggle = System.currentTimeMillis();
	public static boolean usingload = false;
	public static boolean intitle = false;
	static int lindex = 0;
	static int lindex_startnum = 0;
	

	public static void useload(Player player) {
		intitle=false;
		UI.player=player;
		usingload=true;
		player.canmove=false;
		loadtoggle = System.currentTimeMillis();
		lindex = 0;
		lindex_startnum = 0;
		loadfiles = searchloadfile();
	}

	/**
	 * Title-screen variant: does not set UI.player or freeze movement.
	 */
	public static void useload() {
		intitle=true;
		usingload=true;
		loadtoggle = System.currentTimeMillis();
		lindex = 0;
		lindex_startnum = 0;
		loadfiles = searchloadfile();
	}
	
	/**
	 * lindex is assigned after searchloadfile, so the given index replaces the one searchloadfile
	 * sets.
	 */
	public static void useload(Player player, int index, int startnum) {
		UI.player=player;
		usingload=true;
		player.canmove=false;
		loadtoggle = System.currentTimeMillis();
		lindex_startnum = startnum;
		loadfiles = searchloadfile();
		lindex = index;
	}
	
	//根据save文件返回可读取xml元素
	protected static ArrayList<ArrayList<String>> searchloadfile() {
		ArrayList<ArrayList<String>> theloadfiles = new ArrayList<ArrayList<String>>();
		boolean search = true;
		int i=0;
		// Stops at the first missing number. If save0 and save2 exist but save1 does not, only
		// slot 0 is listed, and row index always equals slot number.
		while (search) {
			String loadfilestr = TowerMain.path + "/mota40.out/save" + i
					+ ".xml";
			File file=new File(loadfilestr);
			if (file.exists()) {
				ArrayList<String> statusdata = new ArrayList<String>();
				Calendar cal = Calendar.getInstance();
				long time = file.lastModified();
				cal.setTimeInMillis(time);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// The floor label below is read from DynamicsLoader.floor after the loadSaveplayer
				// call for slot i.
				Map<String, Integer> playerstatus = DynamicsLoader
						.loadSaveplayer(i);
				statusdata.add(i + ""); //档位
				if (DynamicsLoader.floor <= 99) {
					statusdata.add("第" + DynamicsLoader.floor + "层");
				} else if (DynamicsLoader.floor >= 100
						&& DynamicsLoader.floor <= 199) {
					statusdata.add("地下" + (DynamicsLoader.floor - 100) + "层");
				} else if (DynamicsLoader.floor >= 200) {
					statusdata.add("隐藏" + (DynamicsLoader.floor - 200) + "层");
				}
				statusdata.add(playerstatus.get("stat.hp") + ""); //hp
				statusdata.add(playerstatus.get("stat.attack")+""); //攻
				statusdata.add(playerstatus.get("stat.defense")+""); //防
				statusdata.add(playerstatus.get("stat.exp")+""); //经验
				statusdata.add(playerstatus.get("stat.gold")+""); //金钱
                // Formats the raw millisecond timestamp as year-month-day hours:minutes:seconds.
                statusdata.add(sdf.format(time));
				theloadfiles.add(statusdata);
			} else {
				search=false;
			}
			i++;
		}
		// Puts the cursor on the highest-numbered slot; only the overload given an index sets its
		// own afterwards.
		lindex = theloadfiles.size() - 1;
		return theloadfiles;
	}
	
	//显示读取UI
	protected static void showloadui(Screen screen) {
		for (int i = 0; i < Level.XTILES; i++) {
			for (int j = 0; j < Level.YTILES; j++) {
				screen.render(Art.sprites[3][1], i*32+Level.X_OFFSET, j*32+Level.Y_OFFSET);
			}
		}
		Font.draw(screen, "选择你要读取的文件", 320 - Font.getStringWidth("Ability Rod") / 2, 10);
		Font.draw(screen, "ESC键退出", 320 - Font.getStringWidth("(ESC) to exit") / 2, 455);

		for (int i = lindex_startnum; i <= (lindex_startnum + 7)&&i<loadfiles.size(); i++) {
			ArrayList<String> loadarray = loadfiles.get(i);
			Font.draw(screen, "档位" + loadarray.get(0) + " " + loadarray.get(1)
					+ " " + loadarray.get(2) + "-" + loadarray.get(3) + "-" + loadarray.get(4)
					+ "  ", 212, (i-lindex_startnum) * 48 + 56);

            Font.draw(screen, "日期 " + loadarray.get(7), 212+(Font.getStringWidth("load" + loadarray.get(0) + " ")),
                    (i-lindex_startnum) * 48 + 80);
			// The row for slot 0 gets an extra label at the start of its date line.
			if (i == 0) {
                Font.draw(screen, "自动", 212, (i - lindex_startnum) * 48 + 80);
            }
			// The cursor star is drawn inside the row loop, so nothing is drawn for it when there
			// are no saves.
			Font.draw(screen, "*", 196, (lindex-lindex_startnum) * 48 + 56);
		}
	}
	
	//读取逻辑
	protected static void loading(InputHandler input) {
		if (input.escape.down) {
			usingload = false;
			if (!intitle) {
				player.canmove = true;	
			}
		}
		// Left and right shift both the cursor and the page by 7 rows.
		if (input.left.down) {
			if (System.currentTimeMillis() - loadtoggle > loadpageint) {
				lindex = lindex - 7;
				lindex_startnum = lindex_startnum - 7;
				loadtoggle = System.currentTimeMillis();
			}

		} else if (input.right.down) {
			if (System.currentTimeMillis() - loadtoggle > loadpageint) {
				lindex = lindex + 7;
				lindex_startnum = lindex_startnum + 7;
				loadtoggle = System.currentTimeMillis();
			}
		} else if (input.up.down) {
			if (System.currentTimeMillis() - loadtoggle > loadpageint) {
				lindex--;
				loadtoggle = System.currentTimeMillis();
			}
		} else if (input.down.down) {
			if (System.currentTimeMillis() - loadtoggle > loadpageint) {
				lindex++;
				loadtoggle = System.currentTimeMillis();
			}
		} else if (input.confirm.down) {
			// Loading requires at least one listed slot.
			if (System.currentTimeMillis() - loadtoggle > loadpageint
					&& loadfiles.size() >= 1) {
				GameSaver.LoadGame(lindex);
				usingload = false;
				loadtoggle = System.currentTimeMillis();
			}
		}
		
		// Wraps the cursor at both ends, then keeps it inside the window. For lindex 10 and start
		// 0, the start becomes 3, so rows 3 to 10 are shown.
		if (lindex >= loadfiles.size()) {
			lindex = 0;
		}
		if (lindex <= -1) {
			lindex = loadfiles.size() - 1;
		}
		if (lindex >= (lindex_startnum + 7)) {
			lindex_startnum = lindex - 7;
		}
		if (lindex <= lindex_startnum) {
			lindex_startnum = lindex;
		}
		if (lindex_startnum >= loadfiles.size()) {
			lindex_startnum = loadfiles.size() - 7;
		}
		// Clamps a negative page start, for example from loadfiles.size()-7 when there are fewer
		// than 7 saves.
		if (lindex_startnum <= -1) {
			lindex_startnum = 0;
		}

	}
}
