/*
 * Keeps one floating button in a system-alert window, along with a list of activities that a short
 * tap on it closes. The shared state lives in the singleton from getInstant. createFloatView
 * records the activity, then either shows the already attached button again or builds the window
 * parameters, adds a new button and installs its touch listener, which handles tap and drag.
 * removeHomeBt pops the newest tracked activity and detaches the button once none remain, and
 * setVisible toggles the button.
 */
package cn.com.pelrovio.projectk.pubv.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.xinwang.projectk.act.R;

import java.util.ArrayList;
import java.util.List;

public class FloatViewUtil
{
    WindowManager mWindowManager;
    WindowManager.LayoutParams wmParams;
    Button bt;
    /**
     * Created lazily by getInstant, with no locking around the null check.
     */
    private static FloatViewUtil instant;
    /**
     * The time and button-relative position of the last ACTION_DOWN; ACTION_UP reads them to
     * detect a tap and ACTION_MOVE uses them as the drag offset.
     */
    private long actionD_time;
    private int actionD_x;
    private int actionD_y;
    /**
     * Activities kept in the order they were added; removeHomeBt takes them back off the end.
     */
    List<Activity> ActsNeedtoFinish = new ArrayList<Activity>();

    public static FloatViewUtil getInstant()
    {
        if (instant == null)
        {
            instant = new FloatViewUtil();
        }
        return instant;
    }

    public void createFloatView(final Activity act)
    {
        // Index 1 is the screen height, used to turn the top-based raw Y of a touch into an offset
        // from the bottom edge.
        int[] SCREEN = GlobalVar.getSCREEN(act);
        final int screenHeight = SCREEN[1];
        // An empty list gets the activity here, and the contains check below then finds it, so the
        // activity is not added twice.
        if (ActsNeedtoFinish.size() == 0)
        {
            ActsNeedtoFinish.add(act);
        }
        // Remember every activity that should close when the button is tapped
        if (!ActsNeedtoFinish.contains(act))
        {
            ActsNeedtoFinish.add(act);
        }
        // An attached button is reused, and its listener keeps the activity passed in when that
        // button was created. After removeHomeBt the button has no parent, so the next call builds
        // a new one.
        if (bt != null && bt.getParent() != null)
        {
            bt.setVisibility(View.VISIBLE);
        }
        else
        {

            wmParams = new WindowManager.LayoutParams();
            mWindowManager = (WindowManager) act.getApplication().getSystemService(Context.WINDOW_SERVICE);
            // A system-alert window draws above other apps and needs the SYSTEM_ALERT_WINDOW
            // permission.
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

            wmParams.format = PixelFormat.RGBA_8888;

            // Not focusable, so key input still goes to the windows behind the button.
            wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            // With LEFT|BOTTOM gravity, wmParams.x and y are offsets from the left and bottom
            // edges.
            wmParams.gravity = Gravity.LEFT | Gravity.BOTTOM;

            // Both sides use the same dimension, so the button is square.
            wmParams.width = (int) act.getResources().getDimension(R.dimen.upload_micro_chat_photo_width);
            wmParams.height = (int) act.getResources().getDimension(R.dimen.upload_micro_chat_photo_width);
            bt = new Button(act);
            mWindowManager.addView(bt, wmParams);
            bt.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {

                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        actionD_time = System.currentTimeMillis();
                        actionD_x = (int) event.getX();
                        actionD_y = (int) event.getY();
                    }
                    else if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        // A short tap finishes the current activity and all tracked ones
                        if ((System.currentTimeMillis() - actionD_time) < 200
                                && (Math.sqrt(Math.abs(event.getX() - actionD_x)) + Math.sqrt(Math.abs(event.getY() - actionD_y)) < 500))
                        {
                            act.finish();
                            for (Activity act_item : ActsNeedtoFinish)
                            {
                                act_item.finish();
                            }
                        }
                    }
                    else if (event.getAction() == MotionEvent.ACTION_MOVE)
                    {
                        // Subtracting the down X keeps the finger over the same point of the
                        // button. For Y, a screen 1920 px tall, a touch at rawY 1000 and a button
                        // 120 px high give 1920 - 1000 - 60 = 860, which centres the button
                        // vertically on the finger.
                        wmParams.x = (int) (event.getRawX() - actionD_x);
                        wmParams.y = (int) (screenHeight - event.getRawY() - bt.getHeight() / 2);

                        mWindowManager.updateViewLayout(bt, wmParams);
                    }
                    // Returning false leaves the event unconsumed, so the Button's own touch
                    // handling still runs.
                    return false;
                }
            });
        }
    }

    /**
     * Drops the most recently added activity, so it throws on an empty list; the button is
     * detached once no activity remains.
     */
    public void removeHomeBt()
    {
        ActsNeedtoFinish.remove(ActsNeedtoFinish.size() - 1);
        if (ActsNeedtoFinish.size() == 0)
        {
            mWindowManager.removeView(bt);
        }
    }

    /**
     * Takes a View visibility constant and does nothing before the first button exists.
     */
    public void setVisible(int Visible)
    {
        if (bt != null)
        {
            bt.setVisibility(Visible);
        }
    }
}
