/*
 * Plays one full-screen story text. It fades in over 51 ticks, starts music chosen by textnum on
 * its first tick, waits for confirm, fades out over 51 ticks and then marks itself finished. rein
 * resets the same object for another text number.
 */
package me.SrP4.tod.ui;

import android.os.Build;
import android.support.annotation.RequiresApi;

import me.SrP4.tod.InputHandler;
import me.SrP4.tod.TowerMain;
import me.SrP4.tod.dy.GameSaver;
import me.SrP4.tod.screen.Animation;
import me.SrP4.tod.screen.Art;
import me.SrP4.tod.screen.Font;
import me.SrP4.tod.screen.Picture;
import me.SrP4.tod.screen.Screen;
import me.SrP4.tod.sound.Music;
import me.SrP4.tod.sound.Sound;

/**
 * <p/>
 * 此类代表故事环节
 * <p/>
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Story {
	public boolean finished = false;
	public boolean showin = false;
	public boolean showout = false;
	public boolean ending = false;
	public InputHandler input;
	public Screen screen;
	private static int storyint = 200;
	private static long storytoggle = System.currentTimeMillis();
	private Music music;
	private String[] strarr;
	private Picture storybi = Art.story;
	private int opacity = 0,
				time = 0,
				finishtime = 0,
				textnum = 100;

	public Story(InputHandler input, Screen screen, Music music) {
		this.input = input;
		this.screen = screen;
		opacity = 0;
		time = 0;
		finishtime = 0;
		finished = false;
		showin = false;
		showout = false;
		this.music = music;
		textnum = 100;
	}

	public void render() {
		screen.render(Art.allblack, 0, 0, opacity);
		strarr = Dialog.getstr(textnum).replace("—", "  ").split("#");
		int rows = strarr.length;
		// The text is split on #, and the part before the first # is not drawn; lines are 28 px
		// apart, starting at y 78.
		for (int i = 1; i < rows; i++) {
			Font.draw(screen, strarr[i], 0, i * 28 + 50, 22, Font.DEFAULTFONT, new int[]{255, 255, 255, opacity});
		}
	}

	public void tick() {
		time++;
		// Opacity rises by 5 per tick from 0, reaching 255 at tick 51, the same tick the prompt
		// animation starts.
		if (opacity < 255 && !showout && time <= 51) {
			opacity += 5;
		}
		if (showout) {
			finishtime++;
			opacity -= 5;
		}
		if (time == 51) {
			Animation.loopAnima(310, 440, "space");
		}
		if (finishtime >= 51) {
			finish();
		}
		if (!showin) {
			// Restarting the timer here means confirm is ignored for the first 200 ms of the
			// screen.
			storytoggle = System.currentTimeMillis();
			if(textnum == 100) music.playbgm("bgm/floor0.MP3");
			else if (textnum >= 101 && textnum <= 104 || textnum >= 108 && textnum <= 109)
				music.playbgm("bgm/story2.wma");
			else if (textnum == 110) music.playbgm("bgm/story1.mp3");
			else music.playbgm("bgm/story3.mp3");
			showin = true;
		}
		// Confirm is accepted only after the fade-in and only once, since showout then blocks it.
		if (input.confirm.down && time >= 52 && System.currentTimeMillis() - storytoggle > storyint && !showout) {
			Animation.clearanima();
			finishtime = 0;
			showout = true;
			storytoggle = System.currentTimeMillis();
			Sound.pause.play();
		}
	}

	public void settextnum(int num) {
		textnum = num;
	}


	public void finish() {
		finished = true;
		// The game is loaded with -1 only for text 100 while regame is set; any other finish just
		// sets regame. textnum returns to 100 either way.
		if (TowerMain.regame && textnum == 100) {
			GameSaver.LoadGame(-1);
		} else TowerMain.regame = true;
		textnum = 100;
	}

	public void isending() {
		ending = true;
	}
	
	public void rein(int num) {
		opacity = 0;
		time = 0;
		finishtime = 0;
		textnum = num;
		finished = false;
		showin = false;
		showout = false;
	}
}
