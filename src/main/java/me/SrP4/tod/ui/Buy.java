/*
 * Runs the shop screen in three steps that share static state with the UI base class: shop() opens
 * a shop and records it, showshopui() draws it each frame, and shopping() turns key presses into
 * moving the cursor, buying or leaving. Only one shop can be open at a time, and hasshop marks
 * whether one is open. Gold shops charge shop.getprice(), while a shop whose use is "EXP" checks
 * shop.price and takes payment from "stat.exp". Arrow and confirm keys share one timer, so
 * auto-repeat is limited to one step every kpint milliseconds.
 */
package me.SrP4.tod.ui;

import android.os.Build;
import android.support.annotation.RequiresApi;

import me.SrP4.tod.InputHandler;
import me.SrP4.tod.level.Player;
import me.SrP4.tod.level.Shop;
import me.SrP4.tod.screen.Art;
import me.SrP4.tod.screen.Font;
import me.SrP4.tod.screen.Screen;
import me.SrP4.tod.sound.Sound;

/**
 * 商店UI类，持有购买函数
 *
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Buy extends UI {

	/**
	 * 起始坐标
	 */
	private static final int STARTX = 240,STARTY = 80;

    /**
     * 玩家拥有的商店（当前对话的商店）
     */
	private static Shop shop;
	
	/**
	 * 是否拥有商店
	 */
	protected static boolean hasshop = false;

    /**
     * 销售商品长度
     */
    private static int selllen = 0;

    /**
     * 当前选择的商品序号
     */
    private static int selection = 0;
	
	/**
	 * 时间缓存，用于实现按键时间间隔
	 */
	private static long lastkp = System.currentTimeMillis();

    /**
     * 按键响应时间间隔
     */
	private static short kpint = 200;
	
	/**
	 * 商店函数，调用会打开神秘商店UI
	 * @param shop 当前商店
	 * @param p 当前玩家
	 */
	public static void shop(Shop shop,Player p){
		// The player is saved in the shared static field that showshopui and shopping read later,
		// so shop() must run before either of them.
		player = p;
		hasshop = true;
		Buy.shop = shop;
		//销售商品数量
		selllen = shop.sellList.size();
		// Restarting the timer here means a confirm key still held from the dialog that opened the
		// shop cannot buy anything in the first 200 ms.
		lastkp = System.currentTimeMillis();
		//失去移动权
		p.canmove = false;
		//判定商店类型
		if(shop.use.equalsIgnoreCase("UPGLD")){
			// The "used.*" flags are set to 1 each time a shop opens, no matter whether anything
			// is bought.
			player.put("used.upshop", 1);
			player.getgame().getma().setshop1button();
		}else if(shop.use.equalsIgnoreCase("DOWNGLD")){
			player.put("used.downshop", 1);
			player.getgame().getma().setshop2button();
		}else if(shop.use.equalsIgnoreCase("KEYGLD")){
			player.put("used.keyshop", 1);
		}
	}
	
	/**
	 * 当目前有商店时，显示商店UI
	 * @param screen
	 */
	protected static void showshopui(Screen screen){
		// Each shop type draws the same three option rows at y 254, 294 and 334, 40 pixels apart.
		screen.render(Art.shop, STARTX, STARTY);
		if(shop.use.equalsIgnoreCase("UPGLD")){
			Font.middledraw(screen, "贪婪之神", 400, 108, 30);
			shop.render(screen, 266, 106);
			Font.draw(screen,"可怜的人类啊！让我们", 296, 154);
			Font.draw(screen,"做一笔交易吧，只要你", 296, 174);
			Font.draw(screen,"给我钱，我能将钱转化", 296, 194);
			Font.draw(screen,"为你的力量！", 296, 214);
			// For both gold shops, all three lines show the price of the currently selected item,
			// so every line shows the same number and it changes as the cursor moves.
			Font.draw(screen,"增加600生命值("+ shop.getprice(player,selection)+"金币)", 288, 254);
			Font.draw(screen,"增加4攻击力("+ shop.getprice(player,selection)+"金币)", 288, 294);
			Font.draw(screen,"增加4防御力("+ shop.getprice(player,selection)+"金币)", 288, 334);
		}else if(shop.use.equalsIgnoreCase("DOWNGLD")){
			Font.middledraw(screen, "贪欲之神", 400, 108, 30);
			shop.render(screen, 266, 106);
			Font.draw(screen,"可怜的人类啊！只要你", 296, 154);
			Font.draw(screen,"给我钱，我能将你的钱", 296, 174);
			Font.draw(screen,"转化为更多的力量！", 296, 194);
			Font.draw(screen,"增加8000生命值("+ shop.getprice(player,selection)+"金币)", 288, 254);
			Font.draw(screen,"增加15攻击力("+ shop.getprice(player,selection)+"金币)", 288, 294);
			Font.draw(screen,"增加15防御力("+ shop.getprice(player,selection)+"金币)", 288, 334);
		}else if(shop.use.equalsIgnoreCase("KEYGLD")){
			Font.middledraw(screen, "小偷", 400, 108, 30);
			shop.render(screen, 266, 106);
			Font.draw(screen,"嘿，老兄！", 296, 154);
			Font.draw(screen,"是不是又缺钥匙了？", 296, 174);
			Font.draw(screen,"我这里卖的钥匙，绝对", 296, 194);
			Font.draw(screen,"货真价实！", 296, 214);
			// The key shop always shows three separate prices, fixed at indices 0, 1 and 2,
			// whatever is selected.
			Font.draw(screen,"购买 黄钥匙 ("+ shop.getprice(player,0)+"金币)", 288, 254);
			Font.draw(screen,"购买 蓝钥匙("+ shop.getprice(player,1)+"金币)", 288, 294);
			Font.draw(screen,"购买 红钥匙("+ shop.getprice(player,2)+"金币)", 288, 334);
		}
		// The cursor y is 40*selection+248, so selection 0, 1 and 2 land at 248, 288 and 328, just
		// above the text rows at 254, 294 and 334.
		screen.render(Art.sprites[10][4],STARTX+16 , 40*selection+208+40);
		Font.draw(screen, "-空格键购买，ESC退出，上下键选择-", 240+36, 376, 14);
	}
	
	/**
	 * ui按键判定
	 * @param input 按键输入
	 */
	protected static void shopping(InputHandler input){
		//判断input
		if(input.cursor_down.down){
			// Moving past either end wraps around: with selllen 3, pressing down at selection 2
			// goes to 0, and pressing up at 0 goes to 2.
			if(System.currentTimeMillis()-lastkp > kpint){
				if(selection+1 < selllen){
					selection++;
				}else{
					selection = 0;
				}
				Sound.select.play();
				lastkp = System.currentTimeMillis();
			}
		}else if(input.cursor_up.down){
			if(System.currentTimeMillis()-lastkp > kpint){
				if(selection > 0){
					selection--;
				}else{
					selection = selllen-1;
				}
				Sound.select.play();
				lastkp = System.currentTimeMillis();
			}
		}else if(input.escape.down){
			// Escape is not held back by the timer, and it resets selection so the next shop opens
			// with its first item selected.
			Sound.escape.play();
			hasshop = false;
			selection = 0;
			player.canmove = true;
		}else if(input.confirm.down){
			if(System.currentTimeMillis()-lastkp > kpint){
				// Gold shops must pass the getprice check, while the "EXP" shop compares stat.exp
				// against shop.price; any other use value always goes to the error sound.
				if(((shop.use.equalsIgnoreCase("UPGLD")||shop.use.equalsIgnoreCase("DOWNGLD")||shop.use.equalsIgnoreCase("KEYGLD"))&&player.get("stat.gold")>= shop.getprice(player,selection)) || (shop.use.equalsIgnoreCase("EXP")&&player.get("stat.exp")>=shop.price.get(selection))){
					// Adds the item's sale amount to the player stat named by the sellList entry,
					// and does this before any payment is taken.
					player.put(shop.sellList.get(selection),player.get(shop.sellList.get(selection))+shop.sale.get(shop.sellList.get(selection)));
					// Buying defense or hp also resets the "hideend.allatk" counter to 0.
					if(shop.sellList.get(selection).equals("stat.defense") || shop.sellList.get(selection).equals("stat.hp")) player.put("hideend.allatk", 0);
					// A level purchase raises stat.level first and then calls levelUp().
					if(shop.sellList.get(selection).equals("stat.level")) player.levelUp();

					if(shop.use.equalsIgnoreCase("UPGLD")){
						// The gold is taken before "shop.upprice" goes up, so the amount charged
						// is the getprice value from before the counter changes.
						player.put("stat.gold", player.get("stat.gold")-shop.getprice(player,selection));
						player.put("shop.upprice", player.get("shop.upprice")+1);
						Sound.buy.play();
					}else if(shop.use.equalsIgnoreCase("DOWNGLD")){
						player.put("stat.gold", player.get("stat.gold")-shop.getprice(player,selection));
						player.put("shop.downprice", player.get("shop.downprice")+2);
						Sound.buy.play();
					}else if(shop.use.equalsIgnoreCase("KEYGLD")){
						player.put("stat.gold", player.get("stat.gold")-shop.getprice(player,selection));
						Sound.buy.play();
					}else{
						// This branch serves the "EXP" shop and takes its cost from stat.exp.
						player.put("stat.exp", player.get("stat.exp")-shop.getprice(player,selection));
						Sound.buy.play();
					}
				}else{
					Sound.error.play();
				}
				// The timer restarts after both a purchase and a failed one, so holding the key
				// retries at most once every 200 ms.
				lastkp = System.currentTimeMillis();
			}
		}
	}
}
