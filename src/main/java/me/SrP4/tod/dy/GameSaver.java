/*
 * Writes game state to GBK-encoded, tab-indented XML files under TowerMain.path using JDOM.
 * SaveGame stores the player's position, visited floors and status map. For each floor it stores
 * only a bitmask of removed entities, and drops floors where nothing was removed. SaveLevel
 * instead writes every entity with its full attributes, after a 17-entry colour table. The
 * savingmap flag is shared state: each of those two entry points sets it, and the full-dump
 * getlevel reads it to choose how stair targets are written. SaveOption writes the loader's option
 * map, and LoadGame only delegates to DynamicsLoader.
 */
package me.SrP4.tod.dy;

import android.support.annotation.RequiresApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.SrP4.tod.TowerMain;
import me.SrP4.tod.level.Door;
import me.SrP4.tod.level.Event;
import me.SrP4.tod.level.Item;
import me.SrP4.tod.level.Level;
import me.SrP4.tod.level.NPC;
import me.SrP4.tod.level.Player;
import me.SrP4.tod.level.Shop;
import me.SrP4.tod.level.Stairs;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * 存档类
 *
 */

@RequiresApi(api = 21)
public class GameSaver {
    /**
     * Set true by SaveLevel and false by SaveGame; only the two-argument getlevel reads it, so it
     * has to be set before that method runs.
     */
    private static boolean savingmap = false;
    /**
     * 保存游戏存档
     *
     * @param savenum 存档号
     * @param saveplayer 玩家实例
     */
    public static void SaveGame(int savenum,Player saveplayer){
        savingmap=false;
        // The directory is made first so that createNewFile and the FileOutputStream below have a
        // parent to write into; any failure here or later is only printed, so the caller gets no
        // signal that the save failed.
        String path = TowerMain.path +"/mota40.out/";
        File dir = new File(path);
        if (!dir.exists()) {
            System.out.println("create a dir");
            dir.mkdirs();
        }
        String savefile = TowerMain.path +"/mota40.out/" + "save" + savenum + ".xml";
        File file = new File(savefile);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Floors are looked up by the loop index, so the map's keys are expected to run from 0 to
        // size-1; a missing key makes levels.get return null and the .floor read inside getlevel
        // throw.
        Map<Integer,Level> levels = Level.levels;
        Element root = new Element("levels");
        Document doc = new Document(root);
        // The player element goes first, ahead of all level elements.
        Element player = getplayer(saveplayer);
        root.addContent(player);
        for (int i = 0;i<levels.size();i++){
            // The three-argument getlevel returns null for a floor with no removed entities, so
            // such floors are simply absent from the save file.
            Element level = getlevel(levels,i,saveplayer);
            if (level!=null)
                root.addContent(level);
        }
        // All three writers here use GBK and a tab indent, so their files share one layout;
        // try-with-resources closes the stream even when output throws.
        Format format = Format.getPrettyFormat();
        format.setEncoding("GBK");
        format.setIndent("\t");
        XMLOutputter xmlOut = new XMLOutputter(format);
        try (FileOutputStream out = new FileOutputStream(savefile)) {
            xmlOut.output(doc,out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Element getplayer(Player saveplayer) {
        Element player = new Element("player");
        player.setAttribute("floor", "" + saveplayer.level.floor);
        player.setAttribute("x", "" + saveplayer.x);
        player.setAttribute("y", "" + saveplayer.y);
        String beenfloorstr = "";
        // Floors are joined with commas and no trailing separator, e.g. floors 1, 2 and 5 become
        // "1,2,5"; an empty array gives an empty string.
        int[] beenfloorarray = saveplayer.getfloorarray();
        for (int i = 0;i < beenfloorarray.length;i++) {
            if (i != beenfloorarray.length -1)
                beenfloorstr = beenfloorstr + beenfloorarray[i] + ",";
            else
                beenfloorstr = beenfloorstr + beenfloorarray[i];
        }
        player.setAttribute("beenfloor", beenfloorstr);
        String allstatukeys = "";
        String allstatuvalues = "";
        boolean isfirst = true;
        Element status = new Element("status");
        // Keys and values are built in one pass into two parallel colon-separated attributes, so
        // the nth key pairs with the nth value. For example, entries hp=1000 and attack=10 give
        // key="hp:attack" and value="1000:10", in the map's iteration order. A key must not
        // contain ':' or the pairing would shift.
        Map<String,Integer> playerdata = saveplayer.getstatus();
        Set<String> keys = playerdata.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!isfirst) {
                allstatukeys = allstatukeys + ":";
                allstatuvalues = allstatuvalues + ":";
            }
            allstatukeys = allstatukeys + key;
            allstatuvalues = allstatuvalues + playerdata.get(key);
            isfirst = false;
        }
        status.setAttribute("key",allstatukeys);
        status.setAttribute("value",allstatuvalues);
        player.addContent(status);
        return player;
    }

    /**
     * Encodes one floor as its number plus the removed-entity bitmask from getentityarray, written
     * as comma-separated signed ints.
     */
    private static Element getlevel(Map<Integer,Level> levels,int floornum,Player saveplayer) {
        String floor = "" + levels.get(floornum).floor;
        Element level = new Element("level");
        level.setAttribute("floor", floor);
        //event
        String entitystr = "";
        int[] entityarray = getentityarray(levels.get(floornum).getEntities());
        for (int i = 0;i < entityarray.length;i++) {
            if (i != entityarray.length -1)
                entitystr = entitystr + entityarray[i] + ",";
            else
                entitystr = entitystr + entityarray[i];
        }
        level.setAttribute("e", entitystr);
        // If every word is zero, nothing on the floor was removed and null is returned, which
        // SaveGame uses to leave the floor out.
        boolean isone = true;
        for (int i = 0;i < entityarray.length;i++) {
            if (entityarray[i] != 0) {
                isone = false;
                break;
            }
        }
        if (isone) {
            level = null;
        }
        return level;
    }
    /**
     * Builds a fixed table of 17 pixel elements, each binding an index from 0 to 16 to an RGB
     * triple. The loop bound and the switch cases must stay in step, or a pixel would be written
     * with only its bind attribute.
     */
    private static Element getdefine() {
        Element define = new Element("define");
        for (int i = 0;i <= 16;i++) {
            Element pixel = new Element("pixel");
            switch (i) {
                case 0:{
                    pixel.setAttribute("rgb", "0,0,0");
                    break;
                }
                case 1:{
                    pixel.setAttribute("rgb", "150,150,150");
                    break;
                }
                case 2:{
                    pixel.setAttribute("rgb", "0,174,239");
                    break;
                }
                case 3:{
                    pixel.setAttribute("rgb", "140,98,57");
                    break;
                }
                case 4:{
                    pixel.setAttribute("rgb", "255,0,0");
                    break;
                }
                case 5:{
                    pixel.setAttribute("rgb", "102,45,145");
                    break;
                }
                case 6:{
                    pixel.setAttribute("rgb", "202,211,255");
                    break;
                }
                case 7:{
                    pixel.setAttribute("rgb", "70,103,255");
                    break;
                }
                case 8:{
                    pixel.setAttribute("rgb", "0,168,51");
                    break;
                }
                case 9:{
                    pixel.setAttribute("rgb", "133,112,112");
                    break;
                }
                case 10:{
                    pixel.setAttribute("rgb", "86,0,0");
                    break;
                }
                case 11:{
                    pixel.setAttribute("rgb", "104,82,28");
                    break;
                }
                case 12:{
                    pixel.setAttribute("rgb", "203,154,151");
                    break;
                }
                case 13:{
                    pixel.setAttribute("rgb", "255,204,0");
                    break;
                }
                case 14:{
                    pixel.setAttribute("rgb", "216,0,255");
                    break;
                }
                case 15:{
                    pixel.setAttribute("rgb", "105,0,124");
                    break;
                }
                case 16:{
                    pixel.setAttribute("rgb", "142,99,150");
                    break;
                }
            }
            pixel.setAttribute("bind", "" + i);
            define.addContent(pixel);
        }
        return define;
    }
    /**
     * Writes each entity on the floor as its own element; type, x and y are always present, and
     * the other attributes depend on the entity's state and class.
     */
    private static Element getlevel(Map<Integer,Level> levels,int floornum) {
        String floor = "" + levels.get(floornum).floor;
        Element level = new Element("level");
        level.setAttribute("floor", floor);
        List<Event> events = levels.get(floornum).getEntities();
        for (int i = 0;i < events.size();i++) {
            Event event = events.get(i);
            Element entity = new Element("entity");
            entity.setAttribute("type", event.gettype());
            entity.setAttribute("x", "" + event.x);
            entity.setAttribute("y", "" + event.y);
            // eventnum is written only when nonzero. For a removed entity it is then overwritten
            // with -1, because that check comes later; Event.wake turns -1 back into 0.
            if (event.eventnum!=0)
                entity.setAttribute("eventnum", "" + event.eventnum);
            if (event.getbitmap() != null && !event.getbitmap().isEmpty()) {
                entity.setAttribute("bitmap", event.getbitmap());
            }
            if (event.removed) {
                entity.setAttribute("eventnum", "-1");
            }
            if (event instanceof Item) {
                entity.setAttribute("name", ((Item) event).key);
            }
            if (event instanceof  Stairs) {
                // -10000 is treated as "no target floor", so tfloor is left out.
                if (((Stairs) event).gettfloor() != -10000)
                    entity.setAttribute("tfloor","" + ((Stairs) event).gettfloor());
                // In a map dump the stair's own position is written as its target; otherwise the
                // stored tx and ty are used.
                if (savingmap) {
                    entity.setAttribute("tx",""+ ((Stairs) event).x);
                    entity.setAttribute("ty",""+ ((Stairs) event).y);
                }else {
                    entity.setAttribute("tx", "" + ((Stairs) event).tx);
                    entity.setAttribute("ty", "" + ((Stairs) event).ty);
                }
            }
            if (event instanceof  NPC) {
                entity.setAttribute("sprite","" + ((NPC) event).sprite);
                entity.setAttribute("saynum","" + ((NPC) event).saynum);
                // The disappear flag is stored as 1 or 0.
                entity.setAttribute("remove","" + (((NPC) event).disappear?1:0));
            }
            if (event instanceof  Door) {
                entity.setAttribute("color","" + ((Door) event).doortype);
                if (((Door) event).getrequire() != null)
                    entity.setAttribute("require",((Door) event).getrequire());
            }
            if (event instanceof Shop) {
                entity.setAttribute("use", "" + ((Shop)event).use);
                entity.setAttribute("sell", "" + ((Shop)event).sell);
            }
            level.addContent(entity);
        }
        return level;
    }

    /**
     * 单独保存地图
     */
    public static void SaveLevel() {
        // Selects the own-position branch for stairs in the two-argument getlevel; the flag stays
        // true until the next SaveGame call.
        savingmap = true;
        String savefile = TowerMain.path + "/out/level.xml";
        // mkdirs on the parent creates the out directory; unlike SaveGame, no file is created
        // beforehand and FileOutputStream creates it.
        new File(savefile).getParentFile().mkdirs();
        Map<Integer,Level> levels = Level.levels;
        Element root = new Element("levels");
        Document doc = new Document(root);
        Element pixels = getdefine();
        root.addContent(pixels);
        for (int i = 0;i<levels.size();i++){
            // Unlike SaveGame, every floor is written, including floors where nothing was removed.
            Element level = getlevel(levels,i);
            root.addContent(level);
        }
        Format format = Format.getPrettyFormat();
        format.setEncoding("GBK");
        format.setIndent("\t");
        XMLOutputter xmlOut = new XMLOutputter(format);
        try (FileOutputStream out = new FileOutputStream(savefile)) {
            xmlOut.output(doc,out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取存档
     *
     * @param loadnum 存档号
     */
    public static void LoadGame(int loadnum) {
        // Loading is handed off entirely; no state in this class is read or reset.
        DynamicsLoader.LoadSavefile(loadnum);
    }

    /**
     * Packs the removed flag of each non-player entity into 32-bit words, most significant bit
     * first. The shift parses as 1 << (31 - i % 32), so index 0 sets bit 31 (value -2147483648)
     * and index 33 sets bit 30 of array[1]. The array has size/32+1 words, so a size that is a
     * multiple of 32 gets an extra all-zero word.
     */
    private static int[] getentityarray(List<Event> entities) {
        int size = entities.size();
        int[] array = new int[size/32+1];
        boolean haveplayer = false;
        for (int i = 0;i < size;i++) {
            Event event;
            // After the first Player is found, reads move one index ahead, so the player takes no
            // bit and later entities close the gap. Example: [A, Player, B] with B removed. At i=1
            // the player is found and i steps back; the next pass reads B at index 2 and sets bit
            // 30 of word 0 (1073741824); the last pass has nothing left and continues.
            if (haveplayer) {
                if (i < size -1)
                    event = entities.get(i + 1);
                else
                    continue;
            }else {
                event = entities.get(i);
            }
            if (event instanceof Player && !haveplayer) {
                i--;
                haveplayer = true;
            }else if (event.removed){
                array[i / 32] = array[i / 32] | 1 << 32 - i % 32 - 1;
            }
        }
        return array;
    }

    public static void SaveOption()
    {
        String path = TowerMain.path + "/mota40.out/";
        File dir = new File(path);
        if (!dir.exists())
        {
            System.out.println("create a dir");
            dir.mkdirs();
        }
        String optionfile = TowerMain.path + "/mota40.out/" + "option.xml";
        File file = new File(optionfile);
        // createNewFile runs only when the file is absent; FileOutputStream below truncates an
        // existing file before writing.
        if (!file.exists())
        {
            try
            {
                file.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        Element option = getoption();
        Document doc = new Document(option);
        Format format = Format.getPrettyFormat();
        format.setEncoding("GBK");
        format.setIndent("\t");
        XMLOutputter xmlOut = new XMLOutputter(format);
        try (FileOutputStream out = new FileOutputStream(optionfile))
        {
            xmlOut.output(doc,out);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    private static Element getoption() {
        Element options=new Element("options");
        // Writes one option element per map entry, holding the key and the value as a decimal
        // string; an empty map gives an empty options root.
        Map<String,Integer> playerdata= DynamicsLoader.getoptions();
        Set<String> keys=playerdata.keySet();
        Iterator<String> iterator=keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Element option = new Element("option");
            option.setAttribute("key",key);
            option.setAttribute("value",String.valueOf(playerdata.get(key)));
            options.addContent(option);
        }
        return options;
    }
}
