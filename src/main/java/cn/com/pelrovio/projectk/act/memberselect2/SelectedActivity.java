/*
 * Lists the currently chosen items, which arrive as parcelable list extras, and lets the user
 * remove them one at a time. On a fresh start, onCreate reads the extras, sets the empty view and
 * the confirm button, builds a SelectedAdapter over the same lists and installs the tap handler.
 * Removing an item clears its selected flag and posts it on the default EventBus before the
 * adapter drops it. Confirm returns to MemberSelectActivity; back only finishes this screen.
 */
package cn.com.pelrovio.projectk.act.memberselect2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.domain.Department;
import cn.com.pelrovio.projectk.domain.Group;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.xinwang.projectk.act.R;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SelectedActivity extends Activity {

    @OnClick({R.id.img_back, R.id.txt_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_confirm:
                // CLEAR_TOP with SINGLE_TOP brings an existing MemberSelectActivity forward and
                // finishes the activities above it, this one included, instead of stacking a new
                // instance.
                Intent intent = new Intent(this, MemberSelectActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
        }
    }

    @Bind(R.id.nodata_wrapper)
    LinearLayout mNodataWrapper;
    @Bind(R.id.listview)
    ListView mListview;
    @Bind(R.id.txt_confirm)
    TextView mTxtConfirm;
    private List<Member_id_info> mMembers;
    private List<Department> mDepartments;
    private List<Group> mGroups;
    private SelectedAdapter mAdapter;
    private boolean mIsMultiResult;

    /**
     * Uses the same emptiness test as setNoDataView, where a null list counts as empty. With
     * nothing left, the button is restyled and disabled, so an empty selection can't be confirmed.
     */
    private void setConfirmTextView() {
        if ((mMembers == null || mMembers.size() == 0) && (mDepartments == null || mDepartments.size() == 0)
                && (mGroups == null || mGroups.size() == 0)) {
            mTxtConfirm.setBackgroundResource(R.drawable.actionbar_confirm_txt_bg);
            mTxtConfirm.setTextColor(0xff787777);
            mTxtConfirm.setEnabled(false);
        } else {
            mTxtConfirm.setBackgroundResource(R.drawable.actionbar_confirm_selected_txt_bg);
            mTxtConfirm.setTextColor(0xffffffff);
            mTxtConfirm.setEnabled(true);
        }
    }

    protected void initData() {
        mAdapter = new SelectedAdapter(this, mMembers, mDepartments, mGroups);
        mListview.setAdapter(mAdapter);
    }

    protected void initView() {
        setNoDataView();
        setConfirmTextView();
    }

    private void setNoDataView() {
        if ((mMembers == null || mMembers.size() == 0) && (mDepartments == null || mDepartments.size() == 0)
                && (mGroups == null || mGroups.size() == 0)) {
            mNodataWrapper.setVisibility(View.VISIBLE);
        } else {
            mNodataWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * getParcelableArrayListExtra yields null for a missing key, which is why the emptiness checks
     * here treat null as empty.
     */
    protected void initVariable() {
        mMembers = getIntent().getParcelableArrayListExtra("members");
        mDepartments = getIntent().getParcelableArrayListExtra("departments");
        mGroups = getIntent().getParcelableArrayListExtra("groups");
        mIsMultiResult = getIntent().getBooleanExtra("multi_result",true);
    }

    protected void initListener() {
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read before removeItem takes it out. In the reverse order, the call
                // would post whatever item then sits at that position.
                setSelected(mAdapter.getItem(position));
                mAdapter.removeItem(position);
                setConfirmTextView();
                setNoDataView();
            }
        });
    }

    /**
     * The flag is cleared on this screen's own instance. Receivers such as SelectRecentFragment
     * match the posted item by equals and copy its flag.
     */
    private void setSelected(Object selectItem) {
        if (selectItem instanceof Member_id_info) {
            Member_id_info member = (Member_id_info) selectItem;
            member.setIsSelected(false);
        } else if (selectItem instanceof Department) {
            Department department = (Department) selectItem;
            department.setIsSelected(false);
        } else if (selectItem instanceof Group) {
            Group group = (Group) selectItem;
            group.setIsSelected(false);
        }
        EventBus.getDefault().post(selectItem);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selected_layout);
        ButterKnife.bind(this);
        // With saved state, the screen is not rebuilt; the application is restarted instead.
        // Otherwise initVariable comes first because the later steps read its lists, and initData
        // must precede initListener, which uses mAdapter.
        if (savedInstanceState != null)
            BaseApplication.getInstance().restartApplication();
        else {
            initVariable();
            initView();
            initData();
            initListener();
        }
    }
}
