/*
 * Plays queued Sound objects on a background thread, in the order they arrive. The constructor
 * starts the thread, runsound enqueues, and run takes each Sound and calls runnerplay.
 */
package me.SrP4.tod.sound;

import android.os.Build;
import android.support.annotation.RequiresApi;

import java.util.concurrent.ArrayBlockingQueue;

public class Soundrunner extends Thread {
    /**
     * Holds at most 10; runsound's put blocks the caller while the queue is full.
     */
    private ArrayBlockingQueue<Sound> soundlist = new ArrayBlockingQueue<>(10);
    public  Soundrunner() {
        start();
    }
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void run() {
        while (true) {
            Sound s = null;
            // take blocks until a sound arrives. On interruption s stays null and the loop goes
            // on.
            try {s = soundlist.take();} catch (InterruptedException e) {e.printStackTrace();}
            if (s!=null) {
                s.runnerplay();
            }
            try { sleep(1); } catch (InterruptedException e) { e.printStackTrace(); }
        }
    }

    public void runsound(Sound s) {
        try {
            soundlist.put(s);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
