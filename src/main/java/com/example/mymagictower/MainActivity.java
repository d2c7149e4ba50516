/*
 * Runs the game's single screen in landscape and connects it to the game thread. On the first
 * create it hands this activity to each static helper, loads options and images, then builds and
 * starts TowerMain. When the activity is recreated while that game still exists, it only calls
 * refresh, so loading does not happen again. The game asks for context buttons to be shown or
 * hidden through the public button methods. Each of these posts a message, and the handler then
 * changes the views on the UI thread.
 */
package com.example.mymagictower;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceView;
import android.widget.Button;

import me.SrP4.tod.InputHandler;
import me.SrP4.tod.TowerMain;
import me.SrP4.tod.dy.DynamicsLoader;
import me.SrP4.tod.dy.XMLFile;
import me.SrP4.tod.screen.APlaying;
import me.SrP4.tod.screen.Art;
import me.SrP4.tod.screen.Font;
import me.SrP4.tod.sound.Music;
import me.SrP4.tod.sound.Sound;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class MainActivity extends AppCompatActivity {
    /**
     * Static so the game thread and loaded assets outlive one activity instance. A recreated
     * activity only calls refresh, which moves the game onto it; it does not load and start again.
     */
    private static TowerMain towermain;
    private boolean isstarted=false;
    public SurfaceView iv;
    private Button button;
    private boolean bookbutton=false,liftbutton=false,shop1button=false,shop2button=false;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this activity, which
     * is the UI thread. Any thread can post here, and the safe* methods still run where views may
     * be touched. Each what code selects one safe* method.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==10129){
                safecleanbutton();
            }else
            if(msg.what==10130){
                safesetbookbutton();
            }else
            if(msg.what==10131){
                safesetliftbutton();
            }else
            if(msg.what==10132){
                safesetshop1button();
            }else
            if(msg.what==10133){
                safesetshop2button();
            }else
            if(msg.what==10134){
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView so that the layout is inflated for landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        setContentView(R.layout.activity_main);
        iv = (SurfaceView) this.findViewById(R.id.imageView);
        // The setMa calls come first because later steps read the activity from those classes.
        // TowerMain.setMa also computes the save path from getFilesDir. The InputHandler
        // constructor, which runs inside TowerMain.init on the game thread, calls findViewById on
        // the activity stored here.
        if(towermain==null){
            XMLFile.setMa(this);
            TowerMain.setMa(this);
            DynamicsLoader.loadoptions();
            Art.LoadImage(this);
            InputHandler.setMa(this);
            APlaying.setMa(this);
            Sound.setMa(this);
            Font.setMa(this);
            Music.setMa(this);
            towermain=new TowerMain(this);
            towermain.start();
        }else{
            towermain.refresh(this);
        }
    }

    /**
     * Leaving the game for good ends its thread, which then releases the music; the next start
     * loads and starts again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false when the activity is only being recreated, for example after a
        // configuration change. In that case the game thread keeps running and the next onCreate
        // takes the refresh branch.
        if (isFinishing()) {
            towermain.stop();
            towermain = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }
    public void cleanbutton(){
        // Same pattern in each setter below: one message per call, carrying only its what code,
        // with no arguments.
        Message msg =new Message();
        msg.what=10129;
        handler.sendMessage(msg);}

    public void setbookbutton(){
        Message msg =new Message();
        msg.what=10130;
        handler.sendMessage(msg);}

    public void setliftbutton(){
        Message msg =new Message();
        msg.what=10131;
        handler.sendMessage(msg);}
    public void setshop1button(){
        Message msg =new Message();
        msg.what=10132;
        handler.sendMessage(msg);}
    public void setshop2button(){
        Message msg =new Message();
        msg.what=10133;
        handler.sendMessage(msg);}
    public void xianshiwh(){
        Message msg =new Message();
        msg.what=10134;
        handler.sendMessage(msg);}
    /**
     * Hides all four context buttons (book, lift, shop1, shop2). The setters below each reveal one
     * of them again.
     */
    public void safecleanbutton(){
        button=(Button)findViewById(R.id.buttonbook);
        button.setVisibility(Button.INVISIBLE);
        button=(Button)findViewById(R.id.buttonlift);
        button.setVisibility(Button.INVISIBLE);
        button=(Button)findViewById(R.id.buttonshop1);
        button.setVisibility(Button.INVISIBLE);
        button=(Button)findViewById(R.id.buttonshop2);
        button.setVisibility(Button.INVISIBLE);
    }
    /**
     * Must run on the UI thread; call setbookbutton from other threads.
     */
    public void safesetbookbutton(){
        button=(Button)findViewById(R.id.buttonbook);
        button.setVisibility(Button.VISIBLE);
    }
    public void safesetliftbutton(){
        button=(Button)findViewById(R.id.buttonlift);
        button.setVisibility(Button.VISIBLE);
    }
    public void safesetshop1button(){
        button=(Button)findViewById(R.id.buttonshop1);
        button.setVisibility(Button.VISIBLE);
    }
    public void safesetshop2button(){
        button=(Button)findViewById(R.id.buttonshop2);
        button.setVisibility(Button.VISIBLE);
    }
}
