/*
 * Shows member search results over the chat-member picker. searchMember looks up a keyword with
 * IMDbHelper, marks results already in the activity's selected set, and hands them to
 * searchNotify, which refills mMembers, the list the adapter wraps. When no result list is shown,
 * the root SearchFrameLayout turns translucent and intercepts touches, and releasing a touch pops
 * this fragment off the back stack. Tapping a result toggles it in the activity, posts it on
 * EventBus so registered fragments update their copies, and clears the results.
 */
package cn.com.pelrovio.projectk.act.im.selectmember;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.pelrovio.projectk.util.InputMethodUtils;
import cn.com.xinwang.projectk.act.R;

import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class SearchMemberFragment extends Fragment {

    @Bind(R.id.rootview)
    SearchFrameLayout mRootView;
    @Bind(R.id.listview)
    ListView mListview;
    private SearchMemberAdapter mAdapter;
    /**
     * The adapter wraps this list; it is cleared and refilled in place and never reassigned.
     */
    private List<Member_id_info> mMembers = new ArrayList<>();
    private NewChattingActivity mNewChattingActivity;

    public SearchMemberFragment() {
    }

    public void searchMember(String keyword) {
        try {
            // A null or empty keyword shows no results and switches the root to tap-to-dismiss
            // mode.
            if (keyword == null || "".equals(keyword)) {
                searchNotify(null);
            } else {
                List<Member_id_info> members = IMDbHelper.searchMembers(keyword);
                // Flags are only ever set to true here; results not in the set keep the flag
                // searchMembers gave them.
                if (mNewChattingActivity.getSelectedMemberSets() != null
                        && mNewChattingActivity.getSelectedMemberSets().size() != 0) {
                    for (Member_id_info member : members) {
                        if (mNewChattingActivity.getSelectedMemberSets().contains(member)) {
                            member.setIsSelected(true);

                        }
                    }
                }
                searchNotify(members);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * null means no result list: the root intercepts touches and turns translucent. A non-null
     * list, even an empty one, gives a solid white list that receives touches.
     */
    public void searchNotify(List<Member_id_info> members) {
        mMembers.clear();
        if (members != null) {
            mRootView.setClickAble(false);
            mMembers.addAll(members);
            mRootView.setTransparent(false);
        }else{
            mRootView.setClickAble(true);
            mRootView.setTransparent(true);
        }
        mAdapter.notifyDataSetChanged();
    }


    private void initListener() {
        // The fragment starts in intercepting mode, before any search has run.
        mRootView.setClickAble(true);
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true claims the whole gesture, so the later ACTION_UP reaches this
                // listener and pops the fragment.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                return true;
            }
        });
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // There are no header rows, so the list position is the index into mMembers.
                Member_id_info member = mMembers.get(position);
                if (mNewChattingActivity.getDisableMembers().contains(member)) {
                    return;
                }
                member.setIsSelected(!member.isSelected());
                // Only the clicked row's icon is redrawn right away; the full refresh comes from
                // searchNotify below.
                ImageView imgCheck = (ImageView) view.findViewById(R.id.img_member_checked);
                mAdapter.setCheck(imgCheck, member.isSelected(),member);
                if (member.isSelected()) {
                    mNewChattingActivity.addMember(member);
                } else {
                    mNewChattingActivity.removeMember(member);
                }
                // Subscribers such as NewChattingChooseRootFragment, and this fragment itself,
                // receive the changed member.
                EventBus.getDefault().post(member);
                mNewChattingActivity.clearEditFocus(false);
                // After each pick the results are cleared, which puts the root back into
                // tap-to-dismiss mode.
                searchNotify(null);
            }
        });
        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change in scroll state hides the soft keyboard.
                InputMethodUtils.closeInputMethod(getActivity());
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Subscribe
    public void onEventMainThread(Member_id_info changeMember) {
        if (mMembers == null || mMembers.size() == 0) {
            return;
        }
        // Every entry equal to the event's member, by equals, takes that member's selected flag.
        if (mMembers.contains(changeMember)) {
            for (int i = 0; i < mMembers.size(); i++) {
                Member_id_info member = mMembers.get(i);
                if (member.equals(changeMember)) {
                    member.setIsSelected(changeMember.isSelected());
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public static SearchMemberFragment newInstance() {
        Bundle args = new Bundle();
        SearchMemberFragment fragment = new SearchMemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_member_layout, container, false);
        ButterKnife.bind(this, view);
        mNewChattingActivity = (NewChattingActivity) getActivity();
        // mAdapter and the bound views must exist before searchMember or searchNotify runs,
        // because both use them.
        mAdapter = new SearchMemberAdapter(getActivity(), mMembers);
        mListview.setAdapter(mAdapter);
        initListener();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        // Runs before super and unbind, while the host activity is still reachable; it passes
        // true, where the click path passes false.
        mNewChattingActivity.clearEditFocus(true);
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
