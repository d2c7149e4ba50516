package me.SrP4.tod;

import android.widget.Button;

import com.example.mymagictower.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import me.SrP4.tod.level.Event;
import me.SrP4.tod.level.Level;
import me.SrP4.tod.level.Player;
import me.SrP4.tod.ui.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Starts the game as MainActivity does, one game per test: the game keeps its state in static
 * fields, which outlive a test in the same sandbox, so the last test's game is stopped first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h480dp-land-mdpi", shadows = SurfaceShadow.class)
public abstract class GameTest {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startGame() throws Exception {
        stopGame();
        TowerMain.regame = false;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // After onCreate, whose art the screens' static fields read; the title needs none of them.
        for (String ui : new String[]{"Battle", "Dialog", "Buy", "Bag", "Rod", "Lift", "Save", "Load", "Option", "UI"}) {
            for (Field f : Class.forName("me.SrP4.tod.ui." + ui).getDeclaredFields()) {
                if (f.getType() == boolean.class && Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.setBoolean(null, false);
                }
            }
        }
        waitFor(() -> game() != null && field(game(), "story") != null);
        Taps.pause(300);
    }

    @After
    public void stopGame() throws Exception {
        TowerMain game = game();
        if (game != null) {
            game.stop();
            Taps.pause(100);
            Field f = MainActivity.class.getDeclaredField("towermain");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    protected static TowerMain game() {
        return (TowerMain) field(MainActivity.class, null, "towermain");
    }

    protected static Player player() {
        return UI.player;
    }

    protected static Level level() {
        return player().level;
    }

    /** Title, then the intro story 100, then floor 1. */
    protected void newGame() {
        press("Space");
        waitFor(() -> (int) field(field(game(), "story"), "time") > 60);
        press("Space");
        waitFor(() -> (boolean) field(field(game(), "story"), "finished"));
    }

    /** The ending story num shows; Space on it leads back to the title. */
    protected void endingLeadsToTheTitle(int num) {
        Object story = field(game(), "story");
        waitFor(() -> (boolean) field(story, "ending") && (int) field(story, "time") > 60);
        assertEquals(num, field(story, "textnum"));
        press("Space");
        Object title = field(game(), "title");
        waitFor(() -> !(boolean) field(title, "finished"));
    }

    /** Down for 150 ms, then 300 ms for the game to react: one step, one move of a cursor. */
    protected void press(String label) {
        Button b = Taps.button(activity, label);
        assertTrue(label + " is shown", b.isShown());
        Taps.touch(b, android.view.MotionEvent.ACTION_DOWN);
        Taps.pause(150);
        Taps.touch(b, android.view.MotionEvent.ACTION_UP);
        Taps.pause(300);
    }

    protected void press(String... labels) {
        for (String label : labels) press(label);
    }

    /** Flies to floor f with the lift, as a player holding it does. */
    protected void gotoFloor(int f) {
        player().put("item.lift", 1);
        player().setbeenfloor(f);
        activity.setliftbutton();
        Taps.pause(50);
        press("Lift");
        if (f < level().floor) press("Up");
        press("Space");
        waitFor(() -> level().floor == f && System.currentTimeMillis() > player().lastMove + 250);
    }

    /** The first entity on floor f at x, y that is not the player. */
    protected static Event at(int f, int x, int y) {
        return Level.levels.get(f).getEntityAt(f, x, y);
    }

    protected boolean shown(String label) {
        return Taps.button(activity, label).isShown();
    }

    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Taps.pause(20);
        }
    }

    protected static Object field(Object o, String name) {
        return field(o.getClass(), o, name);
    }

    protected static Object field(Class<?> c, Object o, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
