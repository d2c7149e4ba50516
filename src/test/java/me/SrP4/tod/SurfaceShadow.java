package me.SrP4.tod;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Robolectric's SurfaceView holder gives no canvas. This one draws into one 640x480 bitmap, the
 * last frame, locked from lockCanvas to unlockCanvasAndPost so a reader never sees half a frame.
 */
@Implements(SurfaceView.class)
public class SurfaceShadow extends ShadowSurfaceView {
    private static final ReentrantLock lock = new ReentrantLock(true); // fair: the game thread locks again at once
    private static Bitmap frame;
    private static Canvas canvas;
    private final SurfaceHolder holder = new Holder();

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    /** A copy of the last frame (null before any frame). */
    public static Bitmap lastFrame() {
        lock.lock();
        try {
            return frame == null ? null : frame.copy(Bitmap.Config.ARGB_8888, false);
        } finally {
            lock.unlock();
        }
    }

    /** Writes the last frame as a PNG and returns its absolute path. */
    public static String save(String path) throws IOException {
        Bitmap b = lastFrame();
        if (b == null) throw new IllegalStateException("no frame was drawn");
        File f = new File(path).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    private static class Holder implements SurfaceHolder {
        @Override public Canvas lockCanvas() {
            // Screen's constructor locks once without posting: a second lock reuses that hold.
            if (!lock.isHeldByCurrentThread()) lock.lock();
            if (frame == null) {
                frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(frame);
            }
            // One Canvas for all frames (a new one each frame grows native memory), reset each time.
            canvas.restoreToCount(1);
            canvas.save();
            return canvas;
        }
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        @Override public void unlockCanvasAndPost(Canvas canvas) {
            while (lock.isHeldByCurrentThread()) lock.unlock();
        }
        @Override public void addCallback(Callback callback) {}
        @Override public void removeCallback(Callback callback) {}
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) {}
        @Override public void setFixedSize(int width, int height) {}
        @Override public void setSizeFromLayout() {}
        @Override public void setFormat(int format) {}
        @Override public void setKeepScreenOn(boolean screenOn) {}
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, 640, 480); }
        @Override public Surface getSurface() { return null; }
    }
}
