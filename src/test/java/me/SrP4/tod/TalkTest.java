/*
 * Walks into NPCs and checks the dialog state in Dialog's static fields, the items and talk
 * counters that talks set, and the boss ending that returns to the title. dialog reads one of
 * those fields by name. Space moves a talk on, and Up and Down move between answers before Space
 * confirms.
 */
package me.SrP4.tod;

import org.junit.Test;

import me.SrP4.tod.level.Monster;
import me.SrP4.tod.level.NPC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** NPCs, their dialogs and the tower's numbered events. */
public class TalkTest extends GameTest {

    private static Object dialog(String name) {
        return field(me.SrP4.tod.ui.Dialog.class, null, name);
    }

    @Test
    public void theOldManTalksTwoPagesGivesTheBookAndLeaves() {
        newGame();
        NPC oldman = (NPC) at(1, 11, 10);
        player().setPos(11, 11);
        // Bumping the old man on 11,10 from below opens a dialog and leaves the hero at 11,11.
        press("Up");
        assertTrue((boolean) dialog("hasdialog"));
        assertEquals(11, player().y);
        assertTrue(((String) dialog("text")).startsWith("年轻的勇者"));
        press("Space");
        assertTrue(((String) dialog("text")).startsWith("这本怪物手册"));
        assertEquals(0, player().get("item.book"));
        // The book is given only when the second page is closed, and then the old man is removed
        // and the Book button appears.
        press("Space");
        assertFalse((boolean) dialog("hasdialog"));
        assertEquals(1, player().get("item.book"));
        assertTrue(oldman.removed);
        assertTrue(shown("Book"));
        assertTrue(player().canmove);
    }

    @Test
    public void aConfirmedGetPopupDoesNotRepeatTheLastTalksEvent() {
        newGame();
        player().setPos(11, 11);
        // The old man's talk gives one book, and the book on 8,11 gives a second one.
        press("Up", "Space", "Space");
        assertEquals(1, player().get("item.book"));
        player().setPos(8, 12);
        press("Up", "Space");
        assertEquals(2, player().get("item.book"));
        player().setPos(9, 11);
        // A later step and Space must not repeat the talk's give event, so the count stays at 2.
        press("Down", "Space");
        assertEquals(2, player().get("item.book"));
    }

    @Test
    public void theMerchantsAnswerPicksTheEntryItsRequireAllows() {
        newGame();
        gotoFloor(0);
        player().setPos(2, 3);
        press("Up");
        // The floor 0 merchant offers two answers. Down and Space pick the second, which counts
        // talk.merchantno and shows its reply.
        assertEquals(2, dialog("selectsize"));
        press("Down", "Space");
        assertEquals(1, player().get("talk.merchantno"));
        assertEquals("我自己去看看。", dialog("text"));
        press("Space");
        assertFalse((boolean) dialog("hasdialog"));
        // Talking again and picking the first answer counts talk.merchantyes, and the merchant
        // stays on 2,2 after either answer.
        press("Up", "Space");
        assertEquals(1, player().get("talk.merchantyes"));
        assertTrue(((String) dialog("text")).startsWith("魔王就在第3层"));
        assertFalse(at(0, 2, 2).removed);
    }

    @Test
    public void theBossShowsTheVictoryThenTheTitleAndNewGameStartsAfresh() {
        newGame();
        gotoFloor(3);
        // Attack 1000 is set before walking into the boss on 6,1. A new game after the ending must
        // reset the floor, the position, attack 10, the boss and the Lift button.
        player().put("stat.attack", 1000);
        player().setPos(6, 2);
        press("Up");
        endingLeadsToTheTitle(101);
        Taps.pause(300);
        newGame();
        assertEquals(1, level().floor);
        assertEquals(6, player().x);
        assertEquals(12, player().y);
        assertEquals(10, player().get("stat.attack"));
        assertFalse(((Monster) at(3, 6, 1)).removed);
        assertFalse(shown("Lift"));
    }
}
