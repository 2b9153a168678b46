/*
 * Shows the user's friends from the local database as a list sorted by pinyin, with a letter
 * sidebar for jumping. initWidget loads the members with IMDbHelper.loadFriends, gives each a full
 * spelling and a sort letter, sorts them with PinyinComparatorMember, and passes the result to the
 * adapter in show mode (type 0). A tapped row opens PersonInfoAct with that member's id. A touched
 * sidebar letter scrolls to the first row in that section. The "new friends" row opens
 * NewFriendsListActivity.
 */
package cn.com.pelrovio.projectk.act.contactHome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.act.person.PersonInfoAct;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.example.androidwidgetlibrary.sortlistview.CharacterParser;
import com.example.androidwidgetlibrary.sortlistview.SideBar;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的好友主界面
 */

public class ContactMyFriendsActivity extends BaseActivity {

    private CharacterParser characterParser;
    private PinyinComparatorMember pinyinComparatorMember;
    private ListView mSortListView;
    private ContactMyattentionAdapter adapter;
    private SideBar sideBar;

    private AQuery mAq;
    // 1表示从添加好友页面跳转进入该页面；0表示非通过添加好友跳转进入该页面
    private int addOrShowtype = 0;

    // 存放好友集合
    private List<Member_id_info> listMembers = new ArrayList<Member_id_info>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 加载 内容
        setContentView(R.layout.contact_my_friends_layout);
        super.onCreate(savedInstanceState);
        initWidget();
        initListener();

    }

    private void initWidget() {
        setTitle(getString(R.string.my_friends));
        mAq = new AQuery(getActivity());

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        mSortListView = (ListView) findViewById(R.id.micro_chat_memberlist);

        characterParser = CharacterParser.getInstance();
        pinyinComparatorMember = new PinyinComparatorMember();
        // The adapter starts with the initial empty list; updateListView later swaps in the loaded
        // and sorted list.
        adapter = new ContactMyattentionAdapter(this, listMembers, addOrShowtype);

        mSortListView.setAdapter(adapter);
        // 隐藏好友数量
        mAq.id(R.id.add_friends_num_tv).text("");
        mAq.id(R.id.add_friends_num_tv).visibility(View.GONE);

        // 从本地数据库获取数据,并显示
        try {
            // This replaces the list reference. On DbException the empty list stays, so the else
            // branch runs with zero members and the placeholder image stays hidden.
            listMembers = IMDbHelper.loadFriends();
        } catch (DbException e) {
            e.printStackTrace();
        }

        if (listMembers == null) {
            // 缺省图
            mAq.id(R.id.not_date_iv).visibility(View.VISIBLE);
        } else {
            // 存在本地 联系人集合
            mAq.id(R.id.not_date_iv).visibility(View.GONE);
            LogUtils.erroLog("listMembers", listMembers.size() + ",");
            // 转化成拼音
            listMembers = filledDataMember(listMembers);
            Collections.sort(listMembers, pinyinComparatorMember);
            adapter.updateListView(listMembers);
        }
    }

    private void initListener() {
        // The row's member is read from the adapter's current list, so positions match the sorted
        // order that is shown.
        mSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳转到个人信息界面，
                ((ContactMyFriendsActivity) getActivity()).starttoPersonInfo(""
                        + ((Member_id_info) mSortListView.getAdapter().getItem(position)).getMember_id());
            }
        });

        // 右侧Bar点击事件
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                int position;

                // The letter's char is widened to its code, for example 'Q' = 81. The adapter
                // returns the first row whose sort letter matches, or -1 when there is none, and
                // then the list does not move.
                position = adapter.getPositionForSection(s.charAt(0));

                if (position != -1) {
                    mSortListView.setSelection(position);
                }
            }
        });

        // 新的朋友 按钮响应
        mAq.id(R.id.add_friends_layout).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到新的朋友界面
                Intent intent = new Intent(getActivity(), NewFriendsListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 为ListView填充数据：设置全拼和排序首字母
     * 
     * @param listMembers2 好友集合
     * @return 填充后的好友集合
     */
    private List<Member_id_info> filledDataMember(List<Member_id_info> listMembers2) {
        // Changes each member in place and returns the same list object, so callers and the
        // adapter see the updated fields.
        for (int i = 0; i < listMembers2.size(); i++) {
            Member_id_info sortModel = listMembers2.get(i);
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(listMembers2.get(i).getMember_name());
            sortModel.setFullSpell(pinyin.toUpperCase());

            // for debug
            pinyin = listMembers2.get(i).getFullSpell();
            LogUtils.erroLog("pinyin", pinyin + ",");
            String sortString;

            // An empty full spelling has no first letter and is sorted under "#".
            sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                // For example, a name spelled "ZHANG" gets "Z", and a name whose spelling starts
                // with a digit or symbol gets "#".
                sortModel.setSortLetters("#");
            }

        }
        return listMembers2;

    }

    /**
     * 跳转到个人信息界面
     * 
     * @param UserId
     */
    public void starttoPersonInfo(String UserId) {
        Intent intent = new Intent(this, PersonInfoAct.class);
        // 发送用户uid
        intent.putExtra("UserID", UserId);
        startActivity(intent);
    }

}
