/*
 * Shows the root screen for picking chat members: three entries that open department, group and
 * friend pickers, a divider, then recent members loaded through IMDbHelper. onCreateView binds
 * views and then calls initVariable, initData and initListener in that order, because the last two
 * use the adapter created first. Selection lives in the host NewChattingActivity's selected set.
 * Tapping a recent member toggles it there, and refreshData copies that set back into each
 * member's flag when the fragment is shown again or a Member_id_info event arrives over EventBus.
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
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.xinwang.projectk.act.R;

import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class NewChattingChooseRootFragment extends Fragment {

    @Bind(R.id.listview)
    ListView mListview;
    private NewChattingActivity mChattingActivity;
    private NewChattingAdapter mAdapter;
    /**
     * The adapter wraps this list. It is only filled in place, never reassigned, so the adapter
     * always sees the current contents.
     */
    private List<Member_id_info> mRecentMemberList = new ArrayList<>();

    private void initData() {
        // If loading throws DbException, the stack trace is printed and the list shows only the
        // four header rows.
        mListview.setAdapter(mAdapter);
        try {
            List<Member_id_info> members = IMDbHelper.loadRecentMember();
            if (members != null) {
                mRecentMemberList.addAll(members);
                mAdapter.notifyDataSetChanged();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void initVariable() {
        // The host must be a NewChattingActivity; any other host throws ClassCastException here.
        mChattingActivity = (NewChattingActivity) getActivity();
        mAdapter = new NewChattingAdapter(getActivity(), mRecentMemberList);
    }

    private void initListener() {
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // These cases follow the adapter's layout: 0 to 2 open a sub-fragment under a
                // fixed tag, and the divider at 3 does nothing.
                switch (position) {
                    case 0:
                        mChattingActivity.showFragment(NewChattingChooseRootFragment.this,
                                ChooseDepartmentAndMemberFragment.newInstance(0), "department0");
                        break;
                    case 1:
                        mChattingActivity.showFragment(NewChattingChooseRootFragment.this,
                                ChooseGroupFragment.newInstance(), "group");
                        break;
                    case 2:
                        mChattingActivity.showFragment(NewChattingChooseRootFragment.this,
                                ChooseFriendFragment.newInstance(), "friend");
                        break;
                    case 3:
                        break;
                    default:
                        // Positions 4 and up map to mRecentMemberList index position minus 4.
                        Member_id_info member = mAdapter.getItem(position);
                        // Members on the activity's disabled list cannot be toggled.
                        if (mChattingActivity.getDisableMembers().contains(member)) {
                            break;
                        }
                        // After the flag flips, the activity's set is updated to match, so a later
                        // refreshData gives the same result.
                        member.setIsSelected(!member.isSelected() ? true : false);
                        if (member.isSelected()) {
                            mChattingActivity.addMember(member);
                        } else {
                            mChattingActivity.removeMember(member);
                        }
                        mAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    public NewChattingChooseRootFragment() {
    }

    public static NewChattingChooseRootFragment newInstance() {
        Bundle args = new Bundle();
        NewChattingChooseRootFragment fragment = new NewChattingChooseRootFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_chatting_choose_root_layout, container, false);
        ButterKnife.bind(this, view);
        initVariable();
        initData();
        initListener();
        return view;
    }

    /**
     * On return from a sub-fragment, flags are re-read so picks made there appear here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden){
            refreshData();
        }
    }

    /**
     * Any posted Member_id_info triggers a full resync rather than updating only the one changed
     * member.
     */
    @Subscribe
    public void onEventMainThread(Member_id_info changeMember) {
        refreshData();
    }

    private void refreshData() {
        // Each flag is recomputed from the activity's set through contains, which depends on how
        // Member_id_info defines equality.
        for (int i = 0; i < mRecentMemberList.size(); i++) {
            Member_id_info member = mRecentMemberList.get(i);
            if (mChattingActivity.getSelectedMemberSets().contains(member)) {
                member.setIsSelected(true);
            } else {
                member.setIsSelected(false);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register call in onAttach, so events are received for as long as the
        // fragment stays attached.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
