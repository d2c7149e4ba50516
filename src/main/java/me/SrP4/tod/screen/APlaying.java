/*
 * Plays one named animation at a fixed position, advancing on ticks from addframe and drawing on
 * each update. The constructor looks up the Animation, loads its image sheet from assets and
 * builds frame 0. Later updates rebuild the cropped, faded, rotated and scaled bitmaps when the
 * frame index moves on, or redraw the ones held. After the last frame it restarts or sets dispose.
 * setMa must run before any instance is built.
 */
package me.SrP4.tod.screen;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.example.mymagictower.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import me.SrP4.tod.sound.Sound;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class APlaying {

	private static MainActivity ma;

	private int screenx, screeny;
	private Animation anima;
	private ArrayList<Playingbitmap> bitmapdata;
	/**
	 * Index of the frame whose bitmaps are held in bitmapdata; update rebuilds only when the
	 * computed frame is greater than this.
	 */
	private int playingframe;
	/**
	 * pframe counts ticks from addframe; frame is derived from it in update.
	 */
	private int pframe, frame;
	private boolean loop;
	public boolean dispose;
	public Bitmap bigbitmap;
	private int maxframe;
	private Screen screen;

	public static void setMa(MainActivity ma1) {
		ma = ma1;
	}

	public APlaying(int x, int y, String animation, boolean loop, Screen screen) {
		this.loop = loop;
		bitmapdata = new ArrayList<Playingbitmap>();
		// The name must already be registered in AnimationGetter; a missing name yields null, and
		// reading its frames on the next lines throws.
		anima = Animation.AnimationGetter.get(animation);
		screenx = x;
		screeny = y;
		pframe = 0;
		frame = 0;
		playingframe = 0;
		this.screen = screen;
		maxframe = anima.AnimationData.size() - 1;
		dispose = false;
		bigbitmap = AnimaImage(anima.bitmap);
		DrawAnima(anima, frame);
	}

	public void drawImage(Bitmap bitmap, int bx, int by, int width, int height) {
		screen.render(bitmap, bx, by, 256);
	}

	/**
	 * Replaces the held bitmaps with those of the given frame and plays the frame's sound unless
	 * its name is empty; building each Playingbitmap also draws it once.
	 */
	private void DrawAnima(Animation anima, int frame) {
		bitmapdata = new ArrayList<Playingbitmap>();
		String sound = anima.AnimationData.get(frame).getsound();
		if (!"".equals(sound)) {
			Sound.playse(sound);
		}
		ArrayList<Animation.AnimationFrame.BitmapData> bitmaps = anima.AnimationData.get(frame).bitmaplist;
		for (int i = 0; i < bitmaps.size(); i++) {
			Animation.AnimationFrame.BitmapData bitmapdata = bitmaps.get(i);
			this.bitmapdata.add(new Playingbitmap(bitmapdata, bigbitmap));
		}
	}

	private class Playingbitmap {
		private Bitmap bitmap;
		private int bx;
		private int by;
		private int width;
		private int height;
		private int angle;
		private int opacity;

		protected void draw() {
			drawImage(bitmap, bx, by, width, height);
		}

		public Playingbitmap(Animation.AnimationFrame.BitmapData bitmapdata, Bitmap bigbitmap) {
			if (bitmapdata.cut == 0) {
				bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			} else {
				// Cut numbers are 1-based cells in a sheet five 192-pixel cells wide, read row by
				// row: cut 7 gives column 1, row 1, so the crop starts at 192, 192. Cut 0 gives a
				// blank 1x1 bitmap instead.
				int cutx = ((bitmapdata.cut - 1) % 5) * 192;
				int cuty = ((bitmapdata.cut - 1) / 5) * 192;
				bitmap = Bitmap.createBitmap(bigbitmap, cutx, cuty, 192, 192, null, true);
			}
			opacity = bitmapdata.opacity;
			bitmap = Picture.BitOpaTrans(bitmap, opacity);
			// The rotation is the stored angle's complement to 360, so 90 becomes 270.
			angle = 360 - bitmapdata.angle;
			if (bitmapdata.turn) {
				try{bitmap = spin(bitmap, angle);}catch (Exception e){e.printStackTrace();}
				// Zoom values are percentages of the 192-pixel cell, whatever size rotation
				// produced: zoomx 150 gives a bitmap 288 pixels wide.
				bitmap = Bitmap.createScaledBitmap(bitmap, bitmapdata.zoomx * 192 / 100, bitmapdata.zoomy * 192 / 100, false);
				// Centres the scaled bitmap on the data's x, y, taken relative to the animation's
				// screen position.
				bx = bitmapdata.x - bitmap.getWidth() / 2 + screenx;
				by = bitmapdata.y - bitmap.getHeight() / 2 + screeny;
				width = -bitmap.getWidth() * bitmapdata.zoomx / 100;
				height = bitmap.getHeight() * bitmapdata.zoomy / 100;
				drawImage(bitmap, bx, by, width, height);
			} else {
				try{ bitmap = spin(bitmap, angle);}catch (Exception e){e.printStackTrace();}
				bitmap = Bitmap.createScaledBitmap(bitmap, bitmapdata.zoomx * 192 / 100, bitmapdata.zoomy * 192 / 100, false);
				bx = bitmapdata.x - bitmap.getWidth() / 2 + screenx;
				by = bitmapdata.y - bitmap.getHeight() / 2 + screeny;
				width = bitmap.getWidth() * bitmapdata.zoomx / 100;
				height = bitmap.getHeight() * bitmapdata.zoomy / 100;
				drawImage(bitmap, bx, by, width, height);
			}
		}
	}

	private Bitmap spin(Bitmap orig, int angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(orig, 0, 0, orig.getWidth(), orig.getHeight(), matrix, true);
	}

	private Bitmap AnimaImage(String name) {
		AssetManager assetManager = ma.getAssets();
		InputStream is;
		Bitmap bitmap = null;
		try {
			is = assetManager.open("animation/" + name);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public void update() {
		// Three ticks per frame: pframe 7 gives frame 2.
		frame = pframe / 3;
		if (playingframe < frame) {
			playingframe = frame;
			// With four frames maxframe is 3, so pframe 12 gives frame 4, which restarts a looping
			// animation or marks this one for removal.
			if (frame <= maxframe) {
				DrawAnima(anima, frame);
			} else if (loop) {
				playingframe = 0;
				pframe = 0;
				frame = 0;
				DrawAnima(anima, frame);
			} else {
				dispose = true;
			}
		} else {
			// No new frame yet, so the bitmaps built earlier are drawn again.
			for (int i = 0; i < bitmapdata.size(); i++) {
				bitmapdata.get(i).draw();
			}
		}
	}

	public int getframes() {
		return maxframe + 1;
	}

	public void addframe() {
		pframe++;
	}

	public void setScreen(Screen screen) {
		this.screen = screen;
	}

}
