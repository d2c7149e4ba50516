/*
 * Plays a short fixed route, saves it, and checks that loading brings that state back, both during
 * play and from the title screen. It also checks that the level map written by GameSaver.SaveLevel
 * reads back unchanged. playAndSave and assertSavedState go together: the second checks exactly
 * what the first route leaves behind. Maps are turned into lists of text lines so that one equals
 * compares them whole.
 */
package me.SrP4.tod;

import org.jdom.Document;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import me.SrP4.tod.dy.DynamicsLoader;
import me.SrP4.tod.dy.GameSaver;
import me.SrP4.tod.dy.XMLFile;
import me.SrP4.tod.level.Event;
import me.SrP4.tod.level.Level;
import me.SrP4.tod.ui.Load;
import me.SrP4.tod.ui.Save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Saving, loading in play and from the title, and the map file SaveLevel writes. */
public class SaveLoadTest extends GameTest {

    /** Takes a key, opens a door, beats the slime and saves on the new slot. */
    private void playAndSave() {
        newGame();
        press("Left", "Space", "Left");
        player().setPos(6, 12);
        press("Up");
        // waitFor polls Battle's static hascombat flag, so the save is made only after the fight
        // with the monster on 6,11 has ended.
        waitFor(() -> !(boolean) field(me.SrP4.tod.ui.Battle.class, null, "hascombat"));
        press("Save", "Space");
    }

    /**
     * After playAndSave the hero stands on 6,11, where the monster was, with 1 gold and the key
     * spent. The key, door and monster cells are removed, while 9,12 and the book on 8,11 are
     * untouched.
     */
    private void assertSavedState() {
        assertEquals(1, level().floor);
        assertEquals(6, player().x);
        assertEquals(11, player().y);
        assertEquals(1, player().get("stat.gold"));
        assertEquals(0, player().get("item.yellowkey"));
        assertTrue(at(1, 5, 12).removed);
        assertTrue(at(1, 4, 12).removed);
        assertTrue(at(1, 6, 11).removed);
        assertFalse(at(1, 9, 12).removed);
        assertFalse(at(1, 8, 11).removed);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSaveIsListedAndLoadingItInPlayBringsItBack() {
        playAndSave();
        // Save keeps its slot rows in a static list. Two rows are expected here, and in the first
        // row, column 1 holds the floor label, column 2 the current hp and column 6 the value 1.
        List<List<String>> slots = (List<List<String>>) field(Save.class, null, "savefiles");
        assertEquals(2, slots.size());
        assertEquals("第1层", slots.get(0).get(1));
        assertEquals("" + player().get("stat.hp"), slots.get(0).get(2));
        assertEquals("1", slots.get(0).get(6));
        // After leaving the save screen the state is changed on purpose: Up from 8,12 takes the
        // book. The load must then undo that change while hp stays the same.
        press("Esc");
        int hp = player().get("stat.hp");
        player().setPos(8, 12);
        press("Up", "Space", "Right");
        assertEquals(1, player().get("item.book"));
        // Loading closes the load screen, puts back the saved map and stats, drops the book taken
        // after the save and gives control back.
        press("Load", "Space");
        assertFalse(Load.usingload);
        assertSavedState();
        assertEquals(hp, player().get("stat.hp"));
        assertEquals(0, player().get("item.book"));
        assertTrue(player().canmove);
    }

    @Test
    public void loadFromTheTitleSkipsTheStory() throws Exception {
        playAndSave();
        // stopGame and startGame begin a new game instance. On the title, Down selects Load, Space
        // opens it and a second Space loads the first slot, which marks both the title and the
        // story as finished.
        stopGame();
        startGame();
        press("Down", "Space", "Space");
        assertTrue((boolean) field(field(game(), "title"), "finished"));
        assertTrue((boolean) field(field(game(), "story"), "finished"));
        assertSavedState();
    }

    @Test
    public void theMapFileSaveLevelWritesIsReadBackTheSame() throws Exception {
        // The shipped levels are compared with the ones read back from out/level.xml, so any
        // entity or tile field that does not survive the write and read shows up as a difference.
        stopGame();
        List<String> shipped = entities();
        GameSaver.SaveLevel();
        Document doc = XMLFile.file(TowerMain.path + "/out/level.xml");
        DynamicsLoader.loadlevels(doc);
        assertEquals(shipped, entities());
    }

    /**
     * Produces one line per entity (floor, type, cell, event number, first frame bitmap) and one
     * per array in tiles. The order follows Level.levels and getEntities, so the maps read back
     * must come in the same order.
     */
    private static List<String> entities() {
        List<String> all = new ArrayList<>();
        for (Level level : Level.levels.values()) {
            for (Event e : level.getEntities()) {
                all.add(level.floor + ":" + e.gettype() + "@" + e.x + "," + e.y + " " + e.eventnum + " " + e.frames[0].bitmap);
            }
            for (int[] column : level.tiles) all.add(java.util.Arrays.toString(column));
        }
        return all;
    }
}
