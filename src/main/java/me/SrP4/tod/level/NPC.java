/*
 * NPCs show dialog through Dialog.npc when touched and then push the player one step back. The
 * sprite code chooses the animation frames from Art.sprites, and setsprite can replace them later.
 */
package me.SrP4.tod.level;

import android.os.Build;
import android.support.annotation.RequiresApi;

import me.SrP4.tod.screen.Art;
import me.SrP4.tod.screen.Picture;
import me.SrP4.tod.ui.Dialog;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NPC extends Event {

	public int saynum;
	public boolean disappear;
	public int sprite;
	
	public NPC(int saynum,boolean disappear,int sprite,int eventnum){
		super("","",eventnum);
		this.saynum=saynum;
		this.disappear=disappear;
		this.eventnum=eventnum;
		this.sprite=sprite;
		// Most codes take two frames from the same column in rows x and x+1. Codes 6 and 16 to 19
		// get a single frame, several codes share a frame set, and any code outside 0 to 20 leaves
		// frames unset here.
		switch(sprite){
		case 0:frames=new Picture[]{Art.sprites[0][12],Art.sprites[1][12]};break;
		case 1:frames=new Picture[]{Art.sprites[0][13],Art.sprites[1][13]};break;
		case 2:frames=new Picture[]{Art.sprites[0][14],Art.sprites[1][14]};break;
		case 3:frames=new Picture[]{Art.sprites[0][15],Art.sprites[1][15]};break;
		case 4:frames=new Picture[]{Art.sprites[2][12],Art.sprites[3][12]};break;
		case 5:frames=new Picture[]{Art.sprites[10][15],Art.sprites[11][15]};break;
		case 6:frames=new Picture[]{Art.sprites[1][0]};break;
		case 7:frames=new Picture[]{Art.sprites[6][11],Art.sprites[7][11]};break;
		case 8:frames=new Picture[]{Art.sprites[6][9],Art.sprites[7][9]};break;
		case 9:frames=new Picture[]{Art.sprites[10][24],Art.sprites[11][24]};break;
		case 10:frames=new Picture[]{Art.sprites[8][5],Art.sprites[9][5]};break;
		case 11:frames=new Picture[]{Art.sprites[6][11],Art.sprites[7][11]};break;
		case 12:frames=new Picture[]{Art.sprites[2][14],Art.sprites[3][14]};break;
		case 13:frames=new Picture[]{Art.sprites[2][16],Art.sprites[3][16]};break;
		case 14:frames=new Picture[]{Art.sprites[4][26],Art.sprites[5][26]};break;
		case 15:frames=new Picture[]{Art.sprites[10][26],Art.sprites[11][26]};break;
		case 16:frames=new Picture[]{Art.sprites[14][3]};break;
		case 17:frames=new Picture[]{Art.sprites[14][3]};break;
		case 18:frames=new Picture[]{Art.sprites[14][3]};break;
		case 19:frames=new Picture[]{Art.sprites[14][3]};break;
		case 20:frames=new Picture[]{Art.sprites[6][11],Art.sprites[7][11]};break;
		}
	}
	
	@Override
	public void interact(Player player) {
		Dialog.npc(this,player);
		// The player moves one step opposite its facing direction, off the cell it entered from.
		player.move(player.invertDir(player.dir),1,false);
	}
	
	public void setsprite(int x,int y){
		// Same two-row layout as the constructor, so x+1 must also be a valid row.
		frames=new Picture[]{Art.sprites[x][y],Art.sprites[x+1][y]};
	}

}
