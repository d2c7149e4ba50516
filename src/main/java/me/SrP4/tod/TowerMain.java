/*
 * Drives the game on its own thread: start spawns it, and run calls init and then loops until stop
 * clears running. Each pass runs enough fixed 60-per-second ticks to catch up, sleeps briefly, and
 * renders once. Ticks and renders pick the title, the story, or play mode from the title and story
 * finished flags, and an ending story returns to the title. In play, floor changes move the player
 * into the new Level, switch music, and draw an 800 ms black overlay with floor numbers. The
 * static setMa must run before getpath is needed, since path comes from the activity's files
 * directory.
 */
package me.SrP4.tod;

import android.os.Build;
import android.support.annotation.RequiresApi;

import com.example.mymagictower.MainActivity;

import java.util.ArrayList;

import me.SrP4.tod.dy.DynamicsLoader;
import me.SrP4.tod.level.Level;
import me.SrP4.tod.level.Player;
import me.SrP4.tod.screen.Animation;
import me.SrP4.tod.screen.Art;
import me.SrP4.tod.screen.Font;
import me.SrP4.tod.screen.Screen;
import me.SrP4.tod.sound.Music;
import me.SrP4.tod.ui.Story;
import me.SrP4.tod.ui.Title;
import me.SrP4.tod.ui.UI;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class TowerMain implements Runnable{
    public static final int WIDTH=640;
    public static final int HEIGHT=480;
    public static final String NAME="Fragmentized Holy Sword";
    public static final int STARTX=0;
    public static final int STARTY=0;
    protected boolean running;
    protected Screen screen;
    protected InputHandler input;
    private MainActivity ma;
    /**
     * Static companion to ma, set through setMa before any TowerMain exists; getpath needs it.
     */
    private static MainActivity ma2;
    public static String  path="";
    public static boolean regame=false;
    public Level level;
    protected int floor=1;
    protected boolean  hasTrans=false;
    public boolean started=false;
    public int dir=0;
    private long levelTrans;
    private Story story;
    private Music music;
    private Title title;
    public static final short TRANSISUP=0;
    public static final short TRANSISDOWN=1;
    public static final short TRANSISLOADING=2;
    /**
     * Length in milliseconds of the floor-change overlay. showTrans spends half of it on the
     * previous floor number.
     */
    public static final short transint=800;

    public TowerMain(MainActivity ma){
        running =false;
        this.ma=ma;
    }

    public static void setMa(MainActivity ma){
        ma2=ma;
        path=getpath();
    }
    public void start(){
        running=true;
        // run executes on this new thread, so init and every tick and render happen off the UI
        // thread.
        new Thread(this).start();
    }
    public void stop(){
        running=false;
    }
    public void run(){
        // Builds screen, input, level, title and story before the loop reads any of them.
        init();
        int frame=0;
        int tick=0;
        double lasttime=System.currentTimeMillis();
        double fps=60;
        // About 16,666,667 ns per tick at 60 ticks per second. unp counts elapsed time in ticks.
        // For example, 40 ms since the last pass adds 2.4, so the inner loop ticks twice and
        // carries 0.4 into the next pass.
        double nsPerTick=1000000000/fps;
        double now;
        double then=System.nanoTime();
        double unp=0;
        running=true;
        while(running){
            started=true;
            now=System.nanoTime();
            unp+=(now-then)/nsPerTick;
            then=now;
            while(unp>=1){
                tick++;
                tick();
                unp-=1;
            }

            try{
                Thread.sleep(1);
            }catch(InterruptedException  e) {
                e.printStackTrace();
            }
            frame++;
            render();
            // Once per second, prints how many frames and ticks ran. Adding 1000 to lasttime
            // instead of resetting it to now keeps the one-second windows from drifting.
            if(System.currentTimeMillis()-lasttime>1000) {
                System.out.printf("%d fps, %d tick%n", frame,tick);
                frame=0;
                tick=0;
                lasttime+=1000;
            }
        }
        // Reached only after stop, so music is released when the loop ends.
        music.mp.release();
    }
    public void turntoFloor(int floor, int tx, int ty) {
        this.floor = floor;
        Player p = level.player;
        // The player is removed from the old level before level is reassigned, then added to the
        // new one. startTrans runs last because it calls cleartime on the new level.
        level.removeentity(p);
        level = Level.getfloor( floor);
        level.addEntity(p, "Player");
        p.setPos(tx, ty);
        p.setbeenfloor(floor);
        music.floor_play(floor);
        startTrans();
    }

    public void upFloor(int tx, int ty) {
        floor++;
        dir=TRANSISUP;
        // dir is set before turntoFloor, because the overlay started there reads it to choose
        // which number to show first.
        turntoFloor(floor, tx, ty);
    }

    public void downFloor(int tx, int ty) {
        floor--;
        dir=TRANSISDOWN;
        turntoFloor(floor, tx, ty);
    }

    private void render(){
        screen.begin();
        // Draws the title until it finishes, then the story. If the story is marked as an ending,
        // it draws the title again. Otherwise it draws play: UI, level, transition overlay, extra
        // overlay. Everything sits between begin and appear.
        if(!title.finished){rendertitle(screen);} else {
            if(!story.finished)renderstory(screen);else {
                if(story.ending){rendertitle(screen);}else{
                    UI.render(screen);
                    level.render(screen);
                    if(hasTrans)showTrans();
                    UI.extraOverlay(screen);
                    Animation.update();
                }}
        }
        screen.appear();
    }
    private void rendertitle(Screen screen){
        title.render();
    }

    private void renderstory(Screen screen){
        story.render();
        Animation.update();
    }

    protected void showTrans() {
        // Timeline from levelTrans: 0–399 ms shows the floor being left, 400–800 ms shows the
        // current one, and after that the overlay stops. For example, going up to floor 5 shows
        // "Floor 4" and then "Floor 5". The x position is 320 (half of WIDTH) minus half the width
        // of the current floor's text.
        if (System.currentTimeMillis() - levelTrans > transint) {
            hasTrans = false;
            levelTrans += transint;
        } else {
            screen.render(Art.black, 0, 0);
            if (System.currentTimeMillis() - levelTrans < transint/2){
                switch (dir) {
                    case TRANSISUP:
                        if(floor>=0&&floor<=40)Font.draw(screen, "Floor " + (floor - 1),
                                320-Font.getStringWidth("Floor " + floor) /2, 80 +273);
                        if(floor>0) Font.draw(screen,"Floor "+(floor-1),
                                320- Font.getStringWidth("Floor "+floor)/2,80+273);
                        break;
                    case TRANSISDOWN:
                        if(floor>=0&&floor<=40)Font.draw(screen, "Floor " + (floor + 1),
                                320-Font.getStringWidth("Floor " + floor) /2, 80 +273);
                        if(floor>100) Font.draw(screen,"Floor "+(floor+1),
                                320- Font.getStringWidth("Floor "+floor)/2,80+273);
                        break;
                    case TRANSISLOADING:
                        Font.draw(screen,"Floor "+(floor),
                                320- Font.getStringWidth("Floor "+floor)/2,80+273);
                        break;
                    }
            } else {
                Font.draw(screen, "Floor " + floor,
                        320-Font.getStringWidth("Floor " + floor) /2, 80 +273);

            }
        }
    }
    private void startTrans() {
        hasTrans = true;
        levelTrans= System.currentTimeMillis();
        level.cleartime();
    }
    protected void tick(){
        Animation.addframe();
        // When title or story is null, only the level ticks. Otherwise the same order as render
        // applies: title, then story, then play, where the level and the UI both advance.
        if(title==null||story==null)level.tick();else{
        if(!title.finished)title.tick();else {
            if(!story.finished)story.tick();else{
                // When an ending story completes, the story is restarted with rein(100) and the
                // title is reset to unfinished and not shown. The next render then draws the title
                // again.
                if(story.ending){story.rein(100);story.ending=false;title.showin=false;title.finished=false;title.tick();}else{
                    level.tick();
                    UI.tick(floor,input);
                }
            }
        }}
    }
    protected void init() {
        started=true;
        music=new Music();
        music.floor_play(-1);
        screen=new Screen(WIDTH,HEIGHT,ma);
        screen.setZoom(DynamicsLoader.getoption("screen_zoom"));
        screen.setmove(DynamicsLoader.getoption("screen_move"));
        input=new InputHandler(this);
        DynamicsLoader.loaddata(this, input, ma);
        // Level.levels is read only after DynamicsLoader.loaddata has run with this game and
        // input.
        level=Level.levels.get(floor);
        level.player.setbeenfloor(floor);
        Animation.setScreen(screen);
        Animation.clearanima();
        Font.setScreen(screen);
        // Created last, since both take the input, screen and music built above.
        title=new Title(input,screen,music);
        story=new Story(input,screen,music);

    }

    public Screen getscreen(){
        return screen;
    }
    public void setfloor(int  floor){
        this.floor=floor;
    }
    private static String getpath(){
        // The app's internal files directory, taken from the activity passed to setMa.
        return ma2.getFilesDir().getPath();}

    public void loadin(){
        // Marking both title and story finished sends tick and render straight into play mode.
        // PlayingData starts empty.
        Animation.PlayingData=new ArrayList<>();
        title.finished=true;
        story.finished=true;
    }
    public int getfloor(){
        return floor;
    }

    /**
     * Called by a recreated MainActivity: the game draws on it, reads its buttons and shows the
     * context buttons there. It needs init to have already created screen.
     */
    public void refresh(MainActivity ma) {
        this.ma = ma;
        screen.refresh(ma);
        input.refresh(ma);
        DynamicsLoader.setbuttons(UI.player);
    }

    public void playmusic(String name) {
        music.playbgm(name);
    }


    public MainActivity getma() {
        return ma;
    }

    public Music getmusic() {
        return music;
    }

    public void ending(int num) {
        // isending is called before rein(num). When the story later finishes, tick sees ending and
        // restarts at the title.
        story.isending();story.rein(num);
    }
}
