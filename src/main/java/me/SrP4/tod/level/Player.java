/*
 * Player holds its stats in a string-keyed map and its visited floors in a sorted set, and walks
 * the grid. Each frame tick polls the arrow keys and calls move, which steps cell by cell and
 * calls level.interact on every cell it enters. Keys that were never set read as 0, so get and
 * have work for any status name.
 */
package me.SrP4.tod.level;

import android.os.Build;
import android.support.annotation.RequiresApi;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import me.SrP4.tod.InputHandler;
import me.SrP4.tod.TowerMain;
import me.SrP4.tod.sound.Sound;
import me.SrP4.tod.ui.Lift;
import me.SrP4.tod.ui.Rod;
import me.SrP4.tod.ui.UI;

/**
 * 勇者：按方向键每次走一格，走到的格子上的所有事件都会被触发。
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Player extends Event {
	/**
	 * Opposite directions differ only in bit 0 (UP 0 and DOWN 1, LEFT 2 and RIGHT 3), which is
	 * what invertDir relies on.
	 */
	public static final int UP = 0, DOWN = 1, LEFT = 2, RIGHT = 3;
	/**
	 * Time a held arrow key waits between two steps, in ms.
	 */
	private static final int MOVEINT = 200;

	public Level level;
	public int dir = DOWN;
	public boolean canmove = true;
	public long lastMove;
	private Map<String, Integer> status = new HashMap<String, Integer>();
	private TreeSet<Integer> beenfloors = new TreeSet<Integer>();
	private transient TowerMain game;
	private transient InputHandler input;

	public Player(TowerMain game, InputHandler input) {
		super("勇者", "14,12", 0);
		this.game = game;
		this.input = input;
		put("stat.hp", 1000);
		put("stat.attack", 10);
		put("stat.defense", 10);
		put("stat.level", 1);
		put("stat.turn", 1);
		put("stat.gold", 0);
		put("stat.exp", 0);
		put("stat.burst", 0);
		put("stat.miss", 0);
		put("anima.hit", 1);
		put("anima.burst", 2);
		put("anima.miss", 7);
	}

	@Override
	public void tick() {
		super.tick();
		// No step happens while the player is locked, while an event is moving things, or within
		// 200 ms of the last step, so a held key repeats one step every MOVEINT.
		if (!canmove || UI.Moving || System.currentTimeMillis() - lastMove < MOVEINT)
			return;
		// Only one direction is taken per tick, checked in the order up, down, left, right.
		if (input.up.down) move(UP, 1, true);
		else if (input.down.down) move(DOWN, 1, true);
		else if (input.left.down) move(LEFT, 1, true);
		else if (input.right.down) move(RIGHT, 1, true);
	}

	/**
	 * Steps towards dir until a wall or the map edge stops it. With interact, each step faces dir
	 * and touches everything on the new cell; without it, the step only moves (a push back).
	 */
	public void move(int dir, int steps, boolean interact) {
		// Set even when the move is blocked, so pushing into a wall still waits MOVEINT before the
		// next try.
		lastMove = System.currentTimeMillis();
		if (interact) this.dir = dir;
		for (int i = 0; i < steps; i++) {
			int nx = x + (dir == LEFT ? -1 : dir == RIGHT ? 1 : 0);
			int ny = y + (dir == UP ? -1 : dir == DOWN ? 1 : 0);
			// Only tile 0 can be walked on. The first blocked cell ends the whole move, including
			// any remaining steps.
			if (level.getTileAt(nx, ny) != Tile.tiles[0]) return;
			setPos(nx, ny);
			if (interact) {
				Sound.walk.play();
				// Runs after setPos, so events on the cell see the player already there. A
				// refusing event can push the player back with move(..., false).
				level.interact(x, y);
			}
		}
	}

	public int invertDir(int dir) {
		return dir ^ 1;
	}

	public int get(String key) {
		Integer value = status.get(key);
		return value == null ? 0 : value;
	}

	public void put(String key, int value) {
		status.put(key, value);
	}

	public boolean have(String key) {
		// Held means strictly positive; a count of 0 or less is not held.
		return get(key) > 0;
	}

	public Map<String, Integer> getstatus() {
		return status;
	}

	public void setbeenfloor(int floor) {
		beenfloors.add(floor);
	}

	public boolean beenfloor(int floor) {
		return beenfloors.contains(floor);
	}

	/**
	 * Iterating the TreeSet fills the array in ascending floor order.
	 */
	public int[] getfloorarray() {
		int[] floors = new int[beenfloors.size()];
		int i = 0;
		for (int floor : beenfloors) floors[i++] = floor;
		return floors;
	}

	public void useitem(String key) {
		if (key.equals("item.book")) {
			Rod.useRod(this);
		} else if (key.equals("item.lift") && !level.cantlift) {
			Lift.uselift(this);
		}
	}

	public void levelUp() {
		put("stat.hp", get("stat.hp") + 500);
		put("stat.attack", get("stat.attack") + 5);
		put("stat.defense", get("stat.defense") + 5);
	}

	public InputHandler getinput() {
		return input;
	}

	public TowerMain getgame() {
		return game;
	}
}
