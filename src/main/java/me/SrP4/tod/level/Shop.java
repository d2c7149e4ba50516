/*
 * Shop tile: the constructor parses its stock string into a name-to-amount map plus parallel lists
 * of item names and base prices, and interaction opens the buy screen. The price of a selection is
 * its base price, raised for the UPGLD and DOWNGLD kinds by a per-player counter.
 */
package me.SrP4.tod.level;

import android.os.Build;
import android.support.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.SrP4.tod.screen.Art;
import me.SrP4.tod.screen.Screen;
import me.SrP4.tod.ui.Buy;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Shop extends Event {

    public String use = "GLD";
    public Map<String, Integer> sale = new HashMap<>();
    public List<Integer> price = new ArrayList<>();
    public List<String> sellList = new ArrayList<>();
    public String sell;

    public Shop(String use, String sell, int eventnum) {
        super("", "8,5", eventnum);
        // Only the KEYGLD kind swaps both animation frames to another sprite column; other kinds
        // keep the superclass frames.
        if (use.equals("KEYGLD")) {
            frames[0] = Art.sprites[0][14];
            frames[1] = Art.sprites[1][14];
        }
        this.use = use;
        this.sell = sell;
        // Entries look like "item:amount-price", separated by commas
        String[] sales = sell.split(",");
        for (int i = 0; i < sales.length; i++) {
            String[] selling = sales[i].split(":");
            // For "ATK:2-20", kv is {"2","20"}, so amount 2 goes into the map and 20 into price. A
            // repeated item name overwrites its map amount but adds a second list entry; an entry
            // lacking ':' or '-' throws.
            String[] kv = selling[1].split("-");
            int price = Integer.parseInt(kv[1]);
            sale.put(selling[0], Integer.parseInt(kv[0]));
            sellList.add(selling[0]);
            this.price.add(price);
        }
        this.eventnum = eventnum;
    }

    public void render(Screen screen) {
        super.render(screen);
    }

    public void interact(Player player) {
        Buy.shop(this, player);
    }

    /**
     * selection indexes sellList and price together, so it must be below their size.
     */
    public Integer getprice(Player player, int selection) {
        if (use.equalsIgnoreCase("UPGLD")) {
            return price.get(selection) + (player.get("shop.upprice"));
        } else if (use.equalsIgnoreCase("DOWNGLD")) {
            return price.get(selection) + (player.get("shop.downprice"));
        } else if (use.equalsIgnoreCase("KEYGLD")) {
            return price.get(selection);
        }
        return price.get(selection);
    }
}
