/*
 * Plays short effects from assets through two SoundPools at one shared percentage volume. setMa
 * must run first: it stores the activity, builds both pools and preloads the fixed effects into
 * the first pool. playse plays by path. It reuses a registered Sound or creates one in the second
 * pool, whose load listener plays each sample once its load completes. Soundrunner also calls
 * runnerplay to play queued effects.
 */
package me.SrP4.tod.sound;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.example.mymagictower.MainActivity;

import java.io.IOException;
import java.util.ArrayList;

import me.SrP4.tod.dy.DynamicsLoader;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Sound implements Cloneable {
    /**
     * Every constructed Sound is added here, and playse searches it by path.
     */
    public static ArrayList<Sound> soundlist = new ArrayList<Sound>();

    private static int volume = 100;
    private static MainActivity ma;
    /**
     * sp holds the effects preloaded in setMa (type 0). sp2 holds those loaded on demand by playse
     * (type 1).
     */
    private static SoundPool sp;
    private static SoundPool sp2;

    public static Sound story;
    public static Sound cell, walk, door, stairs,
            hit, escape, error,
            pickup, title, select, pause, miss, buy, die, criticalHit, parry, floor0, floor1to10;
    public static Sound background;


    public static void setMa(MainActivity mainActivity) {
        volume = DynamicsLoader.getoption("sound_volume");
        ma = mainActivity;
        // Each pool allows up to 30 streams at once, on the music stream.
        sp = new SoundPool(30, AudioManager.STREAM_MUSIC, 0);
        sp2 = new SoundPool(30, AudioManager.STREAM_MUSIC, 0);
        sp2.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // The listener reads the static volume when loading finishes. Loop 0 plays the
                // sample once, and rate 1 is normal speed.
                soundPool.play(sampleId, volume/100f, volume/100f, 0, 0, 1);
            }
        });
        // ma is assigned above because each constructor loads its asset through it at once.
        walk = new Sound("walk.wav");
        cell = new Sound("cell.ogg");
        door = new Sound("door.ogg");
        stairs = new Sound("stairs.ogg");
        hit = new Sound("se/sound 1566.ogg");
        pickup = new Sound("item.ogg");
        select = new Sound("se/sound 102.wav");
        pause = new Sound("se/sound 103.wav");
        miss = new Sound("se/sound 1194.ogg");
        buy = new Sound("buy.ogg");
        die = new Sound("die.ogg");
        criticalHit = new Sound("critical.ogg");
        parry = new Sound("parry.ogg");
        escape = new Sound("se/sound 1619.ogg");
        error = new Sound("se/sound 2659.ogg");
    }

    /**
     * @param s 音效的路径
     */
    public static void playse(String s) {
        // The first Sound with an equal path is played, and nothing new is loaded.
        for (int i = 0; i < soundlist.size(); i++) {
            if (soundlist.get(i).path.equals(s)) {
                soundlist.get(i).play();
                return;
            }
        }
        Sound sound = new Sound(s, 1);
        soundlist.add(sound);
        sound.play();
    }


    /**
     * @param s 音效的路径
     * @param type 第二个sound pool
     * @return 音效的id
     */
    private static int loadsound(String s, int type) {
        // Returns the pool's sample id, or 0 when the asset cannot be opened. Any type other than
        // 1 selects sp.
        AssetManager asman = ma.getAssets();
        int soundid = 0;
        try (AssetFileDescriptor afd = asman.openFd(s)) {
            if (type == 1) {
                soundid = sp2.load(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength(), 1);
            } else {
                soundid = sp.load(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength(), 1);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return soundid;
    }


    public static int getvolume() {
        return volume;
    }

    public static void setvolume(int volume) {
        Sound.volume = volume;
    }

    private int soundid;
    private String path;
    private int type;

    /**
     * type is kept, so the same pool is used for loading and for later playback.
     */
    private Sound(String soundpath, int type) {
        path = soundpath;
        soundid = loadsound(soundpath, type);
        this.type = type;
        soundlist.add(this);
    }

    /**
     * Effects made with a path alone go to the first pool.
     */
    private Sound(String soundpath) {
        this(soundpath, 0);
    }

    public void play() {
        runnerplay();
    }

    /**
     * Chooses the pool from type and plays once at volume/100, so a volume of 100 gives full gain
     * 1.0.
     */
    public void runnerplay() {
        if (type == 1) {
            sp2.play(soundid, volume / 100f, volume / 100f, 0, 0, 1);
        } else {
            sp.play(soundid, volume / 100f, volume / 100f, 0, 0, 1);
        }
    }
}
