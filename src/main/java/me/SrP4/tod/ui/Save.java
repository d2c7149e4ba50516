/*
 * Lets the player pick a save slot and write the current game into it. usesave scans the numbered
 * save files into one row of strings per slot plus a trailing placeholder row. showsaveui draws up
 * to eight rows starting at sindex_startnum, with a cursor at sindex. saving moves the cursor or
 * pages by seven, and on confirm it saves through GameSaver and rescans. All state is static and
 * shared by these calls, and each key action waits at least 200 ms after the last one.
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
public class Save extends UI{

	static int savepageint = 200;
	static long savetoggle = System.currentTimeMillis();
	public static boolean usingsave = false;
	static int sindex = 0;
	static int sindex_startnum = 0;

	static ArrayList<ArrayList<String>> savefiles;

	/**
	 * On a fresh open the cursor lands on the last row, which is the placeholder for the next
	 * unused slot number.
	 */
	public static void usesave(Player player){
		Save.player = player;
		usingsave = true;
		player.canmove = false;
		savetoggle = System.currentTimeMillis();
		sindex = 0;
		sindex_startnum = 0;
		savefiles = searchsavefile();
		sindex = savefiles.size() - 1;
	}

	/**
	 * Reopens after a save, keeping the cursor and scroll position while reloading the rows from
	 * disk.
	 */
	public static void usesave(Player player, int index, int startnum){
		Save.player = player;
		usingsave = true;
		player.canmove = false;
		savetoggle = System.currentTimeMillis();
		sindex = index;
		sindex_startnum = startnum;
		savefiles = searchsavefile();
	}

	/**
	 * Probes save0.xml, save1.xml and so on, stopping at the first missing number, so a gap hides
	 * any later files. Each found slot yields eight strings: slot number, floor label, hp, attack,
	 * defense, exp, gold and the file's modification time. The list always ends with a one-element
	 * placeholder row, so it is never empty.
	 */
	protected static ArrayList<ArrayList<String>> searchsavefile(){
		ArrayList<ArrayList<String>> thesavefiles = new ArrayList<ArrayList<String>>();
		int i = 0;
		boolean search = true;
		while(search){
			final String savefilestr = TowerMain.path + "/mota40.out/save" + i + ".xml";
			final File file = new File(savefilestr);
			if(file.exists()){
				ArrayList<String> statusdata = new ArrayList<String>();
				Calendar cal = Calendar.getInstance();
				long time = file.lastModified();
				cal.setTimeInMillis(time);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// The floor label below reads DynamicsLoader.floor after this call, not a value
				// from playerstatus.
				Map<String,Integer> playerstatus = DynamicsLoader.loadSaveplayer(i);
				statusdata.add("" + i);
				// Floors from 100 to 199, and from 200 up, are shown relative to their base with a
				// different prefix, so floor 105 is labelled 5.
				if(DynamicsLoader.floor <= 99)statusdata.add("第" + DynamicsLoader.floor + "层");
				else if(DynamicsLoader.floor >= 100 && DynamicsLoader.floor <= 199)statusdata.add("地下" + (DynamicsLoader.floor - 100) + "层");
				else if(DynamicsLoader.floor >= 200)statusdata.add("隐藏" + (DynamicsLoader.floor-200) + "层");
				statusdata.add("" + playerstatus.get("stat.hp"));
				statusdata.add("" + playerstatus.get("stat.attack"));
				statusdata.add("" + playerstatus.get("stat.defense"));
				statusdata.add("" + playerstatus.get("stat.exp"));
				statusdata.add("" + playerstatus.get("stat.gold"));
				statusdata.add(sdf.format(time));
				thesavefiles.add(statusdata);
			}else{
				ArrayList<String> statusdata = new ArrayList<String>();
				statusdata.add("新的存档");
				thesavefiles.add(statusdata);
				search = false;
			}
			i++;
		}
		return thesavefiles;
	}

	protected static void showsaveui(Screen screen){
		for(int i=0; i<Level.XTILES; ++i) {
			for (int j = 0; j < Level.YTILES; ++j) {
				screen.render(Art.sprites[3][1],i*32+Level.X_OFFSET,j*32+Level.Y_OFFSET);
			}
		}
		Font.draw(screen, "选择你要保存的文件", 320 - (Font.getStringWidth("Ability Rod")) / 2, 10);
		Font.draw(screen,"ESC键退出", 320 - Font.getStringWidth("(ESC) to exit") / 2, 455);
		for(int i = sindex_startnum; i<=sindex_startnum + 7; i++){
			if(i < savefiles.size()){
				// The placeholder row holds only element 0, so it is drawn alone; rows are 48 px
				// apart.
				if(i != savefiles.size() - 1){
					final ArrayList<String> savearray = savefiles.get(i);
					Font.draw(screen, "档位" + savearray.get(0) + " " + savearray.get(1) + " " + savearray.get(2) + "-" + savearray.get(3) + "-" + savearray.get(4) + "  ", 212, (i-sindex_startnum)*48+56);
					Font.draw(screen, "日期 "+ savearray.get(7), 212 + Font.getStringWidth("SAVE" + savearray.get(0) + " "), (i-sindex_startnum)*48+80);
				}else{
					final ArrayList<String> savearray = savefiles.get(i);
					Font.draw(screen, savearray.get(0), 212, (i-sindex_startnum)*48+56);
				}
				if(i == 0){
					Font.draw(screen, "自动", 212, (i-sindex_startnum)*48+80);
				}
				Font.draw(screen, "*",  196, (sindex-sindex_startnum)*48+56);
			}
		}
	}

	protected static void saving(InputHandler input){
		if(input.escape.down){
			usingsave = false;
			player.canmove = true;
		}
		if(input.left.down){
			if(System.currentTimeMillis() - savetoggle > savepageint){
				sindex -= 7;
				sindex_startnum-=7;
				savetoggle = System.currentTimeMillis();
			}
		}else if(input.right.down){
			if(System.currentTimeMillis() - savetoggle > savepageint){
				sindex += 7;
				sindex_startnum+=7;
				savetoggle = System.currentTimeMillis();
			}
		}else if(input.up.down){
			if(System.currentTimeMillis() - savetoggle > savepageint){
				sindex--;
				savetoggle = System.currentTimeMillis();
			}
		}else if(input.down.down) {
			if (System.currentTimeMillis() - savetoggle > savepageint) {
				sindex++;
				savetoggle = System.currentTimeMillis();
			}
		}else if(input.confirm.down){
			if(System.currentTimeMillis() - savetoggle > savepageint){
				// Writes the slot under the cursor. Choosing the placeholder writes the next file
				// number, which the rescan turns into a regular row with a new placeholder after
				// it.
				GameSaver.SaveGame(sindex, player);
				usesave(player, sindex, sindex_startnum);
				savetoggle = System.currentTimeMillis();
			}
		}
		// Clamping runs after every key. First the cursor wraps at both ends, then the window
		// start follows it so the cursor stays on screen, then the start is pulled back into
		// range. With three rows, moving down from row 2 gives 3, which wraps to 0 and resets the
		// start to 0.
		if(sindex >= savefiles.size()){
			sindex = 0;
		}
		if(sindex <= -1){
			sindex = savefiles.size() -1;
		}
		if(sindex >= sindex_startnum + 7){
			sindex_startnum = sindex - 7;
		}
		if(sindex <= sindex_startnum ){
			sindex_startnum = sindex;
		}
		if(sindex_startnum >= savefiles.size()){
			sindex_startnum = savefiles.size() - 7;
		}
		if(sindex_startnum <= -1){
			sindex_startnum = 0;
		}
	}
}
