/*
 * Monsters fight through Battle when the player steps onto them, and their traits come from a
 * comma-separated code list parsed once at construction. getspecial reads that list, where some
 * codes carry a value in the next slot, and specialstr uses it to build the trait label. interact
 * must run before remove, because remove credits gold and experience to the player stored by
 * interact.
 */
package me.SrP4.tod.level;

import android.os.Build;
import android.support.annotation.RequiresApi;

import me.SrP4.tod.sound.Sound;
import me.SrP4.tod.ui.Battle;

/**
 *  怪物，继承Event
 *  @see Event
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Monster extends Event {

	public int hp,attack,defense,gold,exp,atkid,burstid,burstodd,missodd;
	private Player player;
	public int[] specials;
	public String specialstr;
	
	public Monster(String name,String sprite,int hp,int attack,int defense,int exp,int gold,int eventnum,String special,int atkid , int burstid , int burstodd , int missodd) {
		super(name,sprite,eventnum);
		this.hp=hp;this.attack=attack;this.defense=defense;this.frame=sprite;this.exp=exp;this.gold=gold;this.atkid=atkid;this.burstid=burstid;
		String[] str = special.split(",");
		specials = new int[str.length];
		// Empty entries become 0, so an empty special string gives {0}.
		for(int i=0;i<str.length;i++){
			if(str[i].equals(""))
				specials[i]=0;
			else
				specials[i] = Integer.parseInt(str[i]);
		}
		this.burstodd=burstodd;this.missodd=missodd;
		specialstr=specialstr();
	}
	
	public String getspecialstr(){
		return specialstr;
	}
	
	/**
	 *  结合重生判定
	 */
	@Override
	public void remove(){
		// A monster with trait 16 is only hidden, with no reward; Level.cleartime later sets
		// hidden back to false.
		if(this.getspecial(16) != -1){
			hidden = true;
		}else{
			removed = true;
			player.put("stat.gold",player.get("stat.gold")+gold);
			player.put("stat.exp",player.get("stat.exp")+exp);
			Sound.die.play();
		}
	}

	@Override
	public void interact(Player player) {
		// Stored here so that remove, reached after the battle, knows whom to pay.
		this.player=player;
		Battle.combat(player, this, player.getinput());
	}
	
	/** 
	 * 判定是否为需要的特性
	 * @param special 特性ID
	 * @return 该特性数值
	 * <li>-1:无该特性
	 * <li>0:该特性无数值
	 * <li>其他:特性所带的数值（未给出时使用默认值）
	 */
	public int getspecial(int special){
		boolean have = false;
		// Codes 3, 8, 10, 15 and 21 own the next slot as their value, which the i++ skips so it is
		// never matched as a code. For {8,3}, getspecial(8) returns 3, getspecial(3) returns -1,
		// and for {3} alone getspecial(3) returns the default 10.
		for(int i=0;i<specials.length;i++){
			if(specials[i]==special)have=true;
			switch(specials[i]){
			case 3://吸血
				if(have)return i==specials.length-1 ? 10:specials[i+1];
				i++;
				break;
			case 8://连击
				if(have)return i==specials.length-1 ? 2:specials[i+1];
				i++;
				break;
			case 10://破甲
				if(have)return i==specials.length-1 ? 30:specials[i+1];
				i++;
				break;
			case 15://反弹
				if(have)return i==specials.length-1 ? 10:specials[i+1];
				i++;
				break;
			case 21://仇恨
				if(have)return i==specials.length-1 ? 100:specials[i+1];
				i++;
				break;
			// Codes without a value return 0 when found.
			default:if(have)return 0;
			}
		}
		return -1;
	}

	private String specialstr(){
		String str="";
		for (int i=0;i<specials.length;i++){
			// Value slots fail this check unless that number also appears as a code, so they add
			// no label.
			if (this.getspecial(specials[i])!=-1){
				switch(specials[i]){
				case 8:str+=(i==specials.length-1 ? 2:specials[i+1])+"连击";
					break;
				case 27:str+=" 九九轮回";
					break;
				case 3:str+=" 吸血";
					break;
				case 4:str+=" 坚固";
					break;
				case 5:str+=" 先攻";
					break;
				case 7:str+=" 魔攻";
					break;
				case 10:str+=" 破甲";
					break;
				case 13:str+=" 模仿";
					break;
				case 15:str+=" 反弹";
					break;
				case 16:str+=" 重生";
					break;
				case 19:str+=" 自爆";
					break;
				case 20:str+=" 退化";
					break;
				case 21:str+=" 仇恨";
					break;
				}
			}
		}
		// {0} from an empty list also ends up here, since code 0 has no label.
		if (str.equals(""))str="普通";
		return str;
	}

}
