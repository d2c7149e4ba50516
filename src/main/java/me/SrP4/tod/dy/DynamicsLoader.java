/*
 * Loads the game's settings and content from XML. Options come from the written file or the
 * shipped asset. Monster, item, dialog and animation templates go into the static registries of
 * their classes. The tower of levels is then built, with each floor's tiles decoded from a PNG
 * through a colour-to-tile table. A save is applied on top of a freshly built tower: its status
 * values, visited floors and a per-level bitmask of removed entities, after which the player is
 * moved to the saved floor and cell. loaddata must run before newentity, LoadSavefile or
 * setbuttons, since they use the game and input it stores and the item and monster templates it
 * fills.
 */
package me.SrP4.tod.dy;

import android.graphics.Bitmap;
import android.support.annotation.RequiresApi;

import com.example.mymagictower.MainActivity;

import org.jdom.Document;
import org.jdom.Element;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.SrP4.tod.InputHandler;
import me.SrP4.tod.TowerMain;
import me.SrP4.tod.level.Door;
import me.SrP4.tod.level.Event;
import me.SrP4.tod.level.Item;
import me.SrP4.tod.level.Level;
import me.SrP4.tod.level.Monster;
import me.SrP4.tod.level.NPC;
import me.SrP4.tod.level.Player;
import me.SrP4.tod.level.Shop;
import me.SrP4.tod.level.Stairs;
import me.SrP4.tod.level.Tile;
import me.SrP4.tod.screen.Animation;
import me.SrP4.tod.screen.Art;
import me.SrP4.tod.ui.Dialog;
import me.SrP4.tod.ui.UI;

/**
 * 读取设置、数据、地图和存档
 *
 */
@RequiresApi(api = 21)
public class DynamicsLoader {
    /**
     * Floor of the save that loadSaveplayer read last.
     */
    public static int floor;
    /**
     * Insertion order is kept, so getoptions yields the options in the order the file lists them.
     */
    private static Map<String, Integer> options = new LinkedHashMap<String, Integer>();
    /**
     * Set by loaddata. newentity hands game and input to each new Player and Stairs, and
     * LoadSavefile and setbuttons use game.
     */
    private static TowerMain game;
    private static InputHandler input;

    /**
     * Options from the file SaveOption writes, else the shipped defaults.
     */
    public static void loadoptions() {
        // A fresh map ensures that keys absent from the newly read file do not linger from an
        // earlier load.
        options = new LinkedHashMap<String, Integer>();
        File file = new File(TowerMain.path + "/mota40.out/option.xml");
        // The file under TowerMain.path wins when it exists, otherwise the asset is used. XMLFile
        // returns null on a read failure, so getRootElement then throws.
        Document doc = file.exists() ? XMLFile.file(file.getPath()) : XMLFile.asset("option.xml");
        for (Element option : children(doc.getRootElement(), "option")) {
            // A missing value reads as 0 through num. When a key repeats, the later entry replaces
            // the earlier one.
            options.put(option.getAttributeValue("key"), num(option, "value"));
        }
    }

    public static int getoption(String key) {
        // The key must be present: a missing key's null fails unboxing with a
        // NullPointerException.
        return options.get(key);
    }

    public static void setoption(String key, int value) {
        options.put(key, value);
    }

    public static Map<String, Integer> getoptions() {
        // Returns the field itself, so a caller's edits change the live options.
        return options;
    }

    /**
     * Loads tiles, monsters, items, dialogs and animations, then builds the tower.
     */
    public static void loaddata(TowerMain game, InputHandler input, MainActivity ma) {
        DynamicsLoader.game = game;
        DynamicsLoader.input = input;
        // Every one of the 17 tile slots gets a single frame, entry [i][2] of Art.sprites, so Art
        // must already hold that many rows.
        for (int i = 0; i < Tile.tiles.length; i++) {
            Tile.tiles[i] = new Tile(Art.sprites[i][2]);
        }
        for (Element m : children(XMLFile.asset("monster.xml").getRootElement(), "monster")) {
            // Monsters are keyed "enemy" + id. A level entity whose type starts with "enemy" is
            // created from this key by Event.newInstance in newentity.
            Event.entities.put("enemy" + m.getAttributeValue("id"), new Monster(m.getAttributeValue("name"),
                    m.getAttributeValue("sprite"), num(m, "hp"), num(m, "attack"), num(m, "defense"), num(m, "exp"),
                    num(m, "gold"), num(m, "eventnum"), m.getAttributeValue("special"), num(m, "atkid"),
                    num(m, "burstid"), num(m, "burstodd"), num(m, "missodd")));
        }
        for (Element i : children(XMLFile.asset("item.xml").getRootElement(), "item")) {
            String key = i.getAttributeValue("key");
            // Keyed by the key attribute. A level's Item entity looks a template up by its name
            // attribute and places the result of getclone.
            Item.items.put(key, new Item(key, i.getAttributeValue("name"), i.getAttributeValue("frame"),
                    i.getAttributeValue("give"), i.getAttributeValue("text")));
        }
        for (Element d : children(XMLFile.asset("dialog.xml").getRootElement(), "dialog")) {
            Dialog dialog = new Dialog(num(d, "num"));
            for (Element s : children(d, "say")) {
                // Say lines are added in document order. An event attribute that is absent becomes
                // 0.
                dialog.putindex(s.getAttributeValue("sprite"), s.getAttributeValue("title"), s.getAttributeValue("text"),
                        s.getAttributeValue("require"), s.getAttributeValue("selection"), num(s, "event"));
            }
            // Keyed by num, so a repeated num replaces the earlier dialog.
            Dialog.dialogs.put(dialog.num, dialog);
        }
        for (Element a : children(XMLFile.asset("animation.xml").getRootElement(), "animation")) {
            Animation anima = new Animation();
            anima.name = a.getAttributeValue("name");
            anima.bitmap = a.getAttributeValue("bitmap");
            for (Element f : children(a, "frame")) {
                Animation.AnimationFrame frame = anima.new AnimationFrame();
                // A frame with no sound gets the empty string rather than null.
                frame.sound = f.getAttributeValue("sound", "");
                for (Element b : children(f, "bitmap")) {
                    Animation.AnimationFrame.BitmapData bd = frame.new BitmapData();
                    bd.cut = num(b, "cut");
                    bd.x = num(b, "x");
                    bd.y = num(b, "y");
                    bd.zoomx = num(b, "zoomx");
                    bd.zoomy = num(b, "zoomy");
                    bd.angle = num(b, "angle");
                    bd.opacity = num(b, "opacity");
                    // Only a value of 1 gives true; a missing attribute reads as 0 and gives
                    // false.
                    bd.turn = num(b, "turn") == 1;
                    frame.putBitmap(bd);
                }
                anima.putFrame(frame);
            }
            Animation.putAnimation(anima.name, anima);
        }
        // The tower is built only after the templates, because newentity clones item templates and
        // instantiates enemies from Event.entities.
        loadlevels(XMLFile.asset("level.xml"));
        // This is the first Player that findplayer meets.
        UI.player = findplayer();
    }

    /**
     * Builds Level.levels from a document in the format GameSaver.SaveLevel writes, with each
     * floor's tiles from map/floor.png.
     */
    public static void loadlevels(Document doc) {
        // Cleared first so that a reload replaces the tower instead of merging into it.
        Level.levels.clear();
        Map<Integer, Integer> define = new HashMap<Integer, Integer>();
        for (Element pixel : children(doc.getRootElement().getChild("define"), "pixel")) {
            String[] rgb = pixel.getAttributeValue("rgb").split(",");
            // Packs "r,g,b" into an opaque ARGB int so it can be compared with Bitmap.getPixel.
            // For example, "255,0,0" gives 0xFFFF0000. A pixel that is not fully opaque never
            // matches.
            define.put(0xFF000000 | Integer.parseInt(rgb[0]) << 16 | Integer.parseInt(rgb[1]) << 8
                    | Integer.parseInt(rgb[2]), num(pixel, "bind"));
        }
        for (Element l : children(doc.getRootElement(), "level")) {
            Level level = new Level();
            level.floor = num(l, "floor");
            // Each floor's image is read over XTILES by YTILES cells, one pixel per cell, so the
            // image must be at least that large.
            Bitmap map = Art.readfile("map/" + level.floor + ".png");
            for (int x = 0; x < Level.XTILES; x++) {
                for (int y = 0; y < Level.YTILES; y++) {
                    level.tiles[x][y] = define.get(map.getPixel(x, y));
                }
            }
            for (Element e : children(l, "entity")) {
                Event event = newentity(e);
                // The position comes from the x and y attributes after creation. The type
                // attribute is also passed to addEntity.
                event.setPos(num(e, "x"), num(e, "y"));
                level.addEntity(event, e.getAttributeValue("type"));
            }
            // Keyed by floor, so a repeated floor number replaces the earlier level.
            Level.levels.put(level.floor, level);
        }
    }

    /**
     * Chooses the class from the type attribute. Stairs get 0 for up and 1 for down, Item needs a
     * name that loaddata registered, and any unrecognised type becomes a plain Event.
     */
    private static Event newentity(Element e) {
        String type = e.getAttributeValue("type");
        int eventnum = num(e, "eventnum");
        Event event;
        if (type.equals("Player")) {
            event = new Player(game, input);
        } else if (type.equals("StairsUp") || type.equals("StairsDown")) {
            Stairs stairs = new Stairs(game, type.equals("StairsUp") ? 0 : 1, num(e, "tx"), num(e, "ty"), eventnum);
            // The target floor is set only when the attribute exists; otherwise the Stairs keep
            // whatever their constructor chose.
            if (e.getAttributeValue("tfloor") != null) stairs.settfloor(num(e, "tfloor"));
            event = stairs;
        } else if (type.equals("Door")) {
            event = new Door(num(e, "color"), e.getAttributeValue("require"), eventnum);
        } else if (type.equals("Item")) {
            event = Item.items.get(e.getAttributeValue("name")).getclone();
        } else if (type.equals("NPC")) {
            event = new NPC(num(e, "saynum"), num(e, "remove") == 1, num(e, "sprite"), eventnum);
        } else if (type.equals("Shop")) {
            event = new Shop(e.getAttributeValue("use"), e.getAttributeValue("sell"), eventnum);
        } else if (type.startsWith("enemy")) {
            event = Event.newInstance(type);
        } else {
            event = new Event("", "", eventnum);
        }
        // An explicit eventnum overrides the value the constructor set, for example the 0 that
        // Player passes. Without the attribute the constructor's value stays.
        if (e.getAttributeValue("eventnum") != null) event.eventnum = eventnum;
        if (e.getAttributeValue("bitmap") != null) event.setbitmap(e.getAttributeValue("bitmap"));
        return event;
    }

    /**
     * Returns the player of the first level, in Level.levels iteration order, that has one, or
     * null when no level does.
     */
    private static Player findplayer() {
        for (Level level : Level.levels.values()) {
            if (level.player != null) return level.player;
        }
        return null;
    }

    /**
     * Rebuilds the tower as new, applies save n (none for -1, a new game) and puts the game there.
     */
    public static void LoadSavefile(int n) {
        // Rebuilds from the asset because a save records only removals and player state, which are
        // applied to a new tower.
        loadlevels(XMLFile.asset("level.xml"));
        Player player = findplayer();
        // For a new game (n is -1) the player starts on whichever floor the level data places it.
        int tofloor = player.level.floor;
        if (n >= 0) {
            Element root = XMLFile.file(savefile(n)).getRootElement();
            Element saved = root.getChild("player");
            // Cleared first, so a stat the constructor set but the save lacks reads as 0 through
            // Player.get instead of keeping its default.
            player.getstatus().clear();
            readstatus(saved, player.getstatus());
            for (String been : saved.getAttributeValue("beenfloor").split(",")) {
                // Empty pieces are skipped: an empty attribute splits into [""] and marks no
                // floor.
                if (!been.equals("")) player.setbeenfloor(Integer.parseInt(been));
            }
            for (Element l : children(root, "level")) {
                // Each saved level's "e" attribute holds comma-separated words for removeentities.
                // The floor must exist in the rebuilt tower.
                removeentities(Level.levels.get(num(l, "floor")), l.getAttributeValue("e").split(","));
            }
            tofloor = num(saved, "floor");
            // The player leaves the level the data placed it on before joining the saved floor.
            // Its position is set last.
            player.level.removeentity(player);
            Level.levels.get(tofloor).addEntity(player, "Player");
            player.setPos(num(saved, "x"), num(saved, "y"));
        }
        // Both the start floor and the saved floor count as visited, which the lift reads through
        // beenfloor.
        player.setbeenfloor(tofloor);
        UI.player = player;
        // The floor, level and music are set before loadin, and the buttons are set afterwards
        // from the restored status.
        game.setfloor(tofloor);
        game.level = Level.levels.get(tofloor);
        game.getmusic().floor_play(tofloor);
        game.loadin();
        setbuttons(player);
    }

    /**
     * Hides the context buttons, then shows Book / Lift / Shop1 / Shop2 for what the player holds
     * or has used.
     */
    public static void setbuttons(Player player) {
        MainActivity ma = game.getma();
        // Clearing first stops buttons from an earlier game surviving into one where the items are
        // not held.
        ma.cleanbutton();
        if (player.have("item.book")) ma.setbookbutton();
        if (player.have("item.lift")) ma.setliftbutton();
        if (player.have("used.upshop")) ma.setshop1button();
        if (player.have("used.downshop")) ma.setshop2button();
    }

    /**
     * Marks removed what GameSaver.getentityarray packed: list index with the first Player
     * skipped, bit 31 - i%32 of word i/32.
     */
    private static void removeentities(Level level, String[] words) {
        // Worked example: entity index 33 reads word 1 at bit 31 - 1 = 30. Index 0 uses bit 31,
        // the sign bit, so the word "-2147483648" marks index 0 alone. Matching relies on
        // getEntities listing entities in the same order as at save time, which the rebuild from
        // the same asset provides.
        boolean skipped = false;
        int i = 0;
        for (Event event : level.getEntities()) {
            // Only the first Player is skipped; any later one consumes an index like other
            // entities.
            if (event instanceof Player && !skipped) {
                skipped = true;
                continue;
            }
            if ((Integer.parseInt(words[i / 32]) >>> (31 - i % 32) & 1) == 1) event.removed = true;
            i++;
        }
    }

    /**
     * The status of save n; floor is set to its floor.
     */
    public static Map<String, Integer> loadSaveplayer(int n) {
        // Reads only the player element and leaves the tower untouched, so save slots can be
        // listed. It sets the static floor as a side result.
        Element saved = XMLFile.file(savefile(n)).getRootElement().getChild("player");
        floor = num(saved, "floor");
        Map<String, Integer> status = new HashMap<String, Integer>();
        readstatus(saved, status);
        return status;
    }

    private static void readstatus(Element saved, Map<String, Integer> status) {
        // Keys and values are parallel colon-separated lists, and the i-th key takes the i-th
        // value.
        String[] keys = saved.getChild("status").getAttributeValue("key").split(":");
        String[] values = saved.getChild("status").getAttributeValue("value").split(":");
        for (int i = 0; i < keys.length; i++) {
            status.put(keys[i], Integer.parseInt(values[i]));
        }
    }

    private static String savefile(int n) {
        return TowerMain.path + "/mota40.out/save" + n + ".xml";
    }

    private static int num(Element e, String name) {
        // A missing attribute reads as 0. Non-numeric text throws a NumberFormatException.
        return Integer.parseInt(e.getAttributeValue(name, "0"));
    }

    @SuppressWarnings("unchecked")
    private static List<Element> children(Element e, String name) {
        // JDOM's getChildren returns a raw List, hence the unchecked cast.
        return e.getChildren(name);
    }
}
