/*
 * Keeps a static registry of named animations and a static list of running APlaying players. Each
 * animation is a list of frames, and each frame lists cells cut from one image sheet. Callers
 * register animations with putAnimation and start them with playAnima or loopAnima. Each tick they
 * call addframe and update, which draws every player and drops finished ones. Each new player gets
 * the Screen passed to setScreen.
 */
package me.SrP4.tod.screen;

import android.os.Build;
import android.support.annotation.RequiresApi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Animation implements Serializable {

	private static final long serialVersionUID = -2778679880892076054L;
	/**
	 * Keyed by name; APlaying looks animations up here, so an animation must be registered before
	 * it is played.
	 */
	public static HashMap<String, Animation> AnimationGetter = new HashMap<String, Animation>();
	public static ArrayList<APlaying> PlayingData = new ArrayList<APlaying>();

	private static Screen screen;

	public String name;
	public String bitmap;
	public ArrayList<AnimationFrame> AnimationData = new ArrayList<AnimationFrame>();

	public void putFrame(AnimationFrame af) {
		AnimationData.add(af);
	}

	public static void putAnimation(String name, Animation anima) {
		AnimationGetter.put(name, anima);
	}

	public static void clearanima() {
		// Replaces the list, so every running animation stops being advanced and drawn.
		PlayingData = new ArrayList<APlaying>();
	}

	public static void addframe() {
		for (int i = 0; i < PlayingData.size(); i++) {
			PlayingData.get(i).addframe();
		}
	}

	public static void update() {
		for (int i = 0; i < PlayingData.size(); i++) {
			PlayingData.get(i).update();
		}
		// Removal runs only after all players have updated, and i steps back after each removal so
		// the element shifted into slot i is checked too.
		for (int i = 0; i < PlayingData.size(); i++) {
			if (PlayingData.get(i).dispose) {
				PlayingData.remove(i);
				i--;
			}
		}
	}

	/**
	 * Returns the animation's frame count, or 0 without starting anything when no animation is
	 * registered at all.
	 */
	public static int playAnima(int x, int y, String animation) {
		int i = 0;
		if (!AnimationGetter.isEmpty()) {
			APlaying ap = new APlaying(x, y, animation, false, screen);
			PlayingData.add(ap);
			i = ap.getframes();
		}
		return i;
	}

	public static void loopAnima(int x, int y, String animation) {
		if (!AnimationGetter.isEmpty()) {
			APlaying ap = new APlaying(x, y, animation, true, screen);
			PlayingData.add(ap);
		}
	}

	public static void setScreen(Screen screen) {
		Animation.screen = screen;
	}

	public class AnimationFrame implements Serializable {

		private static final long serialVersionUID = -7010492326422947780L;
		public ArrayList<BitmapData> bitmaplist = new ArrayList<BitmapData>();
		public String sound;

		/**
		 * Deep copy by serializing and reading back; as an inner class, the frame carries its
		 * enclosing Animation, which is serialized and copied with it. Returns null if either step
		 * throws.
		 */
		public AnimationFrame clone() {
			AnimationFrame copy = null;

			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				ObjectOutputStream oos = new ObjectOutputStream(baos);

				oos.writeObject(this);

				ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());

				ObjectInputStream ois = new ObjectInputStream(bais);

				copy = (AnimationFrame) ois.readObject();

				baos.close();
				oos.close();
				bais.close();
				ois.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			return copy;
		}

		public String getsound() {
			return sound;
		}

		public void putBitmap(BitmapData bd) {
			bitmaplist.add(bd);
		}

		/**
		 * cut picks a 1-based cell of the sheet, x and y place the cell's centre, zoomx and zoomy
		 * are percentages, angle is in degrees, opacity is a paint alpha, and turn makes APlaying
		 * negate the computed width.
		 */
		public class BitmapData implements Serializable {

			private static final long serialVersionUID = 3352557236866360250L;
			public int cut;
			public int x;
			public int y;
			public int zoomx;
			public int zoomy;
			public int angle;
			public int opacity;
			public boolean turn;

		}

	}

}
