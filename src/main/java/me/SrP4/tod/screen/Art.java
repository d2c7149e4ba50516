/*
 * Loads every image the game draws from the app's assets into static Picture fields in one call to
 * LoadImage. That call also stores the activity whose asset manager readfile uses. Sprite sheets
 * are split by cut into grids of equal tiles indexed by column, then row; other images are wrapped
 * whole.
 */
package me.SrP4.tod.screen;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.example.mymagictower.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class Art {
	
	public static Picture[][] sprites;
	public static Picture black;
	public static Picture tree;
	public static Picture[] title;
	public static HashMap<Integer, Picture> statumap;
	public static Picture shibei1;
	public static Picture shibei2;
	public static Picture allblack;
	public static Picture story;
	public static Picture dialog;
	public static Picture battle;
	public static Picture[][] bigmonster;
	public static Picture shop;
	
	private static MainActivity ma;
	
	public static void LoadImage(MainActivity ma1){
		ma = ma1;
		sprites = Art.cut("icon0.png" , 32 , 32);
		black = Art.load("black.png");
		statumap = loadstatus();
		title = new Picture[]{load("title/background.png") ,load("title/new.png"),load("title/load.png"),load("title/exit.png"),load("title/titleselect.png")};
		tree = Art.load("tree.png");
		shibei1 = Art.load("shibei1.png");
		shibei2 = Art.load("shibei2.png");
		allblack = Art.load("allblack.png");
		story = Art.load("title/story.png");
		dialog = Art.load("dialog.png");
		battle = Art.load("battle.png");
		bigmonster = Art.cut("bigmonster.png" , 96 , 96);
		shop = Art.load("shop.png");
	}
	
	private static HashMap<Integer, Picture> loadstatus(){
		HashMap<Integer, Picture> hashmap = new HashMap<Integer, Picture>();
		// The loop runs only for i equal to 2, so the map holds the single key 2 for statu2.png.
		for(int i = 2; i < 3 ; i++){
			Bitmap bitmap = readfile("statu" + i + ".png");
			Picture result = new Picture(bitmap);
			hashmap.put(i, result);	
		}
		return hashmap;
	}

	private static Picture[][] cut(String fileName, int w, int h) {
		return cut(fileName , w , h , 0, 0);
	}
	
	private static Picture[][] cut(String fileName, int w, int h, int bx, int by) {
		Bitmap bitmap = readfile(fileName);
		// Integer division drops partial tiles: a 100-pixel-wide sheet cut into 32-pixel tiles
		// gives 3 columns, and the last 4 pixels are skipped.
		int xTiles = (bitmap.getWidth() - bx) / w;
		int yTiles = (bitmap.getHeight() - by) / h;
		Picture[][] result = new Picture[xTiles][yTiles];

		for (int x = 0; x < xTiles; x++) {
			for (int y = 0; y < yTiles; y++) {
				Bitmap smallbitmap = Bitmap.createBitmap(bitmap, x * w + bx, y * h + by, w, h, null, false);
				result[x][y] = new Picture(smallbitmap);
			}
		}
		return result;
	}
	
	/**
	 * Returns null when the asset cannot be opened; ma must already be set by LoadImage.
	 */
	public static Bitmap readfile(String fileName){
		AssetManager assetManager = ma.getAssets();
		InputStream is;
		Bitmap bitmap = null;
		try {
			is = assetManager.open(fileName);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private static Picture load(String fileName) {
		return new Picture(readfile(fileName));
	}
}
