package me.SrP4.tod;

import android.app.Activity;

import com.example.mymagictower.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the game: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 * -Dtaps=Space,Space,Right -Dscreen=screen.png taps the named buttons and writes the last frame.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h480dp-land-mdpi", shadows = SurfaceShadow.class)
public class Start {
    @Test
    public void start() throws Exception {
        // The device would play any track; Robolectric's media player plays only what it is told of.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Taps.pause(1500);
        Taps.taps(a, System.getProperty("taps", ""));
        Taps.pause(2000);
        System.out.println("screen: " + SurfaceShadow.save(System.getProperty("screen", "screen.png")));
    }
}
