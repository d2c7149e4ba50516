/*
 * Base type for objects placed on a floor grid. It holds a tile position, a pixel offset used
 * while sliding between tiles, and animation frames taken from Art sprite sheets. tick advances
 * the frame timer and, while moving, steps toward a goal set by moveto; on arrival it calls
 * UI.solveevent when a nonzero event number was given. Prototypes live in the static entities map,
 * and newInstance clones them by key. removed and hidden both stop render from drawing, and wake
 * clears both.
 */
package me.SrP4.tod.level;

import android.support.annotation.RequiresApi;

import java.util.HashMap;
import java.util.Map;

import me.SrP4.tod.screen.Art;
import me.SrP4.tod.screen.Picture;
import me.SrP4.tod.screen.Screen;
import me.SrP4.tod.ui.UI;

/**
 * 事件基类
 *
 */

@RequiresApi(api = 21)
public class Event implements Cloneable{
    public int x;
    public int y;
    public int w=32;
    public int h=32;
    protected int goal_x;
    protected int goal_y;
    protected int screen_x;
    protected int screen_y;
    protected boolean is_moving;
    protected int move_x;
    protected int move_y;
    protected int moveandevent;
    protected int speed=1;
    public boolean removed=false;
    public boolean hidden = false;
    public String name;
    public String frame;
    public Picture[] frames;
    public int eventnum;
    /**
     * fi is the per-frame threshold, fr the current frame index and ft the timer. ft starts at the
     * clock's millisecond value, so the first tick of an animated event resets it to 0.
     */
    private int fi = 300;
    private int fr = 0;
    private long ft = System.currentTimeMillis();
    public static Map<String, Event> entities=new HashMap<String, Event>();
    public String type;
    private String bitmap;

    /**
     * A non-empty frame must be "row,col"; it takes that sprite and the one in the next row as a
     * two-frame animation. With an empty frame, frames stays null and eventnum stays 0 whatever is
     * passed; a null frame throws.
     */
    public Event(String name,String frame,int eventnum){
        this.name=name;
        this.frame=frame;
        if(!frame.equals("")){
            int frame_0=Integer.parseInt(frame.split(",")[0]);
            int frame_1=Integer.parseInt(frame.split(",")[1]);
            frames=new Picture[2];
            frames[0]= Art.sprites[frame_0][frame_1];
            frames[1]= Art.sprites[frame_0+1][frame_1];
            this.eventnum=eventnum;
        }
    }

    public void setPos(int x,int y){
        this.x = x;
        this.y = y;
        goal_x = x;
        goal_y = y;
    }

    public void render(Screen screen) {
        if(!removed && !hidden && frames != null) {
            // Sprites wider than a tile are centred on it, and taller ones are bottom-aligned: a
            // 64x64 frame shifts 16 pixels left and 32 up.
            screen_x = x * 32 + Level.X_OFFSET - (frames[fr].w / 2 - 16) + move_x;
            screen_y = y * 32 + Level.Y_OFFSET - (frames[fr].h - 32) + move_y;
            screen.render(frames[fr], screen_x, screen_y);
        }
    }
    /**
     * Draws at absolute screen coordinates with no removed or hidden check; frames must be
     * non-null.
     */
    public void render(Screen screen,int move_x,int move_y){
        screen.render(frames[fr],move_x,move_y);
    }

    public void remove(){
        removed=true;
    }

    public void dispose(){
        removed=true;
    }

    public void tick(){
        // Each tick adds 20 to ft. Once ft passes fi the frame advances and ft jumps by fi; with
        // two frames at fi=300 that pushes it past 600, so the next tick resets it. The result is
        // one frame change every 17 ticks.
        if (frames != null && ft > frames.length * fi)
            ft = 0;
        else
            ft += 20;

        if (ft > fi && frames != null) {
            if (fr >= frames.length - 1)
                fr = 0;
            else
                fr++;
            ft += fi;
        }
        if(is_moving)
            solve_move();
    }

    /**
     * Moves along x first, then y, by speed pixels per tick. When the offset reaches a full
     * 32-pixel tile, the tile coordinate steps and the offset wraps, and on the goal tile the
     * offset is zeroed. At speed 1 each tile takes 32 ticks.
     */
    private void solve_move() {
        if(x==goal_x&&y==goal_y){
            // A moveandevent of -1 only releases UI.Moving; any other nonzero value also runs that
            // event once through UI.solveevent and is then cleared.
            if(moveandevent==-1){
                UI.Moving=false;
            }
            else if(moveandevent!=0){
                UI.solveevent(this,moveandevent);
                moveandevent=0;
                UI.Moving=false;
            }
            is_moving=false;
        }else if(x<goal_x){
            move_x+=speed;
            if(move_x>=32){
                x++;
                move_x-=32;
                if(x==goal_x)move_x=0;
            }
        }else if(x>goal_x){
            move_x-=speed;
            if(move_x<=-32){
                x--;
                move_x+=32;
                if(x==goal_x)move_x=0;
            }
        }else if(y<goal_y){
            move_y+=speed;
            if(move_y>=32){
                y++;
                move_y-=32;
                if(y==goal_y)move_y=0;
            }
        }else if(y>goal_y){
            move_y-=speed;
            if(move_y<=-32){
                y--;
                move_y+=32;
                if(y==goal_y)move_y=0;
            }
        }
    }


    public static Event newInstance(String key){
        Event event = null;
        try {
            // A key with no prototype makes get return null, and the clone call then throws
            // NullPointerException, which this catch does not handle.
            event = (Event) entities.get(key).clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return  event;

    }
    public void interact(Player player){
    }
    public Event getclone(){
        Event event=null;
        try{
            event = (Event) this.clone();
        }catch (CloneNotSupportedException e){
            e.printStackTrace();
        }
        return  event;
    }
    public void cleartime(){
        ft = 0;
    }
    public void wake(){
        // -1 is the eventnum GameSaver writes for removed entities; waking sets it back to 0 and
        // makes the entity visible again.
        if (eventnum == -1)
            this.eventnum = 0;
        this.hidden = false;
        this.removed = false;
    }
    public void settype(String type){
        this.type=type;
    }

    public String gettype(){
        return type;
    }
    public void setfr(int fr){
        this.fr=fr;
    }
    public void moveto(int goal_x,int goal_y,int moveandevent){
        this.goal_x=goal_x;
        this.goal_y=goal_y;
        is_moving=true;
        // A zero argument leaves the previous moveandevent in place and does not set UI.Moving.
        if(moveandevent!=0){
            this.moveandevent=moveandevent;
            UI.Moving=true;
        }
    }
    public void setbitmap(String bitmap){
        // The string is kept for saving even when it matches none of the forms below, and in that
        // case frames is left as it was. A two-part "row,col" is checked first and gives one
        // frame; "bigmonster,row,col" gives two frames from consecutive rows.
        this.bitmap=bitmap;
        String[] strarr = bitmap.split(",");
        if (strarr.length == 2) {
            int x=Integer.parseInt(strarr[0]);
            int y=Integer.parseInt(strarr[1]);
            frames = new Picture[]{Art.sprites[x][y]};
        }else
        if (bitmap.equals("tree"))
            frames = new Picture[]{Art.tree};
        else if (bitmap.equals("shibei1"))
            frames = new Picture[]{Art.shibei1};
        else if (bitmap.equals("shibei2"))
            frames = new Picture[]{Art.shibei2};
        else if (strarr.length == 3 && strarr[0].equals("bigmonster")) {
            int x=Integer.parseInt(strarr[1]);
            int y=Integer.parseInt(strarr[2]);
            frames = new Picture[]{Art.bigmonster[x][y], Art.bigmonster[x + 1][y]};
        }

    }

    public String getbitmap() {
        return bitmap;
    }
}
