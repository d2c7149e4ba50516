/*
 * Lists each distinct kind of monster on the player's current level, five per page, with its stats
 * and the estimated damage it does against the player. useRod must run first: it freezes player
 * movement, fills the shared static monster list and sets the page bounds. showrodui and rodding
 * then read that list and those bounds. rodding closes the view on escape and flips pages on left
 * or right, at most once per 200 ms.
 */
package me.SrP4.tod.ui;

import android.os.Build;
import android.support.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

import me.SrP4.tod.InputHandler;
import me.SrP4.tod.level.Combat;
import me.SrP4.tod.level.Event;
import me.SrP4.tod.level.Level;
import me.SrP4.tod.level.Monster;
import me.SrP4.tod.level.NPC;
import me.SrP4.tod.level.Player;
import me.SrP4.tod.screen.Art;
import me.SrP4.tod.screen.Font;
import me.SrP4.tod.screen.Screen;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Rod extends UI{
	private static int pageint = 200;
	private static long pagetoggle = System.currentTimeMillis();
	private static int cpage = 0;
	private static int cpage_max = 0;
	private static List<Monster> monsters;
	public static boolean usingRod = false;

	public static void useRod(Player player){
		Rod.player = player;
		usingRod = true;
		player.canmove = false;
		cpage = 0;
		List<Event> allents = player.level.getEntities();
		List<Monster> hostile = new ArrayList<>();
		List<String> checked = new ArrayList<>();
		monsters = new ArrayList<>();
		// Live monsters are taken as they are. An NPC whose sprite matches one of the listed ids
		// is shown through a fixed monster entry from Event.entities, and any other NPC is
		// skipped.
		for(int i=0; i<allents.size(); i++){
			if(allents.get(i) instanceof Monster && !allents.get(i).removed){
				hostile.add((Monster) allents.get(i));
			}else if(allents.get(i) instanceof NPC && !allents.get(i).removed){
				if(((NPC) allents.get(i)).sprite == 17){
					hostile.add((Monster) Event.entities.get("enemy97"));
				}else if(((NPC) allents.get(i)).sprite == 18){
					hostile.add((Monster) Event.entities.get("enemy98"));
				}else if(((NPC) allents.get(i)).sprite == 19){
					hostile.add((Monster) Event.entities.get("enemy99"));
				}else if(((NPC) allents.get(i)).sprite == 5){
					hostile.add((Monster) Event.entities.get("enemy117"));
				}else if(((NPC) allents.get(i)).sprite == 8){
					hostile.add((Monster) Event.entities.get("enemy90"));
				}else if(((NPC) allents.get(i)).sprite == 12){
					hostile.add((Monster) Event.entities.get("enemy64"));
				}else if(((NPC) allents.get(i)).sprite == 13){
					hostile.add((Monster) Event.entities.get("enemy82"));
				}else if(((NPC) allents.get(i)).sprite == 14){
					hostile.add((Monster) Event.entities.get("enemy129"));
				}
			}
		}
		// Keeps only the first monster of each name, so several copies of one enemy give one row;
		// every entry must be non-null because its name is read.
		for(int i=0; i<hostile.size(); i++){
			if(i != 0){
				boolean known = false;
				for(int j=0; j<checked.size(); j++){
					if(hostile.get(i).name.equals(checked.get(j))){
						known = true;
						break;
					}
				}
				if(!known){
					monsters.add(hostile.get(i));
					checked.add(hostile.get(i).name);
				}
			}else{
				monsters.add(hostile.get(i));
				checked.add(hostile.get(i).name);
			}
		}
		// Index of the last page at five rows per page: 7 monsters give 6/5 = 1, so two pages, and
		// an empty list gives -1/5 = 0 by integer division.
		cpage_max = (monsters.size() - 1) / 5;
		Combat.clear();
	}

	protected static void showrodui(Screen screen){
		for(int i=0; i<Level.XTILES; ++i) {
			for (int j = 0; j < Level.YTILES; ++j) {
				screen.render(Art.sprites[3][1],i*32+Level.X_OFFSET,j*32+Level.Y_OFFSET);
			}
		}
		Font.draw(screen, "怪物信息" + "   第" + (cpage+1) + "/" + (cpage_max+1) + "页", 320 - (Font.getStringWidth("Ability Rod")) / 2, 10);
		Font.draw(screen, "ESC键退出", 320 - Font.getStringWidth("(ESC) to exit") / 2, 455);
		int cw = 0;
		// Starts at the first row of the current page. cw stops the loop after five rows, and the
		// size bound ends it early on the last page.
		for(int i=cpage*5; (cpage*5+5 >= Rod.monsters.size()-1) ? i < Rod.monsters.size() : i < cpage*5+5; i++){
			Monster e = monsters.get(i);
			// Subtracting cpage*5*84 turns the list index into a row on the page, so on page 1
			// index 7 is drawn 2*84 px below the first row.
			e.render(screen, 212, i*84 + 52 - cpage*5*84);
			Font.draw(screen, e.name, 212, i*84 + 87 - cpage*5*84);
			Font.rightdraw(screen, e.specialstr, 592, i*84 + 47 - cpage*5*84);
			// Damage values of 999999 or more are printed as ???.
			Font.rightdraw(screen," 估计伤害:" + (Combat.calculateDamage(player, e) < 999999 ? Combat.calculateDamage(player, e) : "???"), 592, i*84 + 87 - cpage*5*84);
			Font.draw(screen, "生命:" + e.hp + " 防御:" + e.defense, 252, i*84 + 47 - cpage*5*84);
			Font.draw(screen, "攻击:" + e.attack  + " 金币/经验:" + e.gold + "/" + e.exp, 252, i*84 + 67 - cpage*5*84);
			if(++cw >= 5)break;
		}
	}

	protected static void rodding(InputHandler input){
		if(input.escape.down){
			usingRod = false;
			player.canmove = true;
		}
		if(input.left.down){
			// The page is held within 0..cpage_max, but the timer restarts even when the page is
			// already at its limit.
			if(System.currentTimeMillis() - pagetoggle > pageint){
					if(cpage > 0)cpage--;
				pagetoggle = System.currentTimeMillis();
			}
		}else if(input.right.down){
			if(System.currentTimeMillis() - pagetoggle > pageint){
				if(cpage < cpage_max) cpage++;
				pagetoggle = System.currentTimeMillis();
			}
		}
	}
}
