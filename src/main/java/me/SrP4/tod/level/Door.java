/*
 * interact decides whether the player passes. When the door opens, it plays a sound and removes
 * itself. When it refuses, it plays an error and steps the player back against their facing with
 * interaction off, so the cell behind triggers nothing.
 */
package me.SrP4.tod.level;

import android.os.Build;
import android.support.annotation.RequiresApi;

import me.SrP4.tod.screen.Art;
import me.SrP4.tod.screen.Picture;
import me.SrP4.tod.sound.Sound;

/**
 * 门：颜色门用掉一把同色钥匙打开，条件门在玩家拥有 require 时打开，否则把玩家推回。
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Door extends Event {
	/**
	 * Indexed by doortype, so a key door's doortype must be 0, 1 or 2.
	 */
	private static final String[] KEYS = {"item.yellowkey", "item.bluekey", "item.redkey"};

	/**
	 * 0 yellow, 1 blue, 2 red.
	 */
	public int doortype;
	private String require;

	public Door(int doortype, String require, int eventnum) {
		super("", "", eventnum);
		this.doortype = doortype;
		this.require = require;
		this.eventnum = eventnum;
		// A require door uses sprite row 3 whatever its doortype.
		frames = new Picture[]{require != null ? Art.sprites[3][4] : Art.sprites[doortype][4]};
	}

	public String getrequire() {
		return require;
	}

	@Override
	public void interact(Player player) {
		boolean open;
		if (require != null) {
			open = player.have(require);
		} else {
			open = player.have(KEYS[doortype]);
			// Only key doors consume: the count drops by one, for example from 2 yellow keys to 1.
			// A require door leaves the status unchanged.
			if (open) player.put(KEYS[doortype], player.get(KEYS[doortype]) - 1);
		}
		if (open) {
			Sound.door.play();
			remove();
		} else {
			Sound.error.play();
			player.move(player.invertDir(player.dir), 1, false);
		}
	}
}
