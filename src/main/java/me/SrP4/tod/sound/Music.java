/*
 * Plays one looping background track at a time from the app's assets, picked by path or by floor
 * number. playbgm ignores a request for the path already chosen. Otherwise it swaps in a fresh
 * MediaPlayer, and loadandplay opens the asset, prepares it asynchronously and starts it from the
 * prepared callback. setMa must run with the activity before any track loads, because assets are
 * read through it.
 */
package me.SrP4.tod.sound;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.example.mymagictower.MainActivity;

import me.SrP4.tod.dy.DynamicsLoader;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Music {
    /**
     * Shared by every instance; loadandplay gets the AssetManager from it.
     */
    private static MainActivity ma;

    private int volume = 80;

    /**
     * Field initializers run before this body, so mp already exists here. playbgm sets looping on
     * each new player too.
     */
    public Music() {
        mp.setLooping(true);
        // The stored option replaces the default of 80.
        volume = DynamicsLoader.getoption("music_volume");

    }

    public MediaPlayer mp = new MediaPlayer();

    public static void setMa(MainActivity ma) {

        Music.ma = ma;
    }

    /**
     * Last requested path. It is null at first, so the first playbgm call always loads. It is set
     * before loading, so a path whose load fails is not loaded again until a different path is
     * requested.
     */
    private String playingname;

    public void playbgm(String s) {
        // 音乐正在播放的时候，播放另一个音乐
        if (!s.equals(playingname)) {
            playingname = s;
            if (mp.isPlaying()) {
                mp.stop();
                mp.reset();
            }
            // A player that is preparing or holds a track takes no new one, so each track gets a
            // new player.
            mp.release();
            mp = new MediaPlayer();
            mp.setLooping(true);

            loadandplay(s);
        }

    }


    private void loadandplay(String s) {
        AssetManager asman = ma.getAssets();
        try (AssetFileDescriptor afd = asman.openFd(s)) {
            // Offset and length select the asset's bytes within the descriptor, which the try
            // block closes when it ends.
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mp.prepareAsync();
            // Gain is the percentage divided by 100 on both channels, so 80 gives 0.8.
            mp.setVolume(volume / 100F, volume / 100F);
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {mp.start();}
            });
        } catch (Exception e) {
            System.out.println("can't play music.");
        }
    }

    // 播放当层楼的bgm。
    public void floor_play(int floor) {
        // Ranges are tested in order, and each floor takes the first one that fits: 15 plays
        // floor11_19, 40 plays hide3 and 205 plays despair. Floors 131 to 200 and floors above 240
        // match nothing, so the current track keeps playing.
        if (floor < 0) playbgm("bgm/hide2.mid");
        else if (floor == 0) playbgm("bgm/floor0.MP3");
        else if (floor <= 10) playbgm("bgm/floor1_10.MP3");
        else if (floor <= 19) playbgm("bgm/floor11_19.MID");
        else if (floor == 20) playbgm("bgm/battle20.mid");
        else if (floor <= 29) playbgm("bgm/floor21_29.mp3");
        else if (floor == 30) playbgm("bgm/battle30.mid");
        else if (floor <= 39) playbgm("bgm/floor31_39.MID");
        else if (floor <= 40) playbgm("bgm/hide3.mid");
        else if (floor <= 110) { playbgm("bgm/under1_9.wma"); }
        else if (floor <= 120) { playbgm("bgm/under10_20.mid"); }
        else if (floor <= 129) { playbgm("bgm/under21_29.MP3"); }
        else if (floor <= 130) { playbgm("bgm/underbattle.mid"); }
        else if (floor > 200) {
            if (floor <= 210) { playbgm("bgm/despair.mid"); }
            else if (floor <= 240) { playbgm("bgm/hide1.MID"); }
        }

    }

    /**
     * Stored for the next loadandplay and applied at once to the current player.
     */
    public void setvolume(int i) {
        volume = i;
        if (mp != null) {
            mp.setVolume(i / 100F, i / 100F);
        }
    }

    public int getvolume() {return volume;}
}
