/*
 * Walks into the shops on floors 0, 2 and 3 and checks their prices and gains against the player's
 * stats. It also checks that the Shop1 and Shop2 buttons appear after a shop is used. open reads
 * Buy's static hasshop flag to tell whether a shop screen is up.
 */
package me.SrP4.tod;

import org.junit.Test;

import me.SrP4.tod.level.Shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The four shops and the Shop1 / Shop2 buttons. */
public class ShopTest extends GameTest {

    private static boolean open() {
        return (boolean) field(me.SrP4.tod.ui.Buy.class, null, "hasshop");
    }

    @Test
    public void theKeyShopSellsKeysAndRefusesWhenGoldIsShort() {
        newGame();
        gotoFloor(0);
        player().put("stat.gold", 100);
        player().setPos(6, 3);
        // Space buys the first entry: one yellow key for 10 gold, taking gold from 100 to 90.
        press("Up");
        assertTrue(open());
        press("Space");
        assertEquals(1, player().get("item.yellowkey"));
        assertEquals(90, player().get("stat.gold"));
        // The entry two rows down is not bought: red keys stay at 0 and gold stays at 90. Esc then
        // closes the shop and gives movement back.
        press("Down", "Down", "Space");
        assertEquals(0, player().get("item.redkey"));
        assertEquals(90, player().get("stat.gold"));
        press("Esc");
        assertFalse(open());
        assertTrue(player().canmove);
    }

    @Test
    public void theUpperShopRaisesItsPriceAndShop1OpensItFromAnotherFloor() {
        newGame();
        gotoFloor(2);
        player().put("stat.gold", 100);
        player().setPos(6, 6);
        // On the floor 2 shop, the first buy costs 20 and brings hp to 1600. The second buy costs
        // 21 and raises attack to 14, so gold goes 100, 80, 59.
        press("Up", "Space");
        assertEquals(1600, player().get("stat.hp"));
        assertEquals(80, player().get("stat.gold"));
        press("Down", "Space");
        assertEquals(14, player().get("stat.attack"));
        assertEquals(59, player().get("stat.gold"));
        press("Esc");
        assertTrue(shown("Shop1"));
        // Once it has been used, the Shop1 button opens the same UPGLD shop from floor 1.
        gotoFloor(1);
        press("Shop1");
        assertTrue(open());
        assertEquals("UPGLD", ((Shop) field(me.SrP4.tod.ui.Buy.class, null, "shop")).use);
    }

    @Test
    public void theLowerShopAndTheExpShopOnTheTopFloor() {
        newGame();
        gotoFloor(3);
        player().put("stat.gold", 100);
        player().put("stat.exp", 10);
        player().setPos(3, 10);
        // In the lower shop on floor 3, the entry two rows down spends all 100 gold and brings
        // defense to 25, after which Shop2 is shown.
        press("Up", "Down", "Down", "Space", "Esc");
        assertEquals(25, player().get("stat.defense"));
        assertEquals(0, player().get("stat.gold"));
        assertTrue(shown("Shop2"));
        player().setPos(9, 10);
        press("Up", "Space");
        assertEquals(2, player().get("stat.level"));
        assertEquals(15, player().get("stat.attack"));
        assertEquals(0, player().get("stat.exp"));
        // Above 9,10 the exp shop turns 10 exp into level 2 and attack 15. A second Space, with 0
        // exp left, leaves the level at 2.
        press("Space");
        assertEquals(2, player().get("stat.level"));
    }
}
