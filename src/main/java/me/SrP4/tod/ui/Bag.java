/*
 * Shows a full-screen list of the items the player holds, with counts, and lets the player pick
 * one to use. usebag opens it, stops player movement and rebuilds the list through searchbagfile.
 * showbagui draws the list, and baging handles input for each call. All state is static: lindex is
 * the cursor and lindex_startnum the first index shown. haveitems and haveitemkey hold each item's
 * display name and status key at the same index.
 */
package me.SrP4.tod.ui;

import android.os.Build;
import android.support.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import me.SrP4.tod.InputHandler;
import me.SrP4.tod.level.Item;
import me.SrP4.tod.level.Level;
import me.SrP4.tod.level.Player;
import me.SrP4.tod.screen.Art;
import me.SrP4.tod.screen.Font;
import me.SrP4.tod.screen.Screen;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Bag extends UI {
    public static boolean usingbag = false;
    private static int lindex = 0;
    private static int lindex_startnum = 0;
    private static HashMap<String, Integer> items;
    private static ArrayList<String> haveitems = new ArrayList<>();
    private static ArrayList<String> haveitemkey = new ArrayList<>();
    public static void usebag(Player p) {
        player = p;
        usingbag = true;
        player.canmove = false;
        items = searchbagfile();
        // Resetting the timer means a key already held when the bag opens acts only after
        // bagpageint ms.
        bagtoggle = System.currentTimeMillis();
        lindex = 0;
        lindex_startnum = 0;
    }
    /**
     * Opens with the cursor at l and the window start at ln instead of 0.
     */
    public static void usebag(Player p, int l, int ln) {
        player = p;
        usingbag = true;
        player.canmove = false;
        items = searchbagfile();
        bagtoggle = System.currentTimeMillis();
        lindex = l;
        lindex_startnum = ln;
    }
    /**
     * Keeps status keys whose part before the first dot is item and whose count is nonzero. The
     * display name comes from the Item entry whose contains(key) is true. If several match, the
     * last one wins; if none match, the name stays empty. Order follows the status map's key
     * order.
     */
    protected static HashMap<String, Integer> searchbagfile() {
        haveitems = new ArrayList<>();
        haveitemkey = new ArrayList<>();
        HashMap<String, Integer> bag = new HashMap<String, Integer>();
        Map<String, Integer> status = player.getstatus();
        Set<String> keys = status.keySet();
        // 得到迭代器
        Iterator<String> it2 = keys.iterator();
        while (it2.hasNext()) {
            String key = it2.next();
            String name="";
            // 搜所有开头部分是"item"
            if (key.split("\\.")[0].equals("item")) {
                // 排除持有数为0的项目
                if (status.containsKey(key) && status.get(key) != 0) {
                    Set<String> itemset = Item.items.keySet();
                    Iterator<String> it3 = itemset.iterator();
                    while (it3.hasNext()) {
                        String itemkey = it3.next();
                        if (Item.items.get(itemkey).contains(key)) {
                            name = Item.items.get(itemkey).name;
                        }
                    }
                    bag.put(name, status.get(key));

                    haveitems.add(name);
                    haveitemkey.add(key);
                }
            }
        }
        return bag;
    }
    protected static void showbagui(Screen screen) {
        for (int i = 0; i < Level.XTILES; i++) {
            for (int j = 0; j < Level.YTILES; j++) {
                screen.render(Art.sprites[3][1], i * 32 + Level.X_OFFSET, j * 32 + Level.Y_OFFSET);
            }
        }
        Font.draw(screen, "选择你要使用的物品", 320 - Font.getStringWidth("选择你要使用的物品") / 2, 10);
        Font.draw(screen, "ESC键退出", 320 - Font.getStringWidth("ESC键退出") / 2, 455);

        for (int i = 0; i < haveitems.size(); i++) {
            String itemname = haveitems.get(i);
            // Items are laid out in two columns of 14 rows, with rows 28 px apart and columns 216
            // px apart. For i = lindex_startnum + 15 the name lands in column 1, row 1, at (424,
            // 68), and the count is right-aligned 200 px further right.
            Font.draw(screen, itemname, 208 + (i - lindex_startnum) / 14 * 216, 40 + (i - lindex_startnum) % 14 * 28);
            Font.rightdraw(screen, String.valueOf(items.get(itemname)), 208 + (i - lindex_startnum) / 14 * 216 + 200, 40 + (i - lindex_startnum) % 14 * 28);

        }

        Font.draw(screen, "*", 196 + (lindex - lindex_startnum) / 14 * 216, 40 + (lindex - lindex_startnum) % 14 * 28);
    }

    protected static void use(String strkey) {
        usingbag = false;
        player.canmove = true;
        // The bag is closed before the item is used, and the item is passed by its status key, not
        // its display name.
        player.useitem(strkey);
    }

    //包翻页时间间隔
    static int bagpageint = 200;
    /**
     * Time of the last accepted action. Each branch below acts only when more than bagpageint ms
     * have passed since it.
     */
    static long bagtoggle = System.currentTimeMillis();

    protected static void baging(InputHandler input) {
        boolean ismax = false;
        // Closing does not return, so the cursor updates below still run.
        if (input.escape.down) {
            usingbag = false;
            player.canmove = true;
        }
        if (input.left.down) {
            if (System.currentTimeMillis() - bagtoggle > bagpageint) {
                // Left and right move a whole column of 14; up and down move one row.
                lindex -= 14;
                bagtoggle = System.currentTimeMillis();
            }

        } else if (input.right.down) {
            if (System.currentTimeMillis() - bagtoggle > bagpageint) {
                // ismax records that the cursor was already on the last item, so the overflow
                // check below wraps to the top instead of clamping.
                if (lindex == items.size() - 1) {
                    ismax = true;
                }
                lindex += 14;
                bagtoggle = System.currentTimeMillis();
            }

        } else if (input.up.down) {
            if (System.currentTimeMillis() - bagtoggle > bagpageint) {
                lindex--;
                bagtoggle = System.currentTimeMillis();
            }
        } else if (input.down.down) {
            if (System.currentTimeMillis() - bagtoggle > bagpageint) {
                if (lindex == items.size() - 1) {
                    ismax = true;
                }
                lindex++;
                bagtoggle = System.currentTimeMillis();
            }
        } else if (input.confirm.down) {
            if (System.currentTimeMillis() - bagtoggle > bagpageint) {
                if (items.size() > 0) {
                    // Guarded by the size check because with an empty bag lindex ends at -1.
                    use(haveitemkey.get(lindex));
                }
            }
        }
        // The window shows 28 entries, from lindex_startnum to lindex_startnum + 27. Leaving it
        // shifts the window one column, so with start 0 a cursor of 28 makes the start 14.
        if (lindex > lindex_startnum + 27) {
            lindex_startnum += 14;
        }
        if (lindex < lindex_startnum) {
            lindex_startnum -= 14;
        }
        // Take 20 items. Down from 19 gives 20 with ismax set, so the cursor wraps to 0. Right
        // from 10 gives 24 without ismax, so it clamps to 19 with start (20 / 14 - 1) * 14 = 0.
        if (lindex >= items.size()) {
            if (!ismax) {
                lindex_startnum = (items.size() / 14 - 1) * 14;
                lindex = items.size() - 1;
            } else {
                lindex_startnum = 0;
                lindex = 0;
            }
        }
        // Moving above the first item wraps to the last: with 30 items, lindex becomes 29 and the
        // start becomes 14.
        if (lindex <= -1) {
            lindex_startnum = (items.size() / 14 - 1) * 14;
            lindex = items.size() - 1;
        }
        // With fewer than 14 items the formula gives -14, which is reset to 0 here. An empty bag
        // ends with lindex -1 and start 0.
        if (lindex_startnum <= -1) {
            lindex_startnum = 0;
        }
    }
}
