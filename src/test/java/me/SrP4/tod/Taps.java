package me.SrP4.tod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/** Presses the on-screen buttons as a person would, letting the game thread run meanwhile. */
public final class Taps {
    private Taps() {}

    /** Lets real time pass, running the main looper (the game's Handler messages) meanwhile. */
    public static void pause(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps each comma-separated label in turn. */
    public static void taps(Activity a, String labels) {
        for (String s : labels.split(",")) {
            if (!s.trim().isEmpty()) tap(a, s.trim());
        }
    }

    /** Down, held 150 ms, up, then 850 ms for the game to react. */
    public static void tap(Activity a, String label) {
        Button b = button(a, label);
        if (b == null) throw new AssertionError("no button " + label);
        if (!b.isShown()) throw new AssertionError("button " + label + " is not shown");
        touch(b, MotionEvent.ACTION_DOWN);
        pause(150);
        touch(b, MotionEvent.ACTION_UP);
        pause(850);
    }

    /** The Button whose text is exactly label, or null. */
    public static Button button(Activity a, String label) {
        return find(a.getWindow().getDecorView(), label);
    }

    private static Button find(View v, String label) {
        if (v instanceof Button && label.equals(((Button) v).getText().toString())) return (Button) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                Button b = find(g.getChildAt(i), label);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** Sends one MotionEvent (ACTION_DOWN or ACTION_UP) to the middle of v. */
    public static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
