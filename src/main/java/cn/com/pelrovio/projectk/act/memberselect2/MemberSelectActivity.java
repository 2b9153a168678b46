/*
 * Hosts a tabbed picker whose pages post selection changes on EventBus, while this activity keeps
 * the running sets of members, departments and groups and shows a count summary. The intent flags
 * read in initVariable decide between single and multi pages, whether a recent page is added, and
 * whether the result is one member list (departments and groups expanded through the database) or
 * three separate lists. Confirming, or receiving a new intent, sets the result with SELECT_RESULT,
 * records each chosen item as a recent selection and finishes. The bus registration lasts from
 * initVariable to onDestroy.
 */
package cn.com.pelrovio.projectk.act.memberselect2;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.pelrovio.projectk.act.im.base.FrameActivity;
import cn.com.pelrovio.projectk.act.memberselect.PagerTab;
import cn.com.pelrovio.projectk.domain.Department;
import cn.com.pelrovio.projectk.domain.Group;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.domain.RecentSelect;
import cn.com.pelrovio.projectk.util.DisplayUtil;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.xinwang.projectk.act.R;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class MemberSelectActivity extends FrameActivity {

    /**
     * Result code set on every returned selection, both from onClick and from onNewIntent.
     */
    public static final int SELECT_RESULT = 9;
    private static final String TAG = "zj";
    private static final boolean DEBUG = true;
    @Bind(R.id.pagertab)
    PagerTab mPagerTab;
    @Bind(R.id.viewpager)
    ViewPager mViewpager;
    @Bind(R.id.pagertab_wrapper)
    View mPagerTabWrapper;
    @Bind(R.id.txt_select_content)
    TextView mTxtSelectContent;
    private SelectPagerAdapter mPagerAdapter;
    private List<Fragment> mFragments = Lists.newArrayList();
    private List<String> mTitles = Lists.newArrayList();
    private boolean mIsMulti;
    private boolean mNeedRecent;
    private boolean mIsMultiResult;
    private String mTitle;
    /**
     * These three sets are the current selection; handleEvent changes them, and the getters at the
     * end of the class expose the live sets.
     */
    protected Set<Member_id_info> mMembers = Sets.newHashSet();
    protected Set<Department> mDepartments = Sets.newHashSet();
    protected Set<Group> mGroups = Sets.newHashSet();

    /**
     * Each add or remove refreshes the summary line right away; a null argument is ignored and
     * changes nothing.
     */
    void removeGroup(Group group) {
        if (group != null) {
            mGroups.remove(group);
            setSelectContent();
        }
    }

    void addGroup(Group group) {
        if (group != null) {
            mGroups.add(group);
            setSelectContent();
        }
    }

    void addDepartment(Department department) {
        if (department != null) {
            mDepartments.add(department);
            setSelectContent();
        }
    }

    void removeDepartment(Department department) {
        if (department != null) {
            mDepartments.remove(department);
            setSelectContent();
        }
    }

    void addMember(Member_id_info member) {
        if (member != null) {
            // a single-choice picker holds one member
            if (!mIsMulti) mMembers.clear();
            mMembers.add(member);
            setSelectContent();
        }
    }

    void removeMember(Member_id_info member) {
        if (member != null) {
            mMembers.remove(member);
            setSelectContent();
        }
    }

    /**
     * Routes one posted object by its type, and the object's own selected flag decides between add
     * and remove. Objects of any other type are dropped. An unselect event removes the stored
     * entry only if the two objects compare equal for the set.
     */
    private void handleEvent(Object object) {
        if (object instanceof Member_id_info) {
            Member_id_info member = (Member_id_info) object;
            if (member.isSelected()) {
                addMember(member);
            } else {
                removeMember(member);
            }
        } else if (object instanceof Department) {
            Department department = (Department) object;
            if (department.isSelected()) {
                addDepartment(department);
            } else {
                removeDepartment(department);
            }
        } else if (object instanceof Group) {
            Group group = (Group) object;
            if (group.isSelected()) {
                addGroup(group);
            } else {
                removeGroup(group);
            }
        }
    }

    /**
     * Builds the summary from the set sizes and skips empty sets. For example, 2 members, no
     * departments and 1 group give "已选择：2个人，1个群组"; with nothing selected only the prefix remains.
     */
    void setSelectContent() {
        StringBuilder content = new StringBuilder("已选择：");
        if (mMembers.size() != 0) {
            content.append(mMembers.size() + "个人");
        }
        if (mDepartments.size() != 0) {
            appendSeparator(content);
            content.append(mDepartments.size() + "个部门");
        }
        if (mGroups.size() != 0) {
            appendSeparator(content);
            content.append(mGroups.size() + "个群组");
        }
        mTxtSelectContent.setText(content.toString());
    }

    /**
     * The prefix is four characters long, so a length over four means a count has already been
     * appended.
     */
    private void appendSeparator(StringBuilder content) {
        // 避免之前没有选择时，"已选择"三个字后面跟上"，"号
        if (content.length() > 4) {
            content.append("，");
        }
    }

    @OnClick({R.id.txt_confirm, R.id.txt_select_content})
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                // The result is set before the recent entries are saved; if saving throws, the
                // catch shows the toast and the activity stays open with that result already set.
                case R.id.txt_confirm:
                    setResult(SELECT_RESULT, buildResultIntent());
                    updateRecentData();
                    finish();
                    break;
                // Opens SelectedActivity with the three separate lists whatever the result mode,
                // and passes the mode along in "multi_result".
                case R.id.txt_select_content:
                    Intent selectedIntent = buildMultiResultIntent();
                    selectedIntent.putExtra("multi_result", mIsMultiResult);
                    selectedIntent.setClass(this, SelectedActivity.class);
                    startActivity(selectedIntent);
                    break;

            }
        } catch (DbException e) {
            e.printStackTrace();
            Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each chosen item is stamped with the current time and a kind code (0 for a member, 1 for a
     * department, 2 for a group), then saved or updated.
     */
    private void updateRecentData() throws DbException {
        if (mMembers != null) {
            for (Member_id_info member : mMembers) {
                RecentSelect recentSelect = new RecentSelect(member.getMember_id(), 0,
                        System.currentTimeMillis());
                saveRecentData(recentSelect);
            }
        }
        if (mDepartments != null) {
            for (Department department : mDepartments) {
                RecentSelect recentSelect = new RecentSelect(department.getDepartment_id(), 1,
                        System.currentTimeMillis());
                saveRecentData(recentSelect);
            }
        }
        if (mGroups != null) {
            for (Group group : mGroups) {
                RecentSelect recentSelect = new RecentSelect(group.getGroup_id(), 2,
                        System.currentTimeMillis());
                saveRecentData(recentSelect);
            }
        }
    }

    private void saveRecentData(Object obj) throws DbException {
        IMDbHelper.getDbUtils().saveOrUpdate(obj);
    }

    @NonNull
    private Intent buildResultIntent() throws DbException {
        return mIsMultiResult ? buildMultiResultIntent() : buildSingleResultIntent();
    }

    @NonNull
    private Intent buildSingleResultIntent() throws DbException {
        Intent intent = new Intent();
        Set<Member_id_info> allMemberSets = Sets.newHashSet();
        if (mMembers != null) {
            allMemberSets.addAll(mMembers);
        }
        if (mDepartments != null) {
            for (Department department : mDepartments) {
                List<Member_id_info> members = IMDbHelper.loadAllMembersByDepartment(department
                        .getDepartment_id());
                if (members != null) {
                    allMemberSets.addAll(members);
                }
            }
        }
        if (mGroups != null) {
            for (Group group : mGroups) {
                List<Member_id_info> members = IMDbHelper.loadMemberByGroupId(group.getGroup_id());
                if (members != null) {
                    allMemberSets.addAll(members);
                }
            }
        }
        ArrayList<Member_id_info> allMembers = Lists.newArrayList();
        if (allMembers != null) {
            allMembers.addAll(allMemberSets);
        }
        intent.putParcelableArrayListExtra("members", allMembers);

        return intent;
    }

    @NonNull
    private Intent buildMultiResultIntent() {
        Intent intent = new Intent();
        ArrayList<Member_id_info> members = Lists.newArrayList();
        ArrayList<Department> departments = Lists.newArrayList();
        ArrayList<Group> groups = Lists.newArrayList();
        if (mMembers != null) {
            members.addAll(mMembers);
        }
        if (mDepartments != null) {
            departments.addAll(mDepartments);
        }
        if (mGroups != null) {
            groups.addAll(mGroups);
        }
        intent.putParcelableArrayListExtra("members", members);
        intent.putParcelableArrayListExtra("departments", departments);
        intent.putParcelableArrayListExtra("groups", groups);

        return intent;
    }

    @Override
    protected void initListener() {

        mPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recolors every tab: the tab at the selected index gets the highlight color and
                // all others get the normal color, and children that are not TextViews are
                // skipped.
                int count = mPagerTab.getTabsContainer().getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = mPagerTab.getTabsContainer().getChildAt(i);
                    if (child instanceof TextView) {
                        if (i == position) {
                            ((TextView) child).setTextColor(0xff7aa843);
                        } else {
                            ((TextView) child).setTextColor(0xff818181);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The first tab needs the highlight before any page change happens. This listener waits
        // for the first layout, when the tab views exist, colors tab 0, then removes itself so it
        // runs once. The version branch is needed because removeOnGlobalLayoutListener only exists
        // from API 16.
        mPagerTab.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        View child = mPagerTab.getTabsContainer().getChildAt(0);
                        if (child != null && child instanceof TextView) {
                            ((TextView) child).setTextColor(0xff7aa843);
                        }
                        if (Build.VERSION.SDK_INT >= 16) {
                            mPagerTab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            //noinspection deprecation
                            mPagerTab.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                }
        );
    }

    // 接收各页面发出的选中状态变化事件
    @Subscribe
    public void onEventMainThread(Object object) {
        // The handler accepts any object type, so every event posted on the default bus arrives
        // here, and handleEvent filters by type.
        handleEvent(object);
    }

    @Override
    protected void initData() {
        // Single-choice mode shows only the member page and hides the tab strip, and need_recent
        // is ignored there. In multi mode the fragment order must match the title order, with the
        // recent page first when it is present.
        if (!mIsMulti) {
            mFragments.add(SelectMemberFragment.newInstance());
            mTitles = Arrays.asList("选人");
            mPagerTabWrapper.setVisibility(View.GONE);
        } else {
            if (mNeedRecent) {
                mFragments.add(SelectRecentFragment.newInstance());
                mTitles = Arrays.asList("最近", "选人", "选部门", "选群组");
            } else {
                mTitles = Arrays.asList("选人", "选部门", "选群组");
            }

            mFragments.add(SelectMemberFragment.newInstance());
            mFragments.add(SelectDepartmentFragment.newInstance());
            mFragments.add(SelectGroupFragment.newInstance());
        }

        mPagerAdapter = new SelectPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        // The off-screen limit equals the page count, so every page stays alive while the user
        // switches tabs; with 4 titles, the limit of 4 keeps all of them.
        mViewpager.setOffscreenPageLimit(mTitles.size());
        mViewpager.setAdapter(mPagerAdapter);
        mPagerTab.setShouldExpand(true);
        mPagerTab.setViewPager(mViewpager);
    }

    @Override
    protected void initView() {
        mPagerTab.setTextColor(0xff818181);
        mPagerTab.setTextSize(DisplayUtil.sp2px(this, 14));
    }

    @Override
    protected void initVariable() {

        // Each flag defaults to true when the caller omits it, so a bare intent gives a multi-page
        // picker with a recent page and separate result lists. initData relies on these flags
        // having been read first.
        mIsMulti = getIntent().getBooleanExtra("is_multi", true);
        mNeedRecent = getIntent().getBooleanExtra("need_recent", true);
        mIsMultiResult = getIntent().getBooleanExtra("multi_result", true);
        mTitle = getIntent().getStringExtra("title");
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onActionBarLeftClick() {
        finish();
    }

    @Override
    protected void onOptionsMenu1Click() {
        // Sends copies of the current selection to the search screen, so that call leaves the sets
        // here unchanged.
        Intent intent = new Intent(this, SearchActivity.class);

        ArrayList<Member_id_info> members = new ArrayList<>();
        ArrayList<Department> departments = Lists.newArrayList();
        ArrayList<Group> groups = Lists.newArrayList();
        members.addAll(mMembers);
        departments.addAll(mDepartments);
        groups.addAll(mGroups);
        intent.putParcelableArrayListExtra("members", members);
        intent.putParcelableArrayListExtra("departments", departments);
        intent.putParcelableArrayListExtra("groups", groups);

        startActivity(intent);
    }

    @Override
    protected void onOptionsMenu2Click() {
    }

    @Override
    protected int getActionBarLeft() {
        return R.drawable.pub_back;
    }

    @Override
    protected int getOptionsMenu1() {
        return R.drawable.contact_seach_img;
    }

    @Override
    protected int getOptionsMenu2() {
        return 0;
    }

    @Override
    protected void setActionBarTitle(TextView mTxtTitle) {
        // Falls back to a fixed title when the caller passes no "title" extra.
        if (mTitle != null) {
            mTxtTitle.setText(mTitle);
        } else {
            mTxtTitle.setText("@范围");
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.member_select_layout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public Set<Member_id_info> getMembers() {
        return mMembers;
    }

    public Set<Department> getDepartments() {
        return mDepartments;
    }

    public Set<Group> getGroups() {
        return mGroups;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            setResult(SELECT_RESULT, buildResultIntent());
            updateRecentData();
            finish();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs at info level under TAG only while DEBUG is true.
     */
    void debug(String msg) {
        if (DEBUG) {
            Log.i(TAG, "MemberSelectActivity -->" + msg);
        }
    }
}
