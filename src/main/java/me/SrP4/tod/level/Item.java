package me.SrP4.tod.level;

import android.os.Build;
import android.support.annotation.RequiresApi;

import java.util.HashMap;
import java.util.Map;

import me.SrP4.tod.sound.Sound;
import me.SrP4.tod.ui.Dialog;

/**
 * 道具：踩到时把各项数值加给玩家，然后消失。
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Item extends Event {
	/**
	 * Item templates by key, the name attribute of a level's Item entity.
	 */
	public static Map<String, Item> items = new HashMap<String, Item>();

	public String key;
	/**
	 * Status key to the amount that taking the item adds, e.g. "item.yellowkey" to 1.
	 */
	private Map<String, Integer> gives = new HashMap<String, Integer>();
	private String text;

	/**
	 * give is "key:amount" entries separated by commas, e.g. "stat.hp:200".
	 */
	public Item(String key, String name, String frame, String give, String text) {
		super(name, frame, 0);
		this.key = key;
		this.text = text;
		for (String entry : give.split(",")) {
			gives.put(entry.split(":")[0], Integer.parseInt(entry.split(":")[1]));
		}
	}

	public boolean contains(String statuskey) {
		return gives.containsKey(statuskey);
	}

	@Override
	public void interact(Player player) {
		for (Map.Entry<String, Integer> entry : gives.entrySet()) {
			player.put(entry.getKey(), player.get(entry.getKey()) + entry.getValue());
		}
		Sound.pickup.play();
		remove();
		Dialog.dialog(0, player, this, "get", name, text);
		if (contains("item.book")) player.getgame().getma().setbookbutton();
		if (contains("item.lift")) player.getgame().getma().setliftbutton();
	}
}
