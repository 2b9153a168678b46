/*
 * Lists the user's groups from the local database and derives each group's checked state from the
 * members selected in the hosting NewChattingActivity. On view creation it loads the groups and
 * their member counts, and then refreshData decides, for each group, whether all of its members
 * are selected or disabled, adding or removing the group in the activity accordingly. The same
 * refresh runs when the fragment is shown again and when a Member_id_info event arrives. Tapping a
 * row opens that group's member list in a new fragment.
 */
package cn.com.pelrovio.projectk.act.im.selectmember;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrovio.projectk.domain.Group;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.pelrovio.projectk.util.ListViewAnimationUtils;
import cn.com.xinwang.projectk.act.R;

import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ChooseGroupFragment extends Fragment {

    @Bind(R.id.listview)
    ListView mListview;
    private ChooseGroupAdapter mAdapter;

    private NewChattingActivity mChattingActivity;

    /**
     * Shared with the adapter, so addData changes this list in place rather than replacing it.
     */
    private List<Group> mGroups =  new ArrayList<Group>();

    /**
     * Loads all groups, stores each group's member count on it, then copies them into mGroups. An
     * empty result returns before the clear, so mGroups keeps whatever it held before.
     */
    void addData() {
        try {
            List<Group> groups = IMDbHelper.loadGroups();
            if (groups != null) {
                for (int i = 0; i < groups.size(); i++) {
                    Group group = groups.get(i);
                    int groupMemberSize = IMDbHelper.loadMemberSizeByGroupId(group.getGroup_id());
                    group.setGroup_member_number(groupMemberSize);
                }
                if (groups == null || groups.size() == 0) {
                    return;
                }
                // Clear then addAll keeps the same list object that the adapter reads.
                mGroups.clear();
                mGroups.addAll(groups);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Group group = mGroups.get(position);
                // The member fragment is shown under a tag built from the group id, so group 12
                // gets the tag "group_12".
                mChattingActivity.showFragment(ChooseGroupFragment.this,
                        ChooseGroupMemberFragment.newInstance(group.getGroup_id()), "group_" + group.getGroup_id());
            }
        });
    }

    private void initView() {
        ListViewAnimationUtils.setListViewAnimation(getActivity(), mListview);
    }

    /**
     * refreshData can throw DbException; the error is only printed, and the adapter stays
     * attached.
     */
    private void initData() {
        try {
            mListview.setAdapter(mAdapter);
           addData();
           refreshData();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void initVariable() {
        mChattingActivity = (NewChattingActivity) getActivity();
        mAdapter = new ChooseGroupAdapter(mChattingActivity,mGroups);
    }

    public static ChooseGroupFragment newInstance() {
        ChooseGroupFragment fragment = new ChooseGroupFragment();
        return fragment;
    }

    @Subscribe
    public void onEventMainThread(Member_id_info changeMember) {
        try {
            this.refreshData();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the members of this group found in the activity's selected set plus those found in
     * its disabled set. For example, a group of 4 members with 2 selected and 1 disabled gives 3.
     */
    int getSelectedMemberCount(int groupId) {
        int count = 0;
        try {
            //选择好的人数
            if (mChattingActivity.getSelectedMemberSets() != null) {
                for (Member_id_info member : mChattingActivity.getSelectedMemberSets()) {
                    boolean isJoinGroup = IMDbHelper.isJoinGroup(groupId, member.getMember_id());
                    if (isJoinGroup) {
                        count++;
                    }
                }
            }
            //群成员加入，但是每能添加该群中的其他成员
            if (mChattingActivity.getDisableMembers() != null) {
                for (Member_id_info member : mChattingActivity.getDisableMembers()) {
                    boolean isJoinGroup = IMDbHelper.isJoinGroup(groupId, member.getMember_id());
                    if (isJoinGroup) {
                        count++;
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
            // On a database error the count is 0, and since refreshData also needs a nonzero
            // member count, the group is then never treated as fully chosen.
            count = 0;
        }
        return count;
    }

    private void refreshData() throws DbException {
        for (int i = 0; i < mGroups.size(); i ++) {
            Group group = mGroups.get(i);
            int groupMemberCount= IMDbHelper.loadMemberSizeByGroupId(group.getGroup_id());
            int selectedGroupMemberCount = getSelectedMemberCount(group.getGroup_id());
            //全选中
            if (groupMemberCount != 0 && groupMemberCount == selectedGroupMemberCount) {
                mChattingActivity.addGroup(group);
            } else {
                mChattingActivity.removeGroup(group);
            }
            //群状态
            if (mChattingActivity.getSelectedGroups().contains(group)) {
                group.setIsSelected(true);
            } else {
                group.setIsSelected(false);
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are bound first, then the activity and adapter are set, then data is loaded
        // and refreshed, and the click listener is attached last.
        View view = inflater.inflate(R.layout.listview_layout, container, false);
        ButterKnife.bind(this, view);
        initVariable();
        initView();
        initData();
        initListener();

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            try {
                this.refreshData();
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Activity activity) {
        // Registration lasts from attach until onDetach, so events can arrive while the fragment
        // is hidden.
        super.onAttach(activity);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
