/*
 * Stairs tile that moves the player to another floor when touched. With no target floor set, it
 * steps one floor by direction; otherwise it jumps straight to the floor given through settfloor.
 * Either way it first resolves the event, then plays a sound, saves to slot 0 and pushes back the
 * player's next move.
 */
package me.SrP4.tod.level;

import android.os.Build;
import android.support.annotation.RequiresApi;

import me.SrP4.tod.TowerMain;
import me.SrP4.tod.dy.GameSaver;
import me.SrP4.tod.screen.Art;
import me.SrP4.tod.screen.Picture;
import me.SrP4.tod.sound.Sound;
import me.SrP4.tod.ui.UI;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Stairs extends Event {
    int dir;
    public int tx, ty;
    // -10000 means no explicit target floor; the stairs move one floor up or down
    private int tfloor = -10000;
    transient TowerMain game;

    public Stairs(TowerMain game, int dir, int tx, int ty, int eventnum) {
        super("", "", eventnum);
        this.game = game;
        this.dir = dir;
        frames = new Picture[]{dir == 0 ? Art.sprites[4][6] : Art.sprites[4][5]};
        this.tx = tx;
        this.ty = ty;
        this.eventnum = eventnum;
    }

    public void interact(Player player) {
        UI.solveevent(this);
        // On floor 150 with dir 0 this calls downFloor. A dir other than 0 or 1 changes no floor,
        // yet the sound, save and move delay below still run.
        if (tfloor == -10000) {
            // On floors 100-199 the stair directions are reversed
            switch (dir) {
                case 0:
                    if (game.getfloor() >= 100 && game.getfloor() <= 199) {
                        game.downFloor(tx, ty);
                    } else {
                        game.upFloor(tx, ty);
                    }
                    break;
                case 1:
                    if (game.getfloor() >= 100 && game.getfloor() <= 199) {
                        game.upFloor(tx, ty);
                    } else {
                        game.downFloor(tx, ty);
                    }
                    break;
            }
        } else {
            // Only the direct jump sets the transition state itself, and it does so before calling
            // turntoFloor.
            game.dir = TowerMain.TRANSISLOADING;
            game.turntoFloor(tfloor, tx, ty);
        }
        Sound.stairs.play();
        // The save comes after the floor change call in both branches.
        GameSaver.SaveGame(0, player);
        // Sets lastMove one transition (800 ms) past the current time, not to it.
        player.lastMove = System.currentTimeMillis() + TowerMain.transint;
    }

    public void settfloor(int floor) {
        tfloor = floor;
    }

    public int gettfloor() {
        return tfloor;
    }
}
