/*
 * Shows recent selections (members, departments and groups) in one list and keeps their selected
 * flags in step with other screens through the default EventBus. onCreateView binds the list,
 * builds the adapter over the fragment's three lists, fills those lists from IMDbHelper's
 * recent-select records, then installs the tap handler. A tap flips an item's flag and posts the
 * item on the bus. Incoming items are matched by equals against the local lists, and their flag is
 * copied over. The fragment is registered on the bus from onAttach to onDetach.
 */
package cn.com.pelrovio.projectk.act.memberselect2;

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

import cn.com.pelrovio.projectk.domain.Department;
import cn.com.pelrovio.projectk.domain.Group;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.domain.RecentSelect;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.xinwang.projectk.act.R;

import com.google.common.collect.Lists;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.List;

public class SelectRecentFragment extends Fragment {
    @Bind(R.id.listview)
    ListView mListview;
    private List<Member_id_info> mMembers;
    private List<Department> mDepartments;
    private List<Group> mGroups;
    private SearchAdapter mAdapter;
    private MemberSelectActivity mActivity;

    /**
     * The lists are created once per instance, so a later view recreation reuses them rather than
     * starting empty. initVariable hands these same objects to SearchAdapter.
     */
    public SelectRecentFragment() {
        mMembers = Lists.newArrayList();
        mDepartments = Lists.newArrayList();
        mGroups = Lists.newArrayList();
    }

    /**
     * Must run after initVariable, because every tap reads and refreshes mAdapter.
     */
    void initListener() {
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelcted(position);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Toggles rather than sets the flag, so a second tap deselects the item. The item is then
     * posted so subscribers holding an equal item can copy the new flag.
     */
    private void setSelcted(int position) {
        Object selectItem = mAdapter.getItem(position);
        if (selectItem instanceof Member_id_info) {
            Member_id_info member = (Member_id_info) selectItem;
            member.setIsSelected(!member.isSelected());
        } else if (selectItem instanceof Department) {
            Department department = (Department) selectItem;
            department.setIsSelected(!department.isSelected());
        } else if (selectItem instanceof Group) {
            Group group = (Group) selectItem;
            group.setIsSelected(!group.isSelected());
        }
        EventBus.getDefault().post(selectItem);
    }

    /**
     * Each record's type picks the loader. An id whose lookup returns null is dropped, and a type
     * other than 0, 1 or 2 falls through the switch and is ignored. Example: records (0,7), (2,3),
     * (1,9) add one member, one group and one department; within each kind, order follows record
     * order.
     */
    void initData() {
        try {
            List<RecentSelect> recentSelects = IMDbHelper.loadRecentSelect();
            // A retained instance keeps its lists across view recreation, so they are filled only once.
            if(recentSelects!=null && recentSelects.size()!=0
                    && mMembers.isEmpty() && mDepartments.isEmpty() && mGroups.isEmpty()) {
                for (int i = 0; i < recentSelects.size(); i++) {
                    RecentSelect recentSelect = recentSelects.get(i);
                    // type: 0 = member, 1 = department, 2 = group
                    switch (recentSelect.getType()) {
                        case 0:
                            Member_id_info member = IMDbHelper.loadMemberById(recentSelect.getId());
                            if (member != null)
                                mMembers.add(member);
                            break;
                        case 1:
                            Department department = IMDbHelper.loadDepartmentById(recentSelect.getId());
                            if (department != null)
                                mDepartments.add(department);
                            break;
                        case 2:
                            Group group = IMDbHelper.loadGroupById(recentSelect.getId());
                            if (group != null)
                                mGroups.add(group);
                            break;
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        mListview.setAdapter(mAdapter);
    }

    /**
     * Requires a MemberSelectActivity host, because the cast throws for any other host. Must come
     * before initData, which attaches mAdapter.
     */
    void initVariable() {
        mActivity = (MemberSelectActivity) getActivity();
        mAdapter = new SearchAdapter(getActivity(), mMembers, mDepartments, mGroups);
    }

    public static SelectRecentFragment newInstance() {
        Bundle args = new Bundle();
        SelectRecentFragment fragment = new SelectRecentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Accepts any posted object. handleEvent changes state only for the three item types but
     * refreshes the adapter for every event.
     */
    @Subscribe
    public void onEventMainThread(Object object) {
        handleEvent(object);
    }

    /**
     * Posted items may be other instances, so matching uses equals. contains skips the scan when
     * there is no match, and only the first equal element takes the incoming flag.
     */
    private void handleEvent(Object object) {
        if (object instanceof Member_id_info) {
            Member_id_info changeMember = (Member_id_info) object;
            if (mMembers.contains(changeMember)) {
                for (int i = 0; i < mMembers.size(); i++) {
                    Member_id_info member = mMembers.get(i);
                    if (member.equals(changeMember)) {
                        member.setIsSelected(changeMember.isSelected());
                        break;
                    }
                }
            }
        } else if (object instanceof Department) {
            Department changeDepartment = (Department) object;
            if (mDepartments.contains(changeDepartment)) {
                for (int i = 0; i < mDepartments.size(); i++) {
                    Department department = mDepartments.get(i);
                    if (department.equals(changeDepartment)) {
                        department.setIsSelected(changeDepartment.isSelected());
                        break;
                    }
                }
            }
        } else if (object instanceof Group) {
            Group changeGroup = (Group) object;
            if (mGroups.contains(changeGroup)) {
                for (int i = 0; i < mGroups.size(); i++) {
                    Group group = mGroups.get(i);
                    if (group.equals(changeGroup)) {
                        group.setIsSelected(changeGroup.isSelected());
                        break;
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register in onAttach, so no events arrive after the fragment leaves its
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEventMainThread(List<Member_id_info> members) {
        if (members == null || members.size() <= 0) return;
        Member_id_info changeMember = members.get(0);
        if (mMembers.contains(changeMember)) {
            for (int i = 0; i < mMembers.size(); i++) {
                Member_id_info member = mMembers.get(i);
                if (member.equals(changeMember)) {
                    member.setIsSelected(changeMember.isSelected());
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: bind fills mListview, initVariable creates mAdapter, initData fills the
        // lists and sets the adapter, and initListener attaches the handler that uses both.
        View view = inflater.inflate(R.layout.listview_layout, container, false);
        ButterKnife.bind(this, view);
        initVariable();
        initData();
        initListener();
        return view;
    }
}
