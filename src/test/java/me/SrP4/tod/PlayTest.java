/*
 * Starts a new game and taps the on-screen buttons, then reads the player and level state to check
 * movement, pickups, doors, hidden cells and stairs on floor 1. Each test begins with GameTest's
 * newGame, so every assertion reads state after the game has reacted to the taps before it.
 * Positions are map cells: x grows to the right and y grows downward, so Up lowers y.
 */
package me.SrP4.tod;

import org.junit.Test;

import java.io.File;

import me.SrP4.tod.level.Door;
import me.SrP4.tod.level.Event;
import me.SrP4.tod.level.Level;
import me.SrP4.tod.ui.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Walking on floor 1 and what lies on the map. */
public class PlayTest extends GameTest {

    @Test
    public void wallsAndTheEdgeStopTheHero() {
        newGame();
        assertEquals(1, level().floor);
        // From the start at 6,12, neither Right nor Down changes the position, so a wall blocks
        // the right and the map edge blocks below.
        press("Right");
        press("Down");
        assertEquals(6, player().x);
        assertEquals(12, player().y);
        // Left is open and takes x from 6 to 5, the cell where the yellow key lies.
        press("Left");
        assertEquals(5, player().x);
    }

    @Test
    public void anEventWithNoPictureLeavesTheGameRunning() {
        // An event built from empty strings and number 0 is put at 0,0 on floor 1 before the game
        // starts, and the later move checks that the game still answers taps.
        Event trigger = new Event("", "", 0);
        trigger.setPos(0, 0);
        Level.levels.get(1).addEntity(trigger, "Event");
        newGame();
        press("Left");
        assertEquals(5, player().x);
    }

    @Test
    public void wakeBringsBackWhatLiesOnTheCellAndSaysSo() {
        newGame();
        press("Left");
        // Stepping Left removed the key on 5,12, so wake there returns true and clears removed
        // again, while at 1,2 wake finds nothing and returns false.
        assertTrue(level().wake(5, 12));
        assertFalse(at(1, 5, 12).removed);
        assertFalse(level().wake(1, 2));
    }

    @Test
    public void takingItemsAddsThemAndTheBookShowsItsButton() {
        newGame();
        press("Left");
        // Stepping onto 5,12 takes the yellow key. Space then closes the popup, and without
        // item.book the Book button stays hidden.
        assertEquals(1, player().get("item.yellowkey"));
        assertTrue(at(1, 5, 12).removed);
        press("Space");
        assertFalse(shown("Book"));
        // The book lies on 8,11, just above this cell. Taking it sets item.book to 1, which brings
        // up the Book button.
        player().setPos(8, 12);
        press("Up");
        press("Space");
        assertEquals(1, player().get("item.book"));
        assertTrue(shown("Book"));
    }

    @Test
    public void aDoorTakesAKeyOfItsColourAndRefusesWithout() {
        newGame();
        // The sequence is key, popup, then Left into the yellow door on 4,12. The key is spent,
        // the door is removed and the hero moves onto its cell.
        press("Left", "Space", "Left");
        assertEquals(0, player().get("item.yellowkey"));
        assertTrue(at(1, 4, 12).removed);
        assertEquals(4, player().x);
        // With no key left, the door on 3,12 stays and the hero stays at 4. Going Right and back
        // Left ends at 4 again and gives no new key.
        press("Left");
        assertFalse(at(1, 3, 12).removed);
        assertEquals(4, player().x);
        press("Right", "Left");
        assertEquals(4, player().x);
        assertEquals(0, player().get("item.yellowkey"));
    }

    @Test
    public void aRequireDoorOpensForItsStatusWithoutAKey() {
        newGame();
        gotoFloor(2);
        player().setPos(12, 11);
        player().put("item.yellowkey", 1);
        // The door above 12,11 on floor 2 stays shut with only a yellow key, and the hero does not
        // move.
        press("Up");
        Door door = (Door) at(2, 12, 10);
        assertFalse(door.removed);
        assertEquals(11, player().y);
        // With item.book the same door opens, and the yellow key count stays at 1, so this door
        // checks a status rather than taking a key.
        player().put("item.book", 1);
        press("Up");
        assertTrue(door.removed);
        assertEquals(1, player().get("item.yellowkey"));
    }

    @Test
    public void stairsChangeFloorSaveSlotZeroAndPlayTheFloorMusic() {
        newGame();
        // Stepping Left from 1,12 takes the stairs and arrives on floor 0 at 0,12, and floor 0 is
        // marked as visited.
        player().setPos(1, 12);
        press("Left");
        assertEquals(0, level().floor);
        assertEquals(0, player().x);
        assertEquals(12, player().y);
        assertTrue(player().beenfloor(0));
        // The floor change writes save slot 0 under TowerMain.path and switches the music to the
        // floor 0 track.
        assertTrue(new File(TowerMain.path + "/mota40.out/save0.xml").exists());
        assertEquals("bgm/floor0.MP3", field(game().getmusic(), "playingname"));
        // After the change, lastMove is expected to lie ahead of the current time, while canmove
        // is already back on.
        assertTrue(player().lastMove > System.currentTimeMillis());
        assertTrue(UI.player.canmove);
    }
}
