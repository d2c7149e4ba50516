/*
 * Shows the title menu with start, load and exit entries and handles its input. While
 * Load.usingload is set, render and tick hand over entirely to Load. Otherwise up and down move
 * the highlight, wrapping between 1 and 3, and confirm acts on the highlighted entry. Each key
 * action waits at least 200 ms after the last one.
 */
package me.SrP4.tod.ui;

import android.os.Build;
import android.support.annotation.RequiresApi;

import me.SrP4.tod.InputHandler;
import me.SrP4.tod.screen.Art;
import me.SrP4.tod.screen.Picture;
import me.SrP4.tod.screen.Screen;
import me.SrP4.tod.sound.Music;
import me.SrP4.tod.sound.Sound;

/**
 * <p/>
 * 此类代表标题界面
 * <p/>
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Title {
	public boolean finished = false;
	public boolean showin = false;
	public InputHandler input;
	public Screen screen;
	private Music music;
	private final Picture startbitmap = Art.title[1];
	private final Picture loadbitmap = Art.title[2];
	private final Picture exitbitmap = Art.title[3];
	private final Picture background = Art.title[0];
	private final Picture select = Art.title[4];
	private static int titleint = 200;
	private static long titletoggle = System.currentTimeMillis();
	private int selection;

	public Title(InputHandler input, Screen screen, Music music) {
		this.music = music;
		this.input = input;
		this.screen = screen;
		selection = 1;
	}

	public void render() {
		if (Load.usingload){
			Load.showloadui(screen);
		}else{
			screen.render(background,0,0);
			// The highlight sits 45 px lower for each entry: selection 2 draws it at y 45.
			screen.render(select,0,selection*45-45);
			screen.render(startbitmap,0,0);
			screen.render(loadbitmap,0,0);
			screen.render(exitbitmap,0,0);
		}
	}

	public void selectstart() {
		finish();
	}

	public void selectload() {
		Load.useload();
	}

	public void selectexit() {
		System.exit(0);
	}

	public void tick() {
		if (!showin) {
			// Setting the timer on the first tick makes confirm wait 200 ms after the menu
			// appears.
			titletoggle = System.currentTimeMillis();
			music.floor_play(-1);
			showin = true;
		}
		if (Load.usingload){
			Load.loading(input);
		}else{
			if (input.confirm.down) {
				if (System.currentTimeMillis() - titletoggle > titleint) {
					if (selection == 1) {
						selectstart();
					} else if (selection == 2) {
						selectload();
					} else if (selection == 3) {
						selectexit();
					}
					Sound.pause.play();
					titletoggle = System.currentTimeMillis();
				}
			} else if (input.up.down) {
				if (System.currentTimeMillis() - titletoggle > titleint) {
					selection--;
					Sound.select.play();
					titletoggle = System.currentTimeMillis();
				}
			} else if (input.down.down) {
				if (System.currentTimeMillis() - titletoggle > titleint) {
					selection++;
					Sound.select.play();
					titletoggle = System.currentTimeMillis();
				}
			}
			// Wraps past either end: 0 becomes 3 and 4 becomes 1.
			if (selection <= 0) selection = 3;
			if (selection >= 4) selection = 1;
		}
	}

	/**
	 * Clearing showin makes the next tick restart the music and the timer if this title is shown
	 * again.
	 */
	public void finish() {
		screen.getma().xianshiwh();
		finished = true;
		showin = false;
	}
}
