package me.SrP4.tod.level;

import me.SrP4.tod.screen.Picture;
import me.SrP4.tod.screen.Screen;

/**
 * One kind of map cell. Level.tiles holds indexes into tiles, the define's bind: bind 0 is floor,
 * every other bind blocks the player.
 */
public class Tile {
	public static Tile[] tiles = new Tile[17];

	private Picture[] frames;
	private int fi = 300;
	private int fr = 0;
	private long ft = 0;

	public Tile(Picture... frames) {
		this.frames = frames;
	}

	public void render(Screen screen, int x, int y) {
		screen.render(frames[fr], x, y);
	}

	public void tick() {
		// Same frame timing as Event.tick.
		if (ft > frames.length * fi)
			ft = 0;
		else
			ft += 20;
		if (ft > fi) {
			fr = fr >= frames.length - 1 ? 0 : fr + 1;
			ft += fi;
		}
	}

	public void cleartime() {
		ft = 0;
	}
}
