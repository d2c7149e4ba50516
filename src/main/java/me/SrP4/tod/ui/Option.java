/*
 * Settings menu with four rows: music volume, sound-effect volume, screen zoom and screen move.
 * useoption loads the stored values from DynamicsLoader. Left and right change the selected value,
 * and the option* setters clamp it and apply it at once. Escape writes all four back through
 * DynamicsLoader.setoption, then persists them with GameSaver.SaveOption. Up and down cycle
 * through the rows with wrap-around.
 */
package me.SrP4.tod.ui;

import android.os.Build;
import android.support.annotation.RequiresApi;

import java.util.ArrayList;

import me.SrP4.tod.InputHandler;
import me.SrP4.tod.dy.DynamicsLoader;
import me.SrP4.tod.dy.GameSaver;
import me.SrP4.tod.level.Level;
import me.SrP4.tod.level.Player;
import me.SrP4.tod.screen.Art;
import me.SrP4.tod.screen.Font;
import me.SrP4.tod.screen.Screen;
import me.SrP4.tod.sound.Sound;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP) public class Option extends UI {

	/**
	 * Row labels; a label's index is the lindex value that judgeanddraw and optioning use to
	 * choose the setting.
	 */
	private static ArrayList<String> haveitems;
	public static boolean usingoption = false;
	private static int lindex = 0;
	/**
	 * These defaults are replaced by the stored options each time useoption runs.
	 */
	private static int musicvolume = 80;
	private static int sevolume = 100;
	private static int screenzoom = 90;
	private static int screenmove = 0;

	static int optionpageint = 200;
	static long optiontoggle = System.currentTimeMillis();

	public static void useoption(Player player) {
		UI.player=player;
		usingoption = true;
		musicvolume = DynamicsLoader.getoption("music_volume");
		sevolume = DynamicsLoader.getoption("sound_volume");
		screenzoom = DynamicsLoader.getoption("screen_zoom");
		screenmove = DynamicsLoader.getoption("screen_move");
		player.canmove = false;
		haveitems = searchoptionfile();
		optiontoggle = System.currentTimeMillis();
		lindex = 0;
	}

	protected static ArrayList<String> searchoptionfile() {
		ArrayList<String> items = new ArrayList<String>();
		items.add("音乐音量");
		items.add("音效音量");
		items.add("屏幕缩放");
		items.add("屏幕移动");
		return items;
	}

	protected static void showoptionui(Screen screen) {
		for (int i = 0; i < Level.XTILES; i++) {
			for (int j = 0; j < Level.YTILES; j++) {
				screen.render(Art.sprites[3][1], i * 32 + Level.X_OFFSET, j * 32 + Level.Y_OFFSET);
			}
		}
		Font.draw(screen, "上下键选择设置选项，左右键调整",
				320 - Font.getStringWidth("Ability Rod") / 2, 10);
		Font.draw(screen, "ESC键退出",
				320 - Font.getStringWidth("(ESC) to exit") / 2, 455);

		for (int i = 0; i < haveitems.size(); i++) {
			String itemname = haveitems.get(i);
			Font.draw(screen, itemname, 208, i * 28 + 40);

			judgeanddraw(screen, i);
		}
		Font.draw(screen, "*", 196, lindex * 28 + 40);
	}

	/**
	 * A volume is drawn as volume/10+1 bars, 16 px apart from x 400. For example, 80 gives 9 bars
	 * from x 400 to 528, and 100 gives 11 bars plus "Max".
	 */
	protected static void judgeanddraw(Screen screen, int i) {
		if (i == 0) {
			for (int step = 0; step <= (musicvolume/10); step++) {
				Font.draw(screen, "▌", step*16+432-32, i * 28 + 40);
			}
			if (musicvolume == 100) {
				Font.draw(screen, "Max", 576, i * 28 + 46,
						16);
			}
		} else if (i == 1) {
			for (int step = 0; step <= (sevolume/10); step++) {
				Font.draw(screen, "▌", step*16+432-32, i * 28 + 40);
			}
			if (sevolume == 100) {
				Font.draw(screen, "Max", 576, i * 28 + 46,
						16);
			}
		} else if (i == 2) {
			Font.draw(screen, "" + screenzoom, 480, i * 28 + 40);
		} else if (i == 3) {
			Font.draw(screen, "" + screenmove, 480, i * 28 + 40);
		}
	}

	protected static void optioning(InputHandler input) {
		if (input.escape.down) {
			// Values go into DynamicsLoader first so that SaveOption, called next, persists the
			// current settings.
			DynamicsLoader.setoption("music_volume", musicvolume);
			DynamicsLoader.setoption("sound_volume", sevolume);
			DynamicsLoader.setoption("screen_zoom", screenzoom);
			DynamicsLoader.setoption("screen_move", screenmove);
			GameSaver.SaveOption();
			usingoption = false;
			player.canmove = true;
		}
		// Volumes step by 10; zoom and move step by 1. Each press is applied immediately, not only
		// on exit.
		if (input.left.down) {
			if (System.currentTimeMillis() - optiontoggle > optionpageint) {
				if (lindex == 0) {
					musicvolume = musicvolume - 10;
					optionmusicvolume(musicvolume);
				} else if (lindex == 1) {
					sevolume = sevolume - 10;
					optionsevolume(sevolume);
				} else if (lindex == 2) {
					screenzoom = screenzoom - 1;
					optionscreenzoom(screenzoom);
				} else if (lindex == 3) {
					screenmove = screenmove - 1;
					optionscreenmove(screenmove);
				} else if (lindex == 4) {
					
				} else if (lindex == 5) {
					
				}
				optiontoggle = System.currentTimeMillis();
			}

		} else if (input.right.down) {
			if (System.currentTimeMillis() - optiontoggle > optionpageint) {
				if (lindex == 0) {
					musicvolume = musicvolume + 10;
					optionmusicvolume(musicvolume);
				} else if (lindex == 1) {
					sevolume = sevolume + 10;
					optionsevolume(sevolume);
				} else if (lindex == 2) {
					screenzoom = screenzoom + 1;
					optionscreenzoom(screenzoom);
				} else if (lindex == 3) {
					screenmove = screenmove + 1;
					optionscreenmove(screenmove);
				} else if (lindex == 4) {
					
				} else if (lindex == 5) {
					
				}
				optiontoggle = System.currentTimeMillis();
			}
		} else if (input.up.down) {
			if (System.currentTimeMillis() - optiontoggle > optionpageint) {
				lindex--;
				optiontoggle = System.currentTimeMillis();
			}
		} else if (input.down.down) {
			if (System.currentTimeMillis() - optiontoggle > optionpageint) {
				lindex++;
				optiontoggle = System.currentTimeMillis();
			}
		} else if (input.confirm.down) {
			if (System.currentTimeMillis() - optiontoggle > optionpageint) {

				optiontoggle = System.currentTimeMillis();
			}
		}
		// Wraps the cursor so up from the first row selects the last row and down from the last
		// selects the first.
		if (lindex >= haveitems.size()) {
			lindex = 0;
		}
		if (lindex <= -1) {
			lindex = haveitems.size() - 1;
		}

	}

	/**
	 * Callers store the new value before calling, so this only overwrites the field when it is out
	 * of range. For example, 100+10 = 110 becomes 100, and the result is then sent to the music
	 * player.
	 */
	protected static void optionmusicvolume(int volume) {
		if (volume > 100) {
			musicvolume = 100;
		} else if (volume < 0) {
			musicvolume = 0;
		}
		player.getgame().getmusic().setvolume(musicvolume);
	}

	protected static void optionsevolume(int volume) {
		if (volume > 100) {
			sevolume = 100;
		} else if (volume < 0) {
			sevolume = 0;
		}
		Sound.setvolume(sevolume);
		// Plays the select sound after the change so the new effect volume can be heard.
		Sound.select.play();
	}

	/**
	 * Keeps zoom within 1 to 10000 before passing it to the screen.
	 */
	protected static void optionscreenzoom(int zoom) {
		if (zoom > 10000) {
			screenzoom = 10000;
		} else if (zoom < 1) {
			screenzoom = 1;
		}
		player.getgame().getscreen().setZoom(screenzoom);
	}

	/**
	 * Keeps the move offset within -10000 to 10000.
	 */
	protected static void optionscreenmove(int move) {
		if (move > 10000) {
			screenmove = 10000;
		} else if (move < -10000) {
			screenmove = -10000;
		}
		player.getgame().getscreen().setmove(screenmove);
	}

	/**
	 * Restores the defaults (music 80, effects 100, zoom 100, move 0) and applies them; they are
	 * stored only when escape writes them out.
	 */
	protected static void resume() {
		musicvolume = 80;
		optionmusicvolume(musicvolume);
		sevolume = 100;
		optionsevolume(sevolume);
		screenzoom = 100;
		optionscreenzoom(screenzoom);
		screenmove=0;
		optionscreenmove(screenmove);
	}

}
