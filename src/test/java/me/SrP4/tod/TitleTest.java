/*
 * Checks the title screen: its starting music, the three menu choices and the story that New Game
 * leads into. It also checks that closing the activity ends the game and its music. Space on the
 * first choice starts a new game, Down reaches Load and Up reaches Exit. Music is also tested on
 * its own, asking for tracks in quick succession, and exit is caught by a SecurityManager so the
 * test JVM keeps running.
 */
package me.SrP4.tod;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import me.SrP4.tod.sound.Music;
import me.SrP4.tod.ui.Dialog;
import me.SrP4.tod.ui.Load;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
    public void eachTrackLoopsEvenWhenAskedForWhileTheLastOnePrepares() {
        // Records each data source the shadow media player is given, so the test can tell which
        // track was set last.
        List<Object> sources = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(source);
            return new ShadowMediaPlayer.MediaInfo();
        });
        Music music = new Music();
        // EMULATE makes calls made in a wrong player state act as on a device instead of being
        // ignored.
        shadowOf(music.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        music.playbgm("bgm/hide2.mid");
        // The second track is asked for while the first may still be preparing. After the pause
        // the player must hold the second source and be playing.
        music.playbgm("bgm/floor0.MP3");
        Taps.pause(100);
        assertEquals(sources.get(1), shadowOf(music.mp).getDataSource());
        assertTrue(music.mp.isPlaying());
        music.playbgm("bgm/floor1_10.MP3");
        Taps.pause(100);
        assertTrue(music.mp.isPlaying());
        assertTrue(music.mp.isLooping());
    }

    @Test
    public void leavingTheGameEndsItsThreadAndMusic() {
        TowerMain game = game();
        // Finishing and destroying the activity clears the game, and the music player is expected
        // to reach END, its released state.
        activity.finish();
        controller.pause().stop().destroy();
        assertNull(game());
        waitFor(() -> shadowOf(game.getmusic().mp).getState() == ShadowMediaPlayer.State.END);
    }

    @Test
    public void newGameTellsTheStoryThenOpensOnFloor1() {
        press("Space");
        Object story = field(game(), "story");
        assertFalse((boolean) field(story, "finished"));
        // The story shows text number 100, and the floor 0 track is already playing.
        assertEquals(100, field(story, "textnum"));
        assertTrue(Dialog.getstr(100).contains("魔王"));
        assertEquals("bgm/floor0.MP3", field(game().getmusic(), "playingname"));
        // A second Space is sent once the story's time passes 60. It ends the story on floor 1 at
        // 6,12, with only floor 1 visited.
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
        // With no saves, Space on the load screen does nothing, and Esc goes back to an unfinished
        // title.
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
        // checkPermission is left empty so that every other action is allowed. checkExit records
        // the code and throws, which keeps exit from stopping the JVM.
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
            // The test passes once the game has asked to exit with code 0. The previous manager is
            // put back even if that never happens.
            waitFor(() -> status[0] == 0);
        } finally {
            System.setSecurityManager(before);
        }
    }
}
