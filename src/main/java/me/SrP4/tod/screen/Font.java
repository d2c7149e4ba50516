/*
 * Draws and measures text in fonts from the Fonts asset folder, caching each Typeface by file name
 * so it is created once. The short overloads fill in the default size, font and colour. The right
 * and middle variants shift x by the measured width, so x marks the right edge or the centre. Each
 * draw path ends in the full draw, which builds a Paint and passes the text to Screen.draw. setMa
 * must run before the first font is loaded.
 */
package me.SrP4.tod.screen;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;

import com.example.mymagictower.MainActivity;

import java.util.HashMap;

public class Font {
	public static final String DEFAULTFONT = "Kaiti.ttf";
	private final static int DEFAULTSIZE = 22;
	/**
	 * Opaque white, in the red, green, blue, alpha order the draw methods read.
	 */
	private final static int[] DEFAULTCOLOR = { 255, 255, 255, 255 };

	private static HashMap<String, Typeface> fonttype = new HashMap<String, Typeface>();
	private static MainActivity ma;
	private static Screen screen;

	public static void setMa(MainActivity ma1) {
		ma = ma1;
	}

	public static int getStringWidth(String msg, int fontsize, String fontname) {
		Paint paint = new Paint();
		Typeface tf;
		String fontPath = "Fonts/" + fontname;
		// On a cache miss the typeface is created from the asset and stored, so later calls for
		// the same name reuse it.
		if (fonttype.get(fontname) == null) {
			tf = Typeface.createFromAsset(ma.getAssets(), fontPath);
			fonttype.put(fontname, tf);
		} else {
			tf = fonttype.get(fontname);
		}
		paint.setTextSize(fontsize);
		paint.setTypeface(tf);
		int strwid = (int) paint.measureText(msg);
		// The width is never below 1, so an empty string measures 1 pixel.
		if(strwid == 0){
			strwid = 1;
		}
		return strwid;
	}

	public static int getStringWidth(String msg) {
		return getStringWidth(msg, DEFAULTSIZE, DEFAULTFONT);
	}

	public static int getStringWidth(String msg, int fontsize) {
		return getStringWidth(msg , fontsize, DEFAULTFONT);
	}

	public static void draw(Screen screen, String msg, int x, int y) {
		draw(screen, msg, x, y, DEFAULTSIZE, DEFAULTFONT, DEFAULTCOLOR);
	}

	public static void draw(Screen screen, String msg, int x, int y, int[] color) {
		// Only the first four entries are read, so the colour array needs at least four.
		draw(screen, msg, x, y, DEFAULTSIZE, DEFAULTFONT, new int[] { color[0], color[1], color[2], color[3] });
	}

	public static void draw(Screen screen, String msg, int x, int y, int fontsize) {
		draw(screen, msg, x, y, fontsize, DEFAULTFONT, DEFAULTCOLOR);
	}

	public static void rightdraw(Screen screen, String msg, int x, int y) {
		int fontwidth = getStringWidth(msg, DEFAULTSIZE, DEFAULTFONT);
		draw(screen, msg, x - fontwidth, y, DEFAULTSIZE, DEFAULTFONT, DEFAULTCOLOR);
	}

	public static void rightdraw(Screen screen, String msg, int x, int y, int[] color) {
		int fontwidth = getStringWidth(msg, DEFAULTSIZE, DEFAULTFONT);
		draw(screen, msg, x - fontwidth, y, DEFAULTSIZE, DEFAULTFONT, new int[] { color[0], color[1], color[2], color[3] });
	}

	public static void rightdraw(Screen screen, String msg, int x, int y, int fontsize) {
		int fontwidth = getStringWidth(msg, fontsize, DEFAULTFONT);
		draw(screen, msg, x - fontwidth, y, fontsize, DEFAULTFONT, DEFAULTCOLOR);
	}

	public static void middledraw(Screen screen, String msg, int x, int y) {
		// Half the width, so x becomes the centre: a 100-pixel string at x 200 starts at 150.
		int fontwidth = getStringWidth(msg, DEFAULTSIZE, DEFAULTFONT) / 2;
		draw(screen, msg, x - fontwidth, y, DEFAULTSIZE, DEFAULTFONT, DEFAULTCOLOR);
	}

	public static void middledraw(Screen screen, String msg, int x, int y, int[] color) {
		int fontwidth = getStringWidth(msg, DEFAULTSIZE, DEFAULTFONT) / 2;
		draw(screen, msg, x - fontwidth, y, DEFAULTSIZE, DEFAULTFONT, new int[] { color[0], color[1], color[2], color[3] });
	}

	public static void middledraw(Screen screen, String msg, int x, int y, int fontsize) {
		int fontwidth = getStringWidth(msg, fontsize, DEFAULTFONT) / 2;
		draw(screen, msg, x - fontwidth, y, fontsize, DEFAULTFONT, DEFAULTCOLOR);
	}

	public static void draw(Screen screen, String msg, int x, int y, int fontsize, String fontname, int[] color) {
		Paint paint = new Paint();
		Typeface tf;
		String fontPath = "Fonts/" + fontname;
		if (fonttype.get(fontname) == null) {
			tf = Typeface.createFromAsset(ma.getAssets(), fontPath);
			fonttype.put(fontname, tf);
		} else {
			tf = fonttype.get(fontname);
		}
		paint.setTextSize(fontsize);
		paint.setTypeface(tf);
		paint.setAntiAlias(true);
		// Packs red, green, blue, alpha into one ARGB int: {255, 0, 0, 128} gives 0x80FF0000.
		paint.setColor(color[3] << 24 | color[0] << 16 | color[1] << 8 | color[2]);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// y is the top of the text; the baseline sits 18/22 of the size below it, so size 22 gives
		// y + 18 and size 11 gives y + 9.
		screen.draw(msg, x, (fontsize) * 18 / 22 + y, paint);
	}

	public static void setScreen(Screen screen) {
		Font.screen = screen;
	}

	private class FontBitmap extends Picture {

		private static final long serialVersionUID = 5523094460803401312L;
		private String str;
		private int strsize;
		private int[] color;

		private FontBitmap(int w, int h, String str, int strsize, int[] color) {
			super(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
			this.str = str;
			this.strsize = strsize;
			this.color = color;
		}
	}
}
