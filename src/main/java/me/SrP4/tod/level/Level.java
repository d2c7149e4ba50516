package me.SrP4.tod.level;

import android.os.Build;
import android.support.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.SrP4.tod.screen.Animation;
import me.SrP4.tod.screen.Screen;

/**
 * Holds one floor: a tile grid indexed as tiles[x][y] plus its events. The static levels map is
 * keyed by floor number, and the floor-number overloads below look floors up there.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Level {

	/**
	 * X tiles in level;
	 */
	public static final int XTILES = 13;
	
	/**
	 * Y tiles in level;
	 */
	public static final int YTILES = 13;
	
	/**
	 * Each cell is an index into Tile.tiles. A null entry there is skipped by render and returned
	 * as null by getTileAt.
	 */
	public int[][] tiles;
	public static Map<Integer,Level> levels = new HashMap<Integer,Level>();
	
	/**
	 * Floor number of this level
	 */
	public int floor;
	private List<Event> entities = new ArrayList<Event>();
	
	
	/**
	 * Tile (x,y) is drawn at (x*32+192, y*32+32); for example, tile (2,3) lands at (256,128).
	 */
	public static final int X_OFFSET = 192;
	public static final int Y_OFFSET = 32;
	
	public Player player;
	
	public boolean cantlift = false;
	
	/**
	 * Create an empty level with a XTILES x YTILES tile grid
	 */
	public Level(){
		tiles = new int[XTILES][YTILES];
	}

	/**
	 * 渲染整个<code><b>地图</b></code>
	 * @param screen The screen to render to.
	 */
	public void render(Screen screen){
		
		/** 渲染全部方块 **/
		for(int x=0;x<tiles.length;x++){
			for(int y=0;y<tiles[x].length;y++){
				if(Tile.tiles[tiles[x][y]] != null){
					/** Tiles are 32x32 **/
					Tile.tiles[tiles[x][y]].render(screen, x*32+X_OFFSET, y*32+Y_OFFSET);
				}
			}
		}
		
		for(Event entity:entities){
			entity.render(screen);
		}
				
		// Entities with eventnum -2 are drawn a second time after every other entity, so they end
		// up on top.
		for(Event entity:entities){
			if(entity.eventnum == -2)
				entity.render(screen);
		}
		
	}
	
	/**
	 * 刷新全部角色等
	 */
	public void tick(){
		
		// An index loop with size() re-read each pass, so an entity that appends to the list
		// during its tick does not throw ConcurrentModificationException, and the new entity is
		// ticked in the same pass.
		for(int i=0;i<entities.size();i++){
 			Event entity = entities.get(i);
				if(!entity.hidden&&!entity.removed)entity.tick();
		}
		
		// Tile.tiles is shared by all levels, so every tile type ticks once per level tick.
		for(int i=0;i<Tile.tiles.length;i++){
			if(Tile.tiles[i] != null){
				Tile.tiles[i].tick();
			}
		}
	}
	

	/**
	 * 添加角色
	 * @param entity The entity to add.
	 * @param event The type passed to the entity.
	 */
	public void addEntity(Event entity,String event){
		// An event with eventnum -1 is still added, but starts out removed.
		if(entity.eventnum==-1)entity.removed=true;
		entity.settype(event);
		entities.add(entity);
		// The latest Player added becomes the level's player; an earlier one stays in the list.
		if(entity instanceof Player){
			player = (Player)entity;
			player.level = this;
		}
	}

	/**
	 * Return the tile at the given location.
	 * @param x Level x coordinate.
	 * @param y Level y coordinate.
	 * @return The Tile at the specified location.
	 */
	public Tile getTileAt(int x,int y){
		if(x>=0&&x<tiles.length&&y>=0&&y<tiles[x].length)
			return Tile.tiles[tiles[x][y]];
		else
			return null;
	}

	/**
	 * Get the first non-player entity at the level x and y coordinates.
	 * @param floor Floor to search, or -1 for this level.
	 * @param x Level x coordinate.
	 * @param y Level y coordinate.
	 * @return The first entity at the specified coordinates, or null if nothing is at those coordinates.
	 */
	public Event getEntityAt(int floor,int x,int y){
		// -1 means this level. Any other floor must already be in levels, or the lookup
		// dereferences null. Players are never returned.
		if(floor == -1){
			for(Event entity:entities){
				if(entity.x == x && entity.y == y && !(entity instanceof Player)){
					return entity;
				}
			}
		}else{
			for(Event entity:levels.get(floor).entities){
				if(entity.x == x && entity.y == y && !(entity instanceof Player)){
					return entity;
				}
			}
		}
		return null;
	}

	/**
	 * Get a list of entities currently loaded into memory.
	 * @return A List of current entities. 
	 */
	public List<Event> getEntities(){
		// This is the live list, not a copy.
		return entities;
	}

	/**
	 * Remove all entities from memory.
	 */
	public void removeEntities(){
		entities = new ArrayList<Event>();
	}
	
	public static Level getfloor(int floor){
		for(Event entity:levels.get(floor).entities){
			entity.setfr(0);
		}
		return levels.get(floor);
	}
	
	public void removeentity(Event entity){
		entities.remove(entity);
		if(entity instanceof Player)player=null;
	}
	
	/**
	 * Clears animation and timing state, then unhides every hidden entity.
	 */
	public void cleartime(){
		Animation.clearanima();
		for(Event entity:entities){
			entity.cleartime();
		}
		for(int i=0;i<Tile.tiles.length;i++){
			if(Tile.tiles[i] != null){
				Tile.tiles[i].cleartime();
			}
		}
		for(Event entity:entities){
			if(entity.hidden)entity.hidden=false;
		}
	}
	
	public boolean wake(int x,int y){
		return wake(floor,x,y);
	}
	
	/**
	 * Wakes only the first entity on the cell, and that entity may be a Player.
	 */
	public boolean wake(int floor,int x,int y){
		for(Event entity:levels.get(floor).entities){
			if(entity.x == x && entity.y == y){
				entity.wake();
				return true;
			}
		}
		return false;
	}
	
	public void interact(int x,int y){
		interact(floor,x,y);
	}
	
	/**
	 * Every entity on the cell interacts, not just the first, and each receives this level's
	 * player even when another floor is given. A copy is walked, since stairs take the player
	 * out of this list; what was taken, opened or beaten is no longer there.
	 */
	public void interact(int floor,int x,int y){
		for(Event entity:new ArrayList<Event>(levels.get(floor).entities)){
			if(entity.x == x && entity.y == y && !entity.removed && !entity.hidden){
				entity.interact(player);
			}
		}
	}
	
	public void remove(int x,int y){
		remove(floor,x,y);
	}
	
	public void remove(int floor,int x,int y){
		for(Event entity:levels.get(floor).entities){
			if(entity.x == x && entity.y == y){
				entity.dispose();
			}
		}
	}
	
	public void changetile(int x,int y,int id){
		changetile(floor,x,y,id);
	}
	
	public void changetile(int floor,int x,int y,int id){
		levels.get(floor).tiles[x][y] = id;
	}
	
	public int gettileid(int x,int y){
		return gettileid(floor,x,y);
	}
	
	/**
	 * Indices are not range-checked here; x and y must be 0 to 12.
	 */
	public int gettileid(int floor,int x,int y){
		return levels.get(floor).tiles[x][y];
	}

}
