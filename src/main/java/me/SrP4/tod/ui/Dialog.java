/*
 * Plays scripted conversations: each Dialog, stored in the static dialogs map by number, holds an
 * ordered list of Sayindex entries, and the static fields hold the one conversation that is
 * currently open. npc() and dialog() open a conversation; init() moves forward to the next entry
 * whose require string passes judge() and loads its sprite, text and choices. shownpcui() draws
 * the current entry, and saying() handles input, applies the chosen branch and any event, then
 * calls init() again. When every entry is used up, chatend() closes the dialog.
 */
package me.SrP4.tod.ui;

import android.os.Build;
import android.support.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.HashMap;

import me.SrP4.tod.InputHandler;
import me.SrP4.tod.level.Event;
import me.SrP4.tod.level.NPC;
import me.SrP4.tod.level.Player;
import me.SrP4.tod.screen.Art;
import me.SrP4.tod.screen.Font;
import me.SrP4.tod.screen.Picture;
import me.SrP4.tod.screen.Screen;
import me.SrP4.tod.sound.Sound;

/**
 * 对话框类
 *
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Dialog extends UI {

	/**
	 * 所有对话的Hash表
	 */
	public static HashMap<Integer, Dialog> dialogs = new HashMap<Integer, Dialog>();

	/**
	 * 对话序号
	 */
	public int num;

	/**
	 * 是否拥有对话框
	 */
	protected static boolean hasdialog = false;

	/**
	 * 对话图片
	 */
	private static Picture bitmap = Art.sprites[0][0];

	/**
	 * 对话标题
	 */
	private static String title = "";

	/**
	 * 对话文本
	 */
	private static String text = "";

	/**
	 * 说话间隔
	 */
	private static int sayint = 200;

	/**
	 * 说话计时
	 */
	private static long saytoggle = System.currentTimeMillis();

	/**
	 * 对话框x坐标
	 */
	private static int x = 240;

	/**
	 * 对话框y坐标
	 */
	private static int y = 64;

	/**
	 * 当前选择序号
	 */
	private static int selection = 0;

	/**
	 * 玩家选项长度
	 */
	private static int selectsize = 0;

	/**
	 * 当目前触发后对话的事件序号
	 */
	private static int sayeventnum = 0;

	/**
	 * 当前说话的NPC
	 */
	private static NPC npc;

	/**
	 * 当前说话序号
	 */
	private static int sayingnum;

	/**
	 * 当前选择结果
	 */
	private static String []selects;

	/**
	 * 当前选择对应分支数值
	 */
	private static String []getstatus;

	/**
	 * 当前第几段对话
	 */
	private static int page;

	/**
	 * 当前目前拥有对话的事件
	 */
	private static Event entity;

	/**
	 * 按"#"分割后的对话文本行
	 */
	private static String[] textrows;

	/**
	 * 对话索引
	 */
	private ArrayList<Sayindex> sayindexs = new ArrayList<Sayindex>();

	/**
	 * One line of a conversation; sprite is "player", "event", "get", or "row,col" indices into
	 * Art.sprites.
	 */
	private class Sayindex{
		/**
		 * 头像函数字符串（当事件是获得物品，则用"get"表示，由于这时需要的是物品图标）
		 */
		protected String sprite;

		/**
		 * 标题
		 */
		protected String title;

		/**
		 * 对话内容
		 */
		protected String text;

		/**
		 * 判定条件
		 */
		protected String require;

		/**
		 * 选择对话结果
		 */
		protected String selection;

		/**
		 * 此轮对话的触发事件代号
		 */
		protected int sayeventnum;

		/**
		 * 构造器
		 * @param sprite 头像（为"event"是事件图片）
		 * @param title 标题
		 * @param text 对话内容
		 * @param require 判定条件
		 * @param selection 选项分支
		 * @param sayeventnum 触发事件
		 */
		public Sayindex(String sprite, String title, String text, String require, String selection,
				int sayeventnum) {
			this.sprite = sprite;
			this.title = title;
			this.text = text;
			this.require = require;
			this.selection = selection;
			this.sayeventnum = sayeventnum;
		}
	}

	/**
	 * 构建对话列表
	 *
	 * @param num 对话序号
	 */
	public Dialog(int num) {
		// A new Dialog has no entries; entries are added in order with putindex, and the order
		// they are added in is the order they are shown.
		this.num = num;
	}

	/**
	 * 添加索引
	 *
	 * @param sprite 头像（为"event"是事件图片）
	 * @param title 标题
	 * @param text 对话内容
	 * @param require 判定条件
	 * @param selection 选项分支
	 * @param sayeventnum 触发事件
	 */
	public void putindex(String sprite, String title, String text, String require, String selection,
			int sayeventnum) {
		Sayindex si = new Sayindex(sprite, title, text,  require, selection, sayeventnum);
		this.sayindexs.add(si);
	}
	
	/**
	 * 开启和NPC的对话
	 * @param npc 说话的NPC
	 * @param p 玩家
	 */
	public static void npc(NPC npc, Player p){
		Dialog.npc = npc;
		// The NPC's saynum picks which Dialog from the dialogs map to play.
		sayingnum = npc.saynum;
		player = p;
		page = 0;
		hasdialog = true;
		p.canmove = false;
		entity = npc;
		saytoggle = System.currentTimeMillis();
		// page 0 makes init start at the first entry.
		init();
	}
	
	/**
	 * 开启对话
	 * @param num 对话序号
	 * @param p 玩家
	 * @param e 说话的事件
	 */
	public static void dialog(int num,Player p,Event e){
		npc = null;
		sayingnum = num;
		player = p;
		page = 0;
		hasdialog = true;
		p.canmove = false;
		entity = e;
		saytoggle = System.currentTimeMillis();
		init();
	}
	
	/**
	 * 开启任意对话
	 * @param num 对话序号
	 * @param p 玩家
	 * @param e 说话的事件
	 * @param sprite 头像（为"event"是事件图片）
	 * @param title 标题
	 * @param text 对话内容
	 */
	public static void dialog(int num,Player p,Event e,String sprite,String title,String text){
		npc = null;
		sayingnum = num;
		player = p;
		// page 1 means the text passed here takes the place of entry 0, and the next confirm calls
		// init, which continues from entry index 1 of dialog num; if num is 0, confirm closes the
		// dialog instead.
		page = 1;
		hasdialog = true;
		p.canmove = false;
		entity = e;
		if(sprite.equals("player")){
			bitmap = Art.sprites[14][12];
			// The "player" portrait draws the box lower, at y 256; "get" uses 160, and every other
			// sprite uses 64.
			y = 256;
		}else if(sprite.equals("event")){
			bitmap = entity.frames[0];
			y = 64;
		}else if(sprite.equals("get")){
			bitmap = entity.frames[0];
			y = 160;
		}else{
			// Any other sprite string must be "row,col"; for example "3,5" shows
			// Art.sprites[3][5].
			int i = Integer.parseInt(sprite.split(",")[0]);
			int j = Integer.parseInt(sprite.split(",")[1]);
			bitmap = Art.sprites[i][j];
			y = 64;
		}
		Dialog.title = title;
		Dialog.text = text;
		textrows = text.split("#");
		selectsize = 0;
		selects = null;
		getstatus = null;
		sayeventnum = 0;
		saytoggle = System.currentTimeMillis();
	}
	
	/**
	 * 初始化对话
	 */
	private static void init(){
		Sayindex si = null;
		if(page==0){
			// This first read is replaced inside the loop; page counts entries already used, so it
			// is the 1-based index of the entry being shown.
			si = dialogs.get(sayingnum).sayindexs.get(page);
		}
		boolean checknext = true;
		while(checknext){
			// Entries whose require fails are skipped. For example, with entries [A fails, B
			// passes], page moves 0→1 (A skipped) then 1→2 (B shown), and the next call finds page
			// equal to the size and ends the chat.
			if(page<dialogs.get(sayingnum).sayindexs.size()){
				page++;
				si = dialogs.get(sayingnum).sayindexs.get(page-1);
				if(judge(si.require)) checknext = false;
			}else{
				chatend();
				return;
			}
		}
		if(si.sprite.equals("player")){
			bitmap = Art.sprites[14][12];
			y = 256;
		}else if(si.sprite.equals("event")){
			bitmap = entity.frames[0];
			y = 64;
		}else if(si.sprite.equals("get")){
			bitmap = entity.frames[0];
			y = 160;
		}else{
			int i = Integer.parseInt(si.sprite.split(",")[0]);
			int j = Integer.parseInt(si.sprite.split(",")[1]);
			bitmap = Art.sprites[i][j];
			y = 64;
		}
		title = si.title;
		text = si.text;
		textrows = text.split("#");
		sayeventnum = si.sayeventnum;
		selection = 0;
		if(si.selection != null && !si.selection.equals("")){
			// Choices are written as "label:stat-label:stat"; each label is shown as an option,
			// and picking it adds 1 to the matching stat.
			String[] selstr = si.selection.split("-");
			selects = new String[selstr.length];
			getstatus = new String[selstr.length];
			for(int i=0;i<selstr.length;i++){
				selects[i] = selstr[i].split(":")[0];
				getstatus[i] = selstr[i].split(":")[1];
			}
			// selectsize 0 turns off choice navigation and the cursor in saying and shownpcui.
			selectsize = selects.length;
		}else{
			selectsize = 0;
			selects = null;
			getstatus = null;
		}
	}
	
	/**
	 * 显示NPC对话框
	 * @param screen
	 */
	protected static void shownpcui(Screen screen){
		screen.render(Art.dialog, x, y);
		screen.render(bitmap,x+26, y+26);
		Font.middledraw(screen,title, x+160, y+28,30);
		int rows = textrows.length;
		for(int i=0;i<rows;i++){
			// Text rows are 20 px apart from y+64, and the choices continue right after them; with
			// 2 text rows, choice 1 and its cursor sit at y+124.
			Font.draw(screen, textrows[i], x+80, y+64+i*20,18);
		}
		if(selectsize!=0){
			for(int j=0;j<selectsize;j++){
				Font.draw(screen, selects[j], x+80, y+64+j*20+rows*20,18);
			}
			screen.render(Art.sprites[23][7],x+48,y+64+selection*20+rows*20);
		}
		Font.draw(screen,"-空格键继续-", x+116, y+140,14);
	}
	
	/**
	 * 对话操作
	 * @param input 玩家按键输入
	 */
	protected static void saying(InputHandler input){
		// Arrow keys only work when the entry has choices, and they wrap like the shop cursor
		// does.
		if(input.cursor_down.down && selectsize!=0){
			if(System.currentTimeMillis()-saytoggle>sayint){
				if(selection+1<selectsize){
					selection++;
				}else{
					selection = 0;
				}
				Sound.select.play();
				saytoggle = System.currentTimeMillis();
			}
		}else if(input.cursor_up.down && selectsize!=0){
			if(System.currentTimeMillis()-saytoggle>sayint){
				if(selection>0){
					selection--;
				}else{
					selection = selectsize-1;
				}
				Sound.select.play();
				saytoggle = System.currentTimeMillis();
			}
		}

		if(input.confirm.down && System.currentTimeMillis()-saytoggle>sayint){
			if(selectsize!=0){
				// The chosen branch is recorded by adding 1 to the player stat named after the
				// colon.
				player.put(getstatus[selection], player.get(getstatus[selection])+1);
			}
			// The entry's event runs before the next entry is loaded.
			if(sayeventnum!=0) solveevent(null, sayeventnum);
			if(sayingnum==0){
				chatend();
			}else{
				init();
			}
			saytoggle = System.currentTimeMillis();
		}
	}
	
	/**
	 * 聊天结束函数，结束对话时调用
	 */
	private static void chatend(){
		//NPC对话后消失
		if(npc!=null && npc.disappear){
			// An NPC with disappear set is removed before movement comes back.
			npc.remove();
		}
		hasdialog = false;
		player.canmove = true;
		//触发NPC交互
		if(npc!=null) solveevent(npc);
	}
	
	/**
	 * 返回说话字符串
	 * @param num 说话编号
	 * @return 说话字符串
	 */
	public static String getstr(int num) {
		// Always returns the first entry's text and does not check its require.
		return dialogs.get(num).sayindexs.get(0).text;
	}

	/**
	 * 对话文本判定
	 * @param require 需求字符串
	 * @return require满足返回true，不满足返回false
	 */
	private static boolean judge(String require) {
		boolean achieve = true;
		if(require != null && !require.equals("")){
			int jud = 0;
			// Clauses joined by "-" must all pass: "!x" means the player lacks x, "a》n" means stat
			// a > n, "a《n" means stat a < n, and anything else means the player has it. For
			// example, "stat.gold》100-sword" needs gold above 100 and a sword.
			String[] requires = require.split("-");
			int num = requires.length;
			//多重判定
			for(int i =0; i<num; i++){
				if(requires[i].contains("!")){
					//判定玩家是否没有道具
					if(!player.have(requires[i].split("!")[1])) jud++;
				}else if(requires[i].contains("》")){
					//判定玩家的属性仅仅比数值大
					String[] judgestr = requires[i].split("》");
					if(player.get(judgestr[0]) > Integer.parseInt(judgestr[1])) jud++;
				}else if(requires[i].contains("《")){
					//判定玩家的属性仅仅比数值小
					String[] judgestr = requires[i].split("《");
					if(player.get(judgestr[0]) < Integer.parseInt(judgestr[1])) jud++;
				}else{
					//判定玩家是否拥有道具
					if(player.have(requires[i])) jud++;
				}
			}
			// jud counts the clauses that passed, so a single failing clause makes the result
			// false; an empty or null require always passes.
			if(jud<num) achieve = false;
		}
		return achieve;
	}
}
