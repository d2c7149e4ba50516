/*
 * Turns touches on the on-screen buttons into pressed/released flags that the game polls. A single
 * shared touch listener reads each button's label. On press it sets the matching Key's down flag,
 * and on release it clears it. Every Key registers itself in keys as it is created. The activity
 * must be stored through setMa before the constructor runs, because the constructor looks up all
 * fourteen buttons on it. After recreation, refresh attaches the same listener to the new buttons,
 * so the flags keep feeding this same instance.
 */
package me.SrP4.tod;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.example.mymagictower.MainActivity;
import com.example.mymagictower.R;

import java.util.ArrayList;
import java.util.List;

public class InputHandler {

    /**
     * Static and shared with the listener. refresh replaces it when a new activity takes over.
     */
    private static MainActivity ma;
    /**
     * Built once per constructed InputHandler. The anonymous listener captures that instance, so
     * its touches write that instance's Key fields.
     */
    private static View.OnTouchListener ocl;

    /**
     * game is not used here. Each button lookup must succeed, because a missing id in the layout
     * makes findViewById return null, and setOnTouchListener then throws.
     */
    public InputHandler(TowerMain game) {
        ocl = getlistener();
        Button buttonUp = (Button) ma.findViewById(R.id.buttonup);
        buttonUp.setOnTouchListener(ocl);
        Button buttonDown = (Button) ma.findViewById(R.id.buttondown);
        buttonDown.setOnTouchListener(ocl);
        Button buttonLeft = (Button) ma.findViewById(R.id.buttonleft);
        buttonLeft.setOnTouchListener(ocl);
        Button buttonRight = (Button) ma.findViewById(R.id.buttonright);
        buttonRight.setOnTouchListener(ocl);
        Button buttonSpace = (Button) ma.findViewById(R.id.buttonspace);
        buttonSpace.setOnTouchListener(ocl);
        Button buttonSave = (Button) ma.findViewById(R.id.buttonsave);
        buttonSave.setOnTouchListener(ocl);
        Button buttonLoad = (Button) ma.findViewById(R.id.buttonload);
        buttonLoad.setOnTouchListener(ocl);
        Button buttonBook = (Button) ma.findViewById(R.id.buttonbook);
        buttonBook.setOnTouchListener(ocl);
        Button buttonLift = (Button) ma.findViewById(R.id.buttonlift);
        buttonLift.setOnTouchListener(ocl);
        Button buttonOption = (Button) ma.findViewById(R.id.buttonoption);
        buttonOption.setOnTouchListener(ocl);
        Button buttonItem = (Button) ma.findViewById(R.id.buttonitem);
        buttonItem.setOnTouchListener(ocl);
        Button buttonEsc = (Button) ma.findViewById(R.id.buttonesc);
        buttonEsc.setOnTouchListener(ocl);
        Button buttonShop1 = (Button) ma.findViewById(R.id.buttonshop1);
        buttonShop1.setOnTouchListener(ocl);
        Button buttonShop2 = (Button) ma.findViewById(R.id.buttonshop2);
        buttonShop2.setOnTouchListener(ocl);
    }
    public static void setMa(MainActivity ma){
        InputHandler.ma=ma;
    }

    /**
     * Gives a recreated activity's buttons the same listener, so they drive these keys.
     */
    public void refresh(MainActivity ma) {
        InputHandler.ma = ma;
        for (int id : new int[]{R.id.buttonup, R.id.buttondown, R.id.buttonleft, R.id.buttonright, R.id.buttonspace,
                R.id.buttonsave, R.id.buttonload, R.id.buttonbook, R.id.buttonlift, R.id.buttonoption,
                R.id.buttonitem, R.id.buttonesc, R.id.buttonshop1, R.id.buttonshop2}) {
            // Reuses ocl from the constructor, so an InputHandler must already exist before
            // refresh is called.
            ma.findViewById(id).setOnTouchListener(ocl);
        }
    }

    private View.OnTouchListener getlistener(){
        return new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Buttons are matched by their displayed text, not by id. A label must equal one
                // of the strings below exactly, or its touches are ignored.
                Button b=(Button)view;
                String s=b.getText().toString();
                // Release clears the flag. Holding a button keeps down true across every tick
                // until this event arrives.
                if(motionEvent.getAction()== MotionEvent.ACTION_UP){
                    // Up and Down each drive two keys: the movement key and the cursor key used
                    // for menu selection.
                    if(s.equals("Up")){
                        cursor_up.down=false;
                        up.down=false;
                        }else
                    if(s.equals("Down")){
                        cursor_down.down=false;
                        down.down=false;
                    }else
                    if(s.equals("Left")){
                        left.down=false;
                    }else
                    if(s.equals("Right")){
                        right.down=false;
                    }else
                    if(s.equals("Space")){
                        confirm.down=false;
                    }else
                    if(s.equals("Save")){
                        use_save.down=false;
                    }else
                    if(s.equals("Load")){
                        use_load.down=false;
                    }else
                    if(s.equals("Book")){
                        use_rod.down=false;
                    }else
                    if(s.equals("Lift")){
                        use_lift.down=false;
                    }else
                    if(s.equals("Item")){
                        use_item.down=false;
                    }else
                    if(s.equals("Esc")){
                        escape.down=false;
                    }else
                    if(s.equals("Shop1")){
                        buy_1.down=false;
                    }else
                    if(s.equals("Shop2")){
                        buy_2.down=false;
                    }else
                    if(s.equals("Option")){
                        option.down=false;
                    }
                }


                // Press sets the same keys that the release branch above clears.
                if(motionEvent.getAction()==MotionEvent.ACTION_DOWN){
                    if(s.equals("Up")){
                        cursor_up.down=true;
                        up.down=true;
                    }else
                    if(s.equals("Down")){
                        cursor_down.down=true;
                        down.down=true;
                    }else
                    if(s.equals("Left")){
                        left.down=true;
                    }else
                    if(s.equals("Right")){
                        right.down=true;
                    }else
                    if(s.equals("Space")){
                        confirm.down=true;
                    }else
                    if(s.equals("Save")){
                        use_save.down=true;
                    }else
                    if(s.equals("Load")){
                        use_load.down=true;
                    }else
                    if(s.equals("Book")){
                        use_rod.down=true;
                    }else
                    if(s.equals("Lift")){
                        use_lift.down=true;
                    }else
                    if(s.equals("Item")){
                        use_item.down=true;
                    }else
                    if(s.equals("Esc")){
                        escape.down=true;
                    }else
                    if(s.equals("Shop1")){
                        buy_1.down=true;
                    }else
                    if(s.equals("Shop2")){
                        buy_2.down=true;
                    }else
                    if(s.equals("Option")){
                        option.down=true;
                    }
                }
                // Returning false leaves the touch unconsumed, so the button still receives it and
                // shows its pressed state.
                return false;
            }
        };
    }

    /**
     * Declared before the Key fields so it exists when their initializers run. Instance
     * initializers run in textual order, and each new Key() appends to this list. Moving this line
     * below them would make that add throw a NullPointerException.
     */
    public List<Key> keys = new ArrayList<>();
    public boolean canmove=true;
    public Key up = new Key();
    public Key down = new Key();
    public Key left = new Key();
    public Key right = new Key();
    public Key use_rod = new Key();
    public Key use_save = new Key();
    public Key use_load = new Key();
    public Key use_lift = new Key();
    public Key use_item = new Key();
    public Key cursor_up = new Key();
    public Key cursor_down = new Key();
    public Key confirm = new Key();
    public Key escape = new Key();
    public Key fallback = new Key();
    public Key buy_1 = new Key();
    public Key buy_2 = new Key();
    public Key option = new Key();

    /**
     * Inner class, so each Key is bound to the InputHandler that creates it and registers in that
     * instance's keys.
     */
    public class Key {
        public boolean down;


        public Key() {
            keys.add(this);
        }
    }
}
