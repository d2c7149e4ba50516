/*
 * Draws the game onto the activity's SurfaceView, one frame between begin and appear. begin locks
 * the surface canvas, clears it and sets scale and offset; appear posts it. Drawing calls go
 * straight to that canvas in logical w by h pixels and do nothing while no canvas is held. setZoom
 * must run before begin to get a usable transform, since it derives the on-screen size from the
 * display.
 */
package me.SrP4.tod.screen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.example.mymagictower.MainActivity;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Screen extends Picture implements SurfaceHolder.Callback {

	private static final long serialVersionUID = -3512959781423434922L;
	private int h, w;
	private Paint p;
	private Canvas canvas;
	/**
	 * Percent of the display's pixel size used for the drawn area; screenw and screenh follow it
	 * only after setZoom.
	 */
	private int zoom = 90;
	/**
	 * Extra horizontal shift in logical pixels, added after centring.
	 */
	private int move = 0;
	private int screenh;
	private int screenw;
	private SurfaceHolder holder;
	private MainActivity ma;
	public Screen(int w, int h , MainActivity ma) {
		// The backing bitmap is only returned by getimage; drawing goes to the surface canvas.
		super(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
		holder = ma.iv.getHolder();
		holder.setFormat(PixelFormat.TRANSLUCENT);
		holder.addCallback(this);
		this.ma = ma;
		this.w = w;
		this.h = h;
		p = new Paint();
		// Starts the first frame right away; the canvas stays null if the surface is not ready
		// yet.
		begin();
	}

	public int getZoom() {
		return zoom;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
		WindowManager manager = ma.getWindowManager();    
	    DisplayMetrics outMetrics = new DisplayMetrics();   
	    manager.getDefaultDisplay().getMetrics(outMetrics);    
	    // A zoom of 90 on a 1080 by 1920 display gives 972 by 1728.
	    screenw = outMetrics.widthPixels * zoom / 100;		
	    screenh = outMetrics.heightPixels * zoom / 100;	
	}
	
	public int getmove() {
		return move;
	}


	public void setmove(int move) {
		this.move = move;
	}

	public void begin() {
		// lockCanvas returns null while the surface is unavailable, which is why every drawing
		// method checks canvas first.
		canvas = holder.lockCanvas();
		if (canvas != null) {
			// A uniform scale by the height ratio, then horizontal centring plus move, in logical
			// pixels. For example, h 480 and screenh 960 give scale 2, and screenw 1920 with w 640
			// gives an offset of 160, 320 on the screen.
			canvas.scale((float) screenh / h , (float) screenh / h);
			canvas.drawColor(0, PorterDuff.Mode.CLEAR);
			canvas.translate(((float) screenw * h / screenh - w) / 2 + move, 0);
		}
	}

	public void appear() {
		if(canvas != null){
			holder.unlockCanvasAndPost(canvas);
		}
	}

	public Bitmap getimage() {
		return bitmap;
	}

	public void render(Picture bitmap, int x, int y) {
		render(bitmap, x, y, 256);
	}

	public void render(Picture bitmap, int x, int y, int opacity) {
		draw(bitmap, x, y, opacity);
	}

	private void draw(Picture picture, int x, int y, int opacity) {
		if (canvas != null) {
			Bitmap drawbitmap;
			// Only 256 counts as full opacity here; any other value goes through BitOpaTrans.
			if (opacity != 256) {
				drawbitmap = Picture.BitOpaTrans(picture.bitmap, opacity);
			} else {
				drawbitmap = picture.bitmap;
			}
			canvas.drawBitmap(drawbitmap, x, y, p);
		}
	}

	public void render(Bitmap bitmap, int x, int y, int opacity) {
		if (canvas != null ) {
			Bitmap drawbitmap;
			// Here 255 also skips the alpha pass, so both values draw the bitmap as it is.
			if (opacity != 256 && opacity != 255) {
				drawbitmap = Picture.BitOpaTrans(bitmap, opacity);
			} else {
				drawbitmap = bitmap;
			}
			canvas.drawBitmap(drawbitmap, x, y, p);
		}
	}
	
	public void draw(String line , int x , int y , Paint p){
		if(canvas != null ){
			canvas.drawText(line, x, y, p);
		}
	}
	
	public Canvas getc(){
		return canvas;
	}

	public void refresh(MainActivity ma) {
		// Takes the new activity's view holder and registers this callback again on it.
		this.ma = ma;
		holder = ma.iv.getHolder();
		holder.addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	public int getscreenw() {
		return screenw;
	}


	public int getscreenh() {
		return screenh;
	}

	public MainActivity getma(){
		return ma;
	}
}
