/*
 * Lists the background names from im_background_names for the chat whose id arrives in the to_id
 * extra. A tap stores the colour at the same index of im_background_colors against that chat in
 * the IM database, posts 0 on the event bus once the write succeeds, and closes the screen.
 */
package cn.com.pelrovio.projectk.act.im.setting;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.pelrovio.projectk.act.im.base.FrameActivity;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.xinwang.projectk.act.R;

import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

/**
 * Chooses the background colour of a chat (extra {@code to_id}); the open chat reloads it on the Integer event.
 */
public class SelectBackgroundListActivity extends FrameActivity {
    /**
     * Bound by the generated view binder from new_chatting_layout2, the layout getContentView
     * returns.
     */
    @Bind(R.id.listview) ListView mListview;
    private String mToId;

    @Override
    protected void initVariable() {
        mToId = getIntent().getStringExtra("to_id");
    }

    @Override
    protected void initView() {
        mListview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.im_background_names)));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The two arrays must be parallel: tapping the third name (position 2) stores
                    // the third colour.
                    IMDbHelper.updateImSettingBackground(mToId, getResources().getStringArray(R.array.im_background_colors)[position]);
                    // Posted only after the write succeeds, so a screen that reloads on this event
                    // reads the new colour.
                    EventBus.getDefault().post(0);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // The screen also closes when the write fails, leaving the old background in
                // place.
                finish();
            }
        });
    }

    @Override
    protected int getOptionsMenu2() {
        return 0;
    }

    @Override
    protected int getOptionsMenu1() {
        return 0;
    }

    @Override
    protected int getActionBarLeft() {
        return R.drawable.notice_back;
    }

    @Override
    protected void onActionBarLeftClick() {
        finish();
    }

    @Override
    protected void onOptionsMenu1Click() {
    }

    @Override
    protected void onOptionsMenu2Click() {
    }

    @Override
    protected void setActionBarTitle(TextView txtTitle) {
        txtTitle.setText(R.string.im_set_background);
    }

    @Override
    protected int getContentView() {
        return R.layout.new_chatting_layout2;
    }
}
