/*
 * Base for screens that each supply their layout, action-bar icons, title and click handlers.
 * onCreate sets the layout, runs the four init hooks, and only then sets up the title and the two
 * header buttons. The layout must contain an ImageView for head_left and for head_right and a
 * TextView for head_title, or the casts fail.
 */
package cn.com.pelrovio.projectk.act.legwork;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.xinwang.projectk.act.R;

/**
 * Base of the older screens: the subclass gives the layout (with the action bar head_left,
 * head_title, head_right), its icons and clicks, and four init hooks run in the order
 * variables, views, data, listeners.
 */
public abstract class LegWorkBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the hooks so their findViewById calls can find the views.
        setContentView(getContentView());
        initVariable();
        initView();
        initData();
        initListener();
        // The title and buttons are set after the hooks, so the hooks' state is ready when the
        // title and icons are chosen.
        setActionBarTitle((TextView) getView(R.id.head_title));
        initActionBarButton(R.id.head_left, getActionBarLeftImageResource());
        initActionBarButton(R.id.head_right, getActionBarRightImageResource());
    }

    /** An icon of 0 hides the button. */
    private void initActionBarButton(final int id, int icon) {
        ImageView button = (ImageView) getView(id);
        // Example: an icon of 0 gives GONE, and the image stays unset. Any other value shows the
        // button with that image.
        button.setVisibility(icon == 0 ? View.GONE : View.VISIBLE);
        if (icon != 0) {
            button.setImageResource(icon);
        }
        // The listener is attached even to a hidden button. The button's id decides which hook
        // runs, so every id other than head_left leads to the right-click hook.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (id == R.id.head_left) {
                    onActionBarLeftClick();
                } else {
                    onActionBarRightClick();
                }
            }
        });
    }

    /**
     * A plain findViewById, so the caller must cast.
     */
    public View getView(int id) {
        return findViewById(id);
    }

    protected abstract void initVariable();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void onActionBarLeftClick();

    protected abstract void onActionBarRightClick();

    protected abstract void setActionBarTitle(TextView headView);

    protected abstract int getActionBarLeftImageResource();

    protected abstract int getActionBarRightImageResource();

    protected abstract int getContentView();
}
