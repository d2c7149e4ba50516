package me.SrP4.tod;

import org.junit.Test;

import java.security.Permission;

import me.SrP4.tod.ui.Dialog;
import me.SrP4.tod.ui.Load;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The title screen and its three choices. */
public class TitleTest extends GameTest {

    private Object title() {
        return field(game(), "title");
    }

    @Test
    public void theGameStartsOnTheTitleWithItsMusic() {
        assertFalse((boolean) field(title(), "finished"));
        assertEquals("bgm/hide2.mid", field(game().getmusic(), "playingname"));
    }

    @Test
    public void newGameTellsTheStoryThenOpensOnFloor1() {
        press("Space");
        Object story = field(game(), "story");
        assertFalse((boolean) field(story, "finished"));
        assertEquals(100, field(story, "textnum"));
        assertTrue(Dialog.getstr(100).contains("魔王"));
        assertEquals("bgm/floor0.MP3", field(game().getmusic(), "playingname"));
        waitFor(() -> (int) field(story, "time") > 60);
        press("Space");
        waitFor(() -> (boolean) field(story, "finished"));
        assertEquals(1, level().floor);
        assertEquals(6, player().x);
        assertEquals(12, player().y);
        assertArrayEquals(new int[]{1}, player().getfloorarray());
    }

    @Test
    public void loadWithNoSavesIgnoresSpaceAndEscGoesBack() {
        press("Down", "Space");
        assertTrue(Load.usingload);
        press("Space");
        assertTrue(Load.usingload);
        assertFalse((boolean) field(title(), "finished"));
        press("Esc");
        assertFalse(Load.usingload);
        assertFalse((boolean) field(title(), "finished"));
    }

    @Test
    public void exitEndsTheProgram() {
        int[] status = {-1};
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            press("Up", "Space");
            waitFor(() -> status[0] == 0);
        } finally {
            System.setSecurityManager(before);
        }
    }
}
