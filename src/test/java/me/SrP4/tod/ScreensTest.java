/*
 * Opens each screen reached by a button (monster book, lift, bag, options) and checks its static
 * state. It also checks that recreating MainActivity keeps the running game. The first five tests
 * play through taps; the last three build a Screen or call Picture and Font directly, without
 * playing.
 */
package me.SrP4.tod;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.example.mymagictower.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.List;

import me.SrP4.tod.dy.DynamicsLoader;
import me.SrP4.tod.level.Monster;
import me.SrP4.tod.screen.Font;
import me.SrP4.tod.screen.Picture;
import me.SrP4.tod.screen.Screen;
import me.SrP4.tod.ui.Lift;
import me.SrP4.tod.ui.Rod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The screens the buttons open: monster book, lift, bag, options; and a recreated activity. */
public class ScreensTest extends GameTest {

    /**
     * Reads a static field of the given ui class by name, since these screens keep their state in
     * static fields.
     */
    private static Object ui(Class<?> c, String name) {
        return field(c, null, name);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theBookListsTheFloorsMonstersFiveAPage() {
        newGame();
        gotoFloor(2);
        player().put("item.book", 1);
        // The book was given by hand rather than picked up, so setbookbutton is called directly.
        // The pause runs the main looper so the button is shown before it is pressed.
        activity.setbookbutton();
        Taps.pause(50);
        press("Book");
        assertTrue(Rod.usingRod);
        List<Monster> monsters = (List<Monster>) ui(Rod.class, "monsters");
        // Floor 2 has six monster kinds, so at five per page there are two pages. Right stops at
        // page 1, and Left goes back to page 0.
        assertEquals(6, monsters.size());
        assertEquals("小蝙蝠", monsters.get(0).name);
        press("Right");
        assertEquals(1, ui(Rod.class, "cpage"));
        press("Right");
        assertEquals(1, ui(Rod.class, "cpage"));
        press("Left");
        assertEquals(0, ui(Rod.class, "cpage"));
        press("Esc");
        assertFalse(Rod.usingRod);
        // Once the book is closed, Right moves the hero to x 7, so taps reach the map again.
        press("Right");
        assertEquals(7, player().x);
    }

    @Test
    public void theLiftListsVisitedFloorsAndFliesToOne() {
        newGame();
        player().put("item.lift", 1);
        // Marking floor 2 as visited, alongside floor 1, gives the lift list [1, 2]. Space flies
        // to floor 2 and lands at 6,0.
        player().setbeenfloor(2);
        activity.setliftbutton();
        Taps.pause(50);
        press("Lift");
        assertTrue(Lift.usinglift);
        assertEquals("[1, 2]", ui(Lift.class, "beenfloors").toString());
        press("Space");
        assertFalse(Lift.usinglift);
        assertEquals(2, level().floor);
        assertEquals(6, player().x);
        assertEquals(0, player().y);
        // After flying, lastMove is expected to be more than 300 ms ahead of the current time.
        assertTrue(player().lastMove > System.currentTimeMillis() + 300);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theBagListsHeldItemsWrapsAndUsesTheBook() {
        newGame();
        // The yellow key plus the book make exactly two items, so two Downs from index 0 wrap back
        // to 0.
        press("Left", "Space");
        player().put("item.book", 1);
        press("Item");
        List<String> names = (List<String>) ui(me.SrP4.tod.ui.Bag.class, "haveitems");
        List<String> keys = (List<String>) ui(me.SrP4.tod.ui.Bag.class, "haveitemkey");
        assertEquals(2, names.size());
        assertTrue(names.contains("黄钥匙") && names.contains("怪物手册"));
        press("Down", "Down");
        assertEquals(0, ui(me.SrP4.tod.ui.Bag.class, "lindex"));
        // The test does not assume the order of the items: it finds the book's row through
        // haveitemkey. Using the book closes the bag and opens the monster book.
        if (!keys.get(0).equals("item.book")) press("Down");
        press("Space");
        assertFalse(me.SrP4.tod.ui.Bag.usingbag);
        assertTrue(Rod.usingRod);
    }

    @Test
    public void anOptionChangedAndSavedIsReadAtTheNextStart() throws Exception {
        newGame();
        // Right in the options sets the music volume to 90. After a restart, both the stored
        // music_volume option and the player's volume read 90, so the option was saved.
        press("Option", "Right");
        assertEquals(90, game().getmusic().getvolume());
        press("Esc");
        assertTrue(player().canmove);
        stopGame();
        startGame();
        assertEquals(90, DynamicsLoader.getoption("music_volume"));
        assertEquals(90, game().getmusic().getvolume());
    }

    @Test
    public void aRecreatedActivityKeepsTheGame() {
        newGame();
        press("Left", "Space");
        player().put("item.book", 1);
        TowerMain before = game();
        // A second MainActivity is built while the game runs. The same TowerMain must carry on,
        // still running, keeping its state and drawing through the new view's holder.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Taps.pause(50);
        assertSame(before, game());
        assertTrue((boolean) field(game(), "running"));
        assertEquals(5, player().x);
        assertEquals(1, player().get("item.yellowkey"));
        assertSame(activity.iv.getHolder(), field(game().getscreen(), "holder"));
        assertTrue(shown("Book"));
        // Left opens the door on 4,12 with the key and moves the hero to 4, so taps on the new
        // activity reach the game.
        press("Left");
        assertEquals(4, player().x);
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    public void onAWiderDisplayThePictureIsCentred() {
        // At zoom 90, the 640 px wide picture is drawn 576 px wide. The expected shift is (720 -
        // 576) / 2 = 72, which centres it.
        Screen screen = new Screen(640, 480, activity);
        screen.setZoom(90);
        screen.begin();
        float[] m = new float[9];
        screen.getc().getMatrix().getValues(m);
        screen.appear();
        assertEquals((720 - 576) / 2f, m[Matrix.MTRANS_X], 0.01);
    }

    @Test
    public void halfOpacityDrawsAtHalfAlpha() throws Exception {
        stopGame();
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // Opacity 128 applied to opaque red should give alpha 128, with a margin of 2 for
        // rounding.
        assertEquals(128, Color.alpha(Picture.BitOpaTrans(red, 128).getPixel(1, 1)), 2);
    }

    @Test
    public void textDrawnAtAGivenSizeIsPlacedByItsWidthAtThatSize() {
        int[] drawn = new int[1];
        // This subclass records the x that Font passes to draw, so the alignment can be checked
        // without reading pixels.
        Screen screen = new Screen(640, 480, activity) {
            @Override
            public void draw(String line, int x, int y, Paint p) {
                drawn[0] = x;
            }
        };
        screen.appear();
        Font.middledraw(screen, "贪婪之神", 400, 108, 30);
        // middledraw centres the text on 400 by subtracting half the width at size 30, and
        // rightdraw ends it at 400 by subtracting the whole width. The width is measured at the
        // same size as the draw.
        assertEquals(400 - Font.getStringWidth("贪婪之神", 30) / 2, drawn[0]);
        Font.rightdraw(screen, "贪婪之神", 400, 108, 30);
        assertEquals(400 - Font.getStringWidth("贪婪之神", 30), drawn[0]);
    }
}
