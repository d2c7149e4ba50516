package me.SrP4.tod.screen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.Serializable;

public class Picture implements Serializable {

	private static final long serialVersionUID = 3280275006123076857L;
	public Bitmap bitmap;
	public int w;
	public int h;
	/**
	 * One canvas is shared by every BitOpaTrans call, so calls must not overlap across threads.
	 */
	private static Canvas opacanvas = new Canvas();
	
	public Picture(Bitmap bitmap) {
		w = bitmap.getWidth();
		h = bitmap.getHeight();
		this.bitmap = bitmap;
	}
	
    /**
     * Returns a new ARGB bitmap. A rectangle at the given alpha is drawn first, then the bitmap is
     * drawn over it with SRC_IN at full alpha, so the result keeps only what lies inside that
     * rectangle's alpha.
     */
    public static Bitmap BitOpaTrans(Bitmap bitmap, int alpha){
    	Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);    
        opacanvas.setBitmap(output);        
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        opacanvas.drawARGB(0, 0, 0, 0);
        opacanvas.drawRect(rectF, paint);
        paint.setAlpha(255);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        opacanvas.drawBitmap(bitmap, rect, rect, paint); 
        return output;
    }
}
