/*
 * Static hub for the game screen. render draws the status bar from the player's status,
 * extraOverlay draws every open screen, and tick gives input to one open screen by a fixed
 * priority or, when none is open, lets a button open one. solveevent runs the tower's numbered
 * events. UI.player must be set before any of these run; DynamicsLoader sets it.
 */
package me.SrP4.tod.ui;

import android.os.Build;
import android.support.annotation.RequiresApi;

import me.SrP4.tod.InputHandler;
import me.SrP4.tod.level.Event;
import me.SrP4.tod.level.Level;
import me.SrP4.tod.level.Player;
import me.SrP4.tod.level.Shop;
import me.SrP4.tod.screen.Art;
import me.SrP4.tod.screen.Font;
import me.SrP4.tod.screen.Screen;

/**
 * 界面基类：状态栏、打开的界面、按键分发和编号事件。
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class UI {
	public static Player player;
	/**
	 * True while an event moves something; the player waits until it is done.
	 */
	public static boolean Moving = false;

	/**
	 * 状态栏，画在地图左边。
	 */
	public static void render(Screen screen) {
		screen.render(Art.statumap.get(2), 8, 32);
		String[] rows = {"第" + player.level.floor + "层", "等级 " + player.get("stat.level"),
				"生命 " + player.get("stat.hp"), "攻击 " + player.get("stat.attack"),
				"防御 " + player.get("stat.defense"), "金币 " + player.get("stat.gold"),
				"经验 " + player.get("stat.exp"), "黄钥匙 " + player.get("item.yellowkey"),
				"蓝钥匙 " + player.get("item.bluekey"), "红钥匙 " + player.get("item.redkey")};
		for (int i = 0; i < rows.length; i++) {
			// Rows are 38 px apart starting at y 48, so the tenth row lands at 48 + 9 * 38 = 390.
			Font.draw(screen, rows[i], 24, 48 + i * 38);
		}
	}

	/**
	 * 打开的界面，画在地图上面。
	 */
	public static void extraOverlay(Screen screen) {
		// Every open screen is drawn, in this order, so a later one paints over an earlier one.
		if (Battle.hascombat) Battle.showcombatui(screen);
		if (Dialog.hasdialog) Dialog.shownpcui(screen);
		if (Buy.hasshop) Buy.showshopui(screen);
		if (Bag.usingbag) Bag.showbagui(screen);
		if (Rod.usingRod) Rod.showrodui(screen);
		if (Lift.usinglift) Lift.showliftui(screen);
		if (Save.usingsave) Save.showsaveui(screen);
		if (Load.usingload) Load.showloadui(screen);
		if (Option.usingoption) Option.showoptionui(screen);
	}

	/**
	 * The open screen takes the input; with none open and the player free, a button opens one.
	 */
	public static void tick(int floor, InputHandler input) {
		// Input goes to one screen only: a fight outranks a dialog, which outranks a shop, and so
		// on down to the options screen.
		if (Battle.hascombat) Battle.fightting(input);
		else if (Dialog.hasdialog) Dialog.saying(input);
		else if (Buy.hasshop) Buy.shopping(input);
		else if (Bag.usingbag) Bag.baging(input);
		else if (Rod.usingRod) Rod.rodding(input);
		else if (Lift.usinglift) Lift.lifting(input);
		else if (Save.usingsave) Save.saving(input);
		else if (Load.usingload) Load.loading(input);
		else if (Option.usingoption) Option.optioning(input);
		else if (player.canmove && !Moving) {
			// Each button acts only while its item or status is held. The two shop buttons need
			// used.upshop or used.downshop to be positive.
			if (input.use_rod.down && player.have("item.book")) Rod.useRod(player);
			else if (input.use_lift.down && player.have("item.lift") && !player.level.cantlift) Lift.uselift(player);
			else if (input.use_save.down) Save.usesave(player);
			else if (input.use_load.down) Load.useload(player);
			else if (input.use_item.down) Bag.usebag(player);
			else if (input.option.down) Option.useoption(player);
			else if (input.buy_1.down && player.have("used.upshop")) Buy.shop(findshop("UPGLD"), player);
			else if (input.buy_2.down && player.have("used.downshop")) Buy.shop(findshop("DOWNGLD"), player);
		}
	}

	private static Shop findshop(String use) {
		for (Level level : Level.levels.values()) {
			for (Event e : level.getEntities()) {
				// The use text is compared case-insensitively, and the first match in Level.levels
				// iteration order is returned.
				if (e instanceof Shop && ((Shop) e).use.equalsIgnoreCase(use)) return (Shop) e;
			}
		}
		return null;
	}

	public static void solveevent(Event e) {
		// An eventnum of 0 or less means the entity has no numbered event.
		if (e.eventnum > 0) solveevent(e, e.eventnum);
	}

	/**
	 * 塔里的编号事件。
	 */
	public static void solveevent(Event e, int num) {
		// Numbers without a case do nothing.
		switch (num) {
			case 1://老人赠送怪物手册
				player.put("item.book", player.get("item.book") + 1);
				// The book button is shown here as well, as it is when the book item is picked up.
				player.getgame().getma().setbookbutton();
				break;
			case 2://打倒魔王
				player.getgame().ending(101);
				break;
		}
	}
}
