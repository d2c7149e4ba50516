/*
 * Shows the floors the player has already visited and teleports the player to the chosen one.
 * uselift freezes the player and fills beenfloors through searchliftfile. showliftui draws the
 * current page from beenfloors, lindex and lindex_startnum. lifting moves the cursor on key
 * presses, throttled by liftpageint, and on confirm calls liftfloor, which asks getfloorxy for an
 * arrival point and hands it to the game's turntoFloor. Floor numbers 0 to 99 are shown as normal
 * floors, 100 to 199 as basements (minus 100) and 200 and up as hidden floors (minus 200).
 */
package me.SrP4.tod.ui;

import android.os.Build;
import android.support.annotation.RequiresApi;

import java.util.ArrayList;

import me.SrP4.tod.InputHandler;
import me.SrP4.tod.TowerMain;
import me.SrP4.tod.level.Event;
import me.SrP4.tod.level.Level;
import me.SrP4.tod.level.Player;
import me.SrP4.tod.level.Stairs;
import me.SrP4.tod.screen.Art;
import me.SrP4.tod.screen.Font;
import me.SrP4.tod.screen.Screen;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP) public class Lift extends UI {

	/**
	 * Visited floor numbers in ascending order; lindex and lindex_startnum index into this list,
	 * not into floor numbers.
	 */
	static ArrayList<Integer> beenfloors;
	/**
	 * Minimum milliseconds between two accepted key actions; each accepted action resets
	 * lifttoggle, so a held key repeats at this rate.
	 */
	static int liftpageint = 200;
	static long lifttoggle = System.currentTimeMillis();
	public static boolean usinglift = false;
	static int lindex = 0;
	static int lindex_startnum = 0;
	

	/**
	 * Opens with the cursor on the last visited floor and the page set so that entry is visible.
	 * For 70 floors the start is 70/14*14-28 = 42, so entries 42 to 97 are on the page and index
	 * 69 shows; for 40 floors it is 28-28 = 0.
	 */
	public static void uselift(Player player) {
		UI.player=player;
		usinglift=true;
		player.canmove=false;
		beenfloors = searchliftfile();
		lifttoggle = System.currentTimeMillis();
		lindex = beenfloors.size() - 1;
		lindex_startnum= beenfloors.size()/14*14;
		lindex_startnum -= 28;
		if (lindex_startnum < 0) {
			lindex_startnum = 0;
		}
	}

	/**
	 * Reopens with a saved cursor and page start, used as given with no range check.
	 */
	public static void uselift(Player player, int index, int startnum) {
		UI.player=player;
		usinglift=true;
		player.canmove=false;
		beenfloors = searchliftfile();
		lifttoggle = System.currentTimeMillis();
		lindex = index;
		lindex_startnum = startnum;
	}
	//根据playerbeenfloors返回可以传送的楼层元素
	protected static ArrayList<Integer> searchliftfile() {
		ArrayList<Integer> floors = new ArrayList<Integer>();
		for (int i = 0; i <= 299; i++) {
			if (player.beenfloor(i)) {
				floors.add(i);
			}
		}
		return floors;
	}
	//显示电梯UI
	protected static void showliftui(Screen screen) {
		// Covers the whole map area with one background tile before the text is drawn.
		for (int i = 0; i < Level.XTILES; i++) {
			for (int j = 0; j < Level.YTILES; j++) {
				screen.render(Art.sprites[3][1], i*32+Level.X_OFFSET, j*32+Level.Y_OFFSET);
			}
		}
		Font.draw(screen, "选择你要传送的楼层", 320 - Font.getStringWidth("选择你要传送的楼层") / 2, 10);
		Font.draw(screen, "ESC键退出", 320 - Font.getStringWidth("ESC键退出") / 2, 455);
		//电梯一页显示56个楼层，14格
		for (int i = 0; i < beenfloors.size(); i++) {
			if (i-lindex_startnum<0||i-lindex_startnum>55) {
				continue;
			}
			if (beenfloors.get(i) <= 99) {
				Font.draw(screen, "第" + beenfloors.get(i) + "层", (i-lindex_startnum)/14*108+208, (i-lindex_startnum)%14*28+ 40);
			} else if (beenfloors.get(i) >= 100 && beenfloors.get(i) <= 199) {
				Font.draw(screen, "地下" + (beenfloors.get(i)-100) + "层", (i-lindex_startnum)/14*108+208, (i-lindex_startnum)%14*28+ 40);
			} else if (beenfloors.get(i) >= 200) {
				Font.draw(screen, "隐藏" + (beenfloors.get(i)-200) + "层", (i-lindex_startnum)/14*108+208, (i-lindex_startnum)%14*28+ 40);
			}
		}
		Font.draw(screen, "*", (lindex-lindex_startnum)/14*108+196, (lindex-lindex_startnum)%14*28+40);
	}
	//电梯逻辑
	protected static void lifting(InputHandler input) {
		// Set when down or right is pressed while already on the last entry, so the overflow step
		// below wraps to the first entry instead of stopping at the last.
		boolean ismax=false;
		if (input.escape.down) {
			usinglift = false;
			player.canmove = true;
		}
		// Left and right jump 14 entries, one column; up and down move one entry.
		if (input.left.down) {
			if (System.currentTimeMillis() - lifttoggle > liftpageint) {
				lindex = lindex - 14;
				lifttoggle = System.currentTimeMillis();
			}

		} else if (input.right.down) {
			if (System.currentTimeMillis() - lifttoggle > liftpageint) {
				if (lindex==beenfloors.size()-1) {
					ismax=true;
				}
				lindex = lindex + 14;
				lifttoggle = System.currentTimeMillis();
			}
		} else if (input.up.down) {
			if (System.currentTimeMillis() - lifttoggle > liftpageint) {
				lindex--;
				lifttoggle = System.currentTimeMillis();
			}
		} else if (input.down.down) {
			if (System.currentTimeMillis() - lifttoggle > liftpageint) {
				if (lindex==beenfloors.size()-1) {
					ismax=true;
				}
				lindex++;
				lifttoggle = System.currentTimeMillis();
			}
		} else if (input.confirm.down) {
			if (System.currentTimeMillis() - lifttoggle > liftpageint){
				liftfloor(beenfloors.get(lindex));
			}
		}
		//实际显示上移下移
		if (lindex> (lindex_startnum + 55)) {
			lindex_startnum = lindex_startnum+14;
		}if (lindex <lindex_startnum) {
			lindex_startnum = lindex_startnum-14;
		}
		// Overshooting the end from the middle stops on the last entry; overshooting from the last
		// entry wraps to the first. The page start (size/14-3)*14 shows the final columns; for 70
		// floors it is 28, so entries 28 to 83 are shown, including 69.
		if (lindex >= beenfloors.size()) {
			if (!ismax) {
				lindex_startnum = (beenfloors.size()/14-3)*14;
				lindex = beenfloors.size()-1;
			} else {
				lindex_startnum = 0;
				lindex=0;
			}

		}
		if (lindex <= -1) {
			lindex_startnum = (beenfloors.size()/14-3)*14;
			lindex = beenfloors.size()-1;
		}

		// With fewer than 42 entries the formula above goes negative, so the start is clamped to
		// 0.
		if (lindex_startnum <=-1) {
			lindex_startnum =0;
		}
	}
	
	/**
	 * Sets the game's dir to TRANSISLOADING before turntoFloor, gives movement back, and moves
	 * lastMove forward by TowerMain.transint.
	 */
	public static void liftfloor(int floor) {
		lifttoggle = System.currentTimeMillis();
		int[] xy = getfloorxy(floor);
		int targetx = xy[0];
		int targety = xy[1];
		player.getgame().dir=TowerMain.TRANSISLOADING;
		player.getgame().turntoFloor(floor, targetx, targety);
		usinglift = false;
		player.canmove = true;
		player.lastMove=System.currentTimeMillis()+TowerMain.transint;
		lifttoggle = System.currentTimeMillis();
	}
	
	/**
	 * Returns the position of the first Stairs entity on the target floor whose type fits the
	 * direction of travel. When going down between normal floors you arrive on StairsUp, and when
	 * going up you arrive on StairsDown. From a normal floor, a basement target uses StairsUp and
	 * a hidden target uses StairsDown. Level.levels.get(i) must hold floor i.
	 */
	public static int[] getfloorxy(int i) {
		int targetx, targety;
		int tofloor, thisfloor;

		int[] floorxy = new int[2];
		for (Event e : Level.levels.get(i).getEntities()) {
			if (e instanceof Stairs) {
				tofloor = i;
				thisfloor = player.level.floor;
				if (thisfloor <= 99) {
					if (i <= 99) {
						if (tofloor < thisfloor) {
							if (e.gettype().equals("StairsUp")) {
								targetx = e.x;
								targety = e.y;
							} else {
								continue;
							}
						} else {
							if (e.gettype().equals("StairsDown")) {
								targetx = e.x;
								targety = e.y;
							} else {
								continue;
							}
						}
					} else if (i >= 100 && i <= 199) {
						if (e.gettype().equals("StairsUp")) {
							targetx = e.x;
							targety = e.y;
						} else {
							continue;
						}
					} else {
						if (e.gettype().equals("StairsDown")) {
							targetx = e.x;
							targety = e.y;
						} else {
							continue;
						}
					}
				} else if (thisfloor >= 100 && thisfloor <= 199) {
					if (i <= 99) {
						if (e.gettype().equals("StairsDown")) {
							targetx = e.x;
							targety = e.y;
						} else {
							continue;
						}
					} else if (i >= 100 && i <= 199) {
						// Negating the basement depth lets deeper basements compare as lower.
						// Basement 3 becomes -3 and basement 1 becomes -1, so moving from 1 to 3
						// takes the StairsUp branch.
						tofloor = -(tofloor - 100);
						thisfloor = -(thisfloor - 100);
						if (tofloor <= thisfloor) {
							if (e.gettype().equals("StairsUp")) {
								targetx = e.x;
								targety = e.y;
							} else {
								continue;
							}
						} else {
							if (e.gettype().equals("StairsDown")) {
								targetx = e.x;
								targety = e.y;
							} else {
								continue;
							}
						}
					} else {
						if (e.gettype().equals("StairsDown")) {
							targetx = e.x;
							targety = e.y;
						} else {
							continue;
						}
					}
				} else if (thisfloor >= 200) {
					if (i <= 99) {
						if (e.gettype().equals("StairsDown")) {
							targetx = e.x;
							targety = e.y;
						} else {
							continue;
						}
					} else if (i >= 100 && i <= 199) {
						if (e.gettype().equals("StairsUp")) {
							targetx = e.x;
							targety = e.y;
						} else {
							continue;
						}
					} else {
						if (tofloor < thisfloor) {
							if (e.gettype().equals("StairsUp")) {
								targetx = e.x;
								targety = e.y;
							} else {
								continue;
							}
						} else {
							if (e.gettype().equals("StairsDown")) {
								targetx = e.x;
								targety = e.y;
							} else {
								continue;
							}
						}
					}
				} else {
					continue;
				}
				floorxy[0] = targetx;
				floorxy[1] = targety;
				// Only the first matching staircase on the floor is used.
				return floorxy;//第一个楼梯的xy
			}
		}
		//没有楼梯xy选定为玩家xy
		floorxy[0] = player.x;
		floorxy[1] = player.y;
		return floorxy;
	}
}
