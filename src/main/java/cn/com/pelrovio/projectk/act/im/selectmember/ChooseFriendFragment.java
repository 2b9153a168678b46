/*
 * Lists the user's friends from the local database, sorted by the first letter of each name, with
 * a side letter bar for jumping to a letter, and lets the user toggle friends in or out of the
 * selection held by the hosting NewChattingActivity. onCreateView binds the views, builds an
 * adapter over the shared mMembers list, loads, spells and sorts the friends, and then attaches
 * listeners. The activity's selected and disabled member sets are the source of truth. Each
 * member's flag is copied from the selected set on load, when the fragment is shown again, and
 * whenever a Member_id_info event arrives on the EventBus.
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
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.pelrovio.projectk.util.ListViewAnimationUtils;
import cn.com.xinwang.projectk.act.R;

import com.example.androidwidgetlibrary.sortlistview.CharacterParser;
import com.example.androidwidgetlibrary.sortlistview.GB2Alpha;
import com.example.androidwidgetlibrary.sortlistview.SideBar;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChooseFriendFragment extends Fragment {

    @Bind(R.id.listview)
    ListView mListview;
    @Bind(R.id.dialog)
    TextView mDialog;
    @Bind(R.id.sidebar)
    SideBar mSidebar;

    /**
     * The adapter receives this same list object, so filling and sorting it in place is what the
     * ListView shows after notifyDataSetChanged.
     */
    private List<Member_id_info> mMembers =  new ArrayList<Member_id_info>();
    private CharacterParser mCharacterParser = CharacterParser.getInstance();
    private NewChattingActivity mChattingActivity;
    private ChooseFriendAdapter mAdapter;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private Comparator mPinyinComparator = new Comparator<Member_id_info>() {
        // Members whose sort letter is "#" go after every letter. Two "#" members compare equal,
        // and the rest compare case-insensitively, so "B" comes before "C" and both come before
        // "#".
        @Override
        public int compare(Member_id_info o1, Member_id_info o2) {
            // "#" 排在最后
            if ("#".equals(o1.getSortLetters())) {
                return "#".equals(o2.getSortLetters()) ? 0 : 1;
            }
            if ("#".equals(o2.getSortLetters())) {
                return -1;
            }
            return o1.getSortLetters().compareToIgnoreCase(o2.getSortLetters());
        }
    };
    DbUtils mDbUtils;

    public static ChooseFriendFragment newInstance() {
        Bundle args = new Bundle();
        ChooseFriendFragment fragment = new ChooseFriendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initListener() {
        mSidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = mAdapter.getPositionForSection(s.charAt(0));
                // -1 means no row starts with the touched letter, so the list stays where it is.
                if (position != -1) {
                    mListview.setSelection(position);
                }
            }
        });
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Member_id_info member =  mAdapter.getItem(position);
                //被禁用
                if (mChattingActivity.getDisableMembers().contains(member)) {
                    // Members in the activity's disabled set are never toggled, and tapping them
                    // changes nothing.
                    return;
                }
                //切换选中状态
                member.setIsSelected(!member.isSelected());
                // The member's flag is flipped first, and the activity's set is then brought in
                // line with the new value, so both agree after each tap.
                if (member.isSelected()) {
                    mChattingActivity.addMember(member);
                } else {
                    mChattingActivity.removeMember(member);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 为ListView填充数据
     */
    private void initData() {

        // The adapter is attached before loading, so the list is bound even when the early return
        // below leaves it empty.
        mListview.setAdapter(mAdapter);

        try {
            List<Member_id_info> members = IMDbHelper.loadFriends();
            // With no friends in the database, mMembers stays empty and no spelling, sorting or
            // selection sync happens.
            if (members == null || members.size() == 0) {
                return;
            }
            mMembers.addAll(members);
            // setSpellInfo must run before sortMembers because the comparator reads the sort
            // letters that setSpellInfo assigns.
            setSpellInfo();
             /*
             * 根据a-z进行排序源数据
             */
            sortMembers();
            //已经被选择的人
            for (int i = 0; i < mMembers.size(); i++) {
                // This only sets flags to true, because freshly loaded members have no earlier
                // selection to clear. refreshData handles both directions.
                Member_id_info member = mMembers.get(i);
                if (mChattingActivity.getSelectedMemberSets().contains(member)) {
                    member.setIsSelected(true);
                }
            }
            mAdapter.notifyDataSetChanged();
        } catch (DbException e) {
            // A database error leaves whatever was already added to mMembers, but the selection
            // sync is skipped.
            e.printStackTrace();
        }
    }

    /**
     * 设置新加的联系人数据姓名拼音
     */
    private void setSpellInfo() {

        // For each member, the sort letter is the first character of the letter string, or "#"
        // when that string is empty or its first character is not A to Z. For example, a string
        // starting with "3" gives "#".
        if (mMembers != null) {

            for (int i = 0; i < mMembers.size(); i++) {
                Member_id_info member = mMembers.get(i);

                //汉字转换成拼音
                String firstLetter = GB2Alpha.getInstance().String2Alpha(member.getMember_name()).toUpperCase();
                String fullspell = mCharacterParser.getSelling(member.getMember_name()).toUpperCase();
                String sortString = firstLetter.length() > 0 ? firstLetter.substring(0, 1).toUpperCase() : "#";

                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    member.setSortLetters(sortString.toUpperCase());
                } else {
                    member.setSortLetters("#");
                }
                member.setFirstSpell(firstLetter);
                member.setFullSpell(fullspell);
            }
        }
    }

    /**
     * Sorts mMembers in place by sort letter. Collections.sort is stable, so members with the same
     * letter keep their load order.
     */
    private void sortMembers() {
        // 根据a-z进行排序
        Collections.sort(mMembers, mPinyinComparator);
    }


    /**
     * The selection may have changed while another fragment was showing, so the flags are re-read
     * from the activity when this one becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            this.refreshData();
        }
    }

    /**
     * The side bar is given the overlay TextView, which it uses to show the touched letter.
     */
    private void initView() {
        mSidebar.setTextView(mDialog);
        ListViewAnimationUtils.setListViewAnimation(getActivity(), mListview);
    }

    /**
     * The host must be a NewChattingActivity, or the cast throws ClassCastException. mListview
     * must already be bound because the adapter is built with it.
     */
    private void initVariable() {
        mChattingActivity = (NewChattingActivity) getActivity();
        mDbUtils = BaseApplication.getInstance().getMemberDbUtils();
        mAdapter = new ChooseFriendAdapter(mChattingActivity, mMembers,mListview);
    }

    /**
     * Any posted Member_id_info triggers a full resync, and the event's own content is ignored.
     */
    @Subscribe
    public void onEventMainThread(Member_id_info changeMember) {
        this.refreshData();
    }

    /**
     * Sets every member's flag to exactly match whether the activity's selected set contains it,
     * clearing as well as setting.
     */
    private void refreshData() {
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

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Registering here pairs with unregistering in onDetach, so events are received for as long as
     * the fragment is attached to an activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. Binding fills the view fields, initVariable needs mListview, initData
        // needs the adapter and the activity, and the listeners use all of them.
        View view = inflater.inflate(R.layout.choose_friend_layout, container, false);
        ButterKnife.bind(this, view);
        initVariable();
        initView();
        initData();
        initListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
