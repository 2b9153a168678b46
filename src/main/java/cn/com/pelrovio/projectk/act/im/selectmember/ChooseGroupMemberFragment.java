/*
 * Shows the members of one group in a list and lets the user tick them, keeping each member's
 * selected flag in step with the hosting chat activity's selected set. The group id comes from the
 * fragment arguments on first creation and from saved state after recreation. Members are read
 * from the database by that id into mMembers, which the adapter is built over. A tap toggles a
 * member and reports the change to the activity, while bus events re-sync every flag from the
 * activity's set.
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

import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.xinwang.projectk.act.R;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ChooseGroupMemberFragment extends Fragment {

    @Bind(R.id.listview)
    ListView mListview;
    /**
     * Built in initVariable from the hosting activity and mMembers, and redrawn through
     * notifyDataSetChanged after member flags change.
     */
    private ChooseGroupMemberAdapter mAdapter;
    /**
     * Filled by addData, which clears and refills this same list instance instead of replacing it.
     */
    private List<Member_id_info> mMembers = new ArrayList<>();
    int mGroupId;
    private NewChattingActivity mChattingActivity;

    public ChooseGroupMemberFragment() {
        // Required empty public constructor
    }

    /**
     * Sets each member's flag to whether the activity's selected set contains that member. For
     * example, if A is in the set and B is not, A becomes true, B becomes false, and the list
     * redraws.
     */
    void refreshData() throws DbException {
        for (int i = 0; i < mMembers.size(); i++) {
            Member_id_info member = mMembers.get(i);
            if (mChattingActivity.getSelectedMemberSets().contains(member)) {
                member.setIsSelected(true);
            } else {
                member.setIsSelected(false);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A database failure in either step is printed and otherwise ignored.
     */
    void loadData() {
        try {
            addData();
            refreshData();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void addData() throws DbException {
        List<Member_id_info> members = IMDbHelper.loadMemberByGroupId(mGroupId);
        // A null or empty result keeps the members loaded earlier instead of clearing the list.
        if (members != null && members.size() != 0) {
            mMembers.clear();
            mMembers.addAll(members);
        }
    }

    private void initListener() {
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Member_id_info member = mMembers.get(position);
                // The current user's own row is matched by comparing its id as a string, and it is
                // never toggled.
                if (String.valueOf(member.getMember_id()).equals(GlobalVar.UserInfo.member_id)) {
                    // if current member is itself then leave it alone
                } else {
                    // The flag is flipped first, then its new state is passed to the activity, so
                    // both selections stay in step.
                    member.setIsSelected(!member.isSelected());
                    if (member.isSelected()) {
                        mChattingActivity.addMember(member);
                    } else {
                        mChattingActivity.removeMember(member);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initData() {
        mListview.setAdapter(mAdapter);
        loadData();
    }

    private void initVariable(Bundle savedInstanceState) {
        // On first creation the arguments hold the id. After recreation the id comes from the
        // state saved in onSaveInstanceState. Either way it falls back to 0 when absent.
        if (savedInstanceState == null) {
            mGroupId = getArguments().getInt("group_id", 0);
        } else {
            mGroupId = savedInstanceState.getInt("group_id", 0);
        }
        // This cast requires the fragment to be hosted by NewChattingActivity.
        mChattingActivity = (NewChattingActivity) getActivity();
        mAdapter = new ChooseGroupMemberAdapter(mChattingActivity, mMembers);
    }

    @Subscribe
    public void onEventMainThread(final Member_id_info changeMember) throws DbException {
        Collections2.filter(mMembers, new Predicate<Member_id_info>() {
            @Override
            public boolean apply(Member_id_info member_id_info) {
                return member_id_info.equals(changeMember);
            }
        });
        // Whichever member changed, every flag is re-synced from the activity's selected set.
        refreshData();
    }

    public static ChooseGroupMemberFragment newInstance(int groupId) {
        Bundle args = new Bundle();
        ChooseGroupMemberFragment fragment = new ChooseGroupMemberFragment();
        fragment.setArguments(args);
        args.putInt("group_id", groupId);
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Paired with the register call in onAttach, so events arrive only while the fragment has
        // an activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview_layout, container,
                false);
        // Binding must come first so mListview is set before initData and initListener use it.
        // initVariable must run before initData because it creates the adapter.
        ButterKnife.bind(this, view);
        initVariable(savedInstanceState);
        initData();
        initListener();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by initVariable when the fragment is recreated.
        outState.putInt("group_id", mGroupId);
    }
}
