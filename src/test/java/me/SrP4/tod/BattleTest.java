/*
 * Drives real fights through GameTest's Robolectric game. Each test starts a new game, reads the
 * expected cost from Combat.calculateDamage, presses Up into a monster on floor 1, and waits for
 * Battle's static hascombat to clear before checking stats. Monsters are edited in place on the
 * instance that Level.levels holds, which is the one the fight meets.
 */
package me.SrP4.tod;

import org.junit.Test;

import java.util.List;

import me.SrP4.tod.dy.FakeRand;
import me.SrP4.tod.level.Combat;
import me.SrP4.tod.level.Monster;
import me.SrP4.tod.screen.Animation;
import me.SrP4.tod.sound.Sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Fights, and the rules the monster book and the fight share. */
public class BattleTest extends GameTest {

    /**
     * Reads a static field of Battle by reflection, so the target is null.
     */
    private static Object battle(String name) {
        return field(me.SrP4.tod.ui.Battle.class, null, name);
    }

    private void fight() {
        press("Up");
        // One Up press reaches the monster at (6, 11). waitFor fails if the fight is still running
        // after 10 s.
        waitFor(() -> !(boolean) battle("hascombat"));
    }

    @Test
    public void aWonFightCostsWhatTheBookSaysAndGivesGoldAndExp() {
        newGame();
        Monster slime = (Monster) at(1, 6, 11);
        // Predicted while the player still has the new-game stats, including 1000 hp.
        int damage = Combat.calculateDamage(player(), slime);
        fight();
        assertTrue(slime.removed);
        // The hp loss must equal the prediction exactly; a prediction of 100 would leave 900.
        assertEquals(1000 - damage, player().get("stat.hp"));
        assertEquals(slime.gold, player().get("stat.gold"));
        assertEquals(slime.exp, player().get("stat.exp"));
        assertTrue(player().canmove);
    }

    @Test
    public void escRetreatsAndTheMonsterGetsItsStatsBack() {
        newGame();
        // Placing the player directly below the monster at (6, 7) lets Up start the fight and Esc
        // leave it.
        player().setPos(6, 8);
        Monster skeleton = (Monster) at(1, 6, 7);
        press("Up", "Esc");
        waitFor(() -> !(boolean) battle("hascombat"));
        assertFalse(skeleton.removed);
        // The skeleton's hp must be back at 50, no gold is given, and hp below 1000 shows that
        // blows were exchanged before the retreat.
        assertEquals(50, skeleton.hp);
        assertEquals(0, player().get("stat.gold"));
        assertTrue(player().get("stat.hp") < 1000);
    }

    @Test
    public void deathShowsStory110ThenTheTitle() {
        newGame();
        // 10 hp makes the slime fight fatal.
        player().put("stat.hp", 10);
        press("Up");
        endingLeadsToTheTitle(110);
    }

    @Test
    public void aFightPlaysItsAnimationsAndSounds() {
        newGame();
        press("Up");
        waitFor(() -> !Animation.PlayingData.isEmpty());
        waitFor(() -> {
            // The sound is found by the private path field of each entry in Sound.soundlist.
            for (Sound s : Sound.soundlist) if ("se/sound 1566.ogg".equals(field(s, "path"))) return true;
            return false;
        });
    }

    @Test
    public void aSelfDestructBlastsOnceAsTheBookPredicts() {
        newGame();
        player().put("stat.hp", 900);
        player().put("stat.attack", 1000);
        Monster m = (Monster) at(1, 6, 11);
        m.hp = 1000;
        // With the monster's attack at 0, only the special can cost hp. The book's figure of 450
        // is pinned first, and the fight must cost exactly that.
        m.attack = 0;
        m.specials = new int[]{19};
        int damage = Combat.calculateDamage(player(), m);
        assertEquals(450, damage);
        fight();
        assertTrue(m.removed);
        assertEquals(900 - damage, player().get("stat.hp"));
    }

    @Test
    public void aReboundHitsBackOnEachOfThePlayersHitsAsTheBookPredicts() {
        newGame();
        player().put("stat.attack", 31);
        Monster m = (Monster) at(1, 6, 11);
        m.hp = 90;
        // As above, attack 0 leaves only the specials to cost hp. The book's 45 must equal the hp
        // the fight takes.
        m.attack = 0;
        m.specials = new int[]{15, 50, 8, 3};
        int damage = Combat.calculateDamage(player(), m);
        assertEquals(45, damage);
        fight();
        assertTrue(m.removed);
        assertEquals(1000 - damage, player().get("stat.hp"));
    }

    @Test
    public void lifestealWithTheSilverSwordNeverTakesHpAway() {
        newGame();
        player().put("stat.attack", 20);
        player().put("item.silversword", 1);
        player().put("item.lifesec", 1);
        Monster m = (Monster) at(1, 6, 11);
        m.hp = 90;
        m.attack = 0;
        m.defense = 30;
        m.specials = new int[]{3};
        fight();
        assertTrue(m.removed);
        // Both hp and attack must be unchanged after a fight with these two items held.
        assertEquals(1000, player().get("stat.hp"));
        assertEquals(20, player().get("stat.attack"));
    }

    @Test
    public void aShieldLeftFromTheLastFightDoesNotBashFirst() throws Exception {
        newGame();
        java.lang.reflect.Field f = me.SrP4.tod.ui.Battle.class.getDeclaredField("pisdefsec");
        f.setAccessible(true);
        // Sets Battle's private pisdefsec before the fight begins, so the fight starts with that
        // flag left on.
        f.setBoolean(null, true);
        java.util.Set<Object> seen = new java.util.HashSet<>();
        Taps.touch(Taps.button(activity, "Up"), android.view.MotionEvent.ACTION_DOWN);
        waitFor(() -> {
            for (String m : new String[]{"message1", "message2", "message3"}) seen.add(battle(m));
            // Keeps collecting message1 to message3 until more than three distinct values, null
            // among them, have been seen during an active fight.
            return (boolean) battle("hascombat") && seen.size() > 3;
        });
        Taps.touch(Taps.button(activity, "Up"), android.view.MotionEvent.ACTION_UP);
        // The opening exchange must show the player's 9-damage hit, and no message may contain 盾击.
        assertTrue(seen.toString(), seen.contains("勇士攻击，怪物受到9点伤害"));
        assertFalse(seen.toString(), seen.toString().contains("盾击"));
    }

    @Test
    public void aValuedSpecialDoesNotHideTheOnesAfterIt() {
        newGame();
        // By these assertions, in "8,2,5" the 2 is special 8's value and 5 is a separate special:
        // getspecial gives the value, 0 for a special present without a value, and -1 for one that
        // is absent.
        Monster m = new Monster("m", "", 100, 20, 1, 1, 1, 0, "8,2,5", 1, 2, 0, 0);
        assertEquals(0, m.getspecial(5));
        assertEquals(2, m.getspecial(8));
        assertEquals(-1, m.getspecial(3));
        Monster bat = (Monster) at(1, 3, 5);
        // The monster at (3, 5) on floor 1, from the level data, must hold special 3 with value 20
        // and list 先攻 in its description.
        assertEquals(20, bat.getspecial(3));
        assertTrue(bat.getspecialstr().contains("先攻"));
    }

    @Test
    public void everyChanceUpTo100HasItsStep() {
        List<Boolean> hits = new java.util.ArrayList<>();
        // In 200 draws at a chance of 95, at least one must miss; at 100, all 50 draws must hit.
        for (int i = 0; i < 200; i++) hits.add(FakeRand.gethit(new Object(), 95));
        assertTrue(hits.contains(false));
        for (int i = 0; i < 50; i++) assertTrue(FakeRand.gethit(new Object(), 100));
    }
}
