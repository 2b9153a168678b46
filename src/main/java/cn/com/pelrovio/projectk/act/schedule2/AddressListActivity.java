/*
 * Shows the places passed in the "place" extra as a list grouped by the first letter of their
 * spelling. The user can narrow the list by typing or jump to a letter with the side bar, and the
 * tapped place is returned as the activity result. initVariable fills in each place's spellings
 * and sort letter and sorts mPlaces, and initData hands that list to the adapter. initListener
 * wires the list, side bar and search box to the adapter, so initVariable must run before
 * initData, and initData before any listener fires.
 */
package cn.com.pelrovio.projectk.act.schedule2;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.act.legwork.LegWorkBaseActivity;
import cn.com.pelrovio.projectk.util.Address;
import cn.com.xinwang.projectk.act.R;

import com.example.androidwidgetlibrary.sortlistview.CharacterParser;
import com.example.androidwidgetlibrary.sortlistview.ClearEditText;
import com.example.androidwidgetlibrary.sortlistview.GB2Alpha;
import com.example.androidwidgetlibrary.sortlistview.PinyinComparator;
import com.example.androidwidgetlibrary.sortlistview.SideBar;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddressListActivity extends LegWorkBaseActivity {
    private ListView mListView;
    private SideBar mSideBar;
    private TextView mDialog;
    private AddressListAdapter mAdapter;
    private ClearEditText mClearEditText;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * Replaced by the list from the intent in initVariable; filterData reads it as the full,
     * unfiltered set.
     */
    private List<Address.Place> mPlaces = Lists.newArrayList();

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    @Override
    protected void initView() {
        mListView = (ListView) getView(R.id.listview);
        mSideBar = (SideBar) getView(R.id.sidebar);
        mDialog = (TextView) getView(R.id.dialog);
        mClearEditText = (ClearEditText) getView(R.id.filter_edit);
        // Links the side bar to mDialog, so both views must be found first.
        mSideBar.setTextView(mDialog);

    }

    @Override
    protected void initVariable() {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        // The extra is an unchecked cast to a list of places and replaces the initial empty list.
        mPlaces = (List<Address.Place>) getIntent().getSerializableExtra("place");
        for (Address.Place place : mPlaces) {
            // Both spellings are stored in upper case so filterData can compare them with an
            // upper-cased query.
            place.setFirstSpell(GB2Alpha.getInstance().String2Alpha(place.getAddress()).toUpperCase());
            place.setFullSpell(characterParser.getSelling(place.getAddress()).toUpperCase());

            //汉字转换成拼音
            String pinyin = place.getFullSpell();
            // Example: a full spelling "SHANGHAI" gives "S", which matches [A-Z] and becomes the
            // sort letter; one that starts with a digit, such as "1HAO", fails the match and is
            // grouped under "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                place.setSortLetters(sortString.toUpperCase());
            } else {
                place.setSortLetters("#");
            }
        }
        // Orders by sort letter: "#" rows go before lettered rows, "@" rows after them, and
        // letters follow A to Z order. Equal letters compare as 0 and Collections.sort is stable,
        // so places keep their incoming order within a letter.
        Collections.sort(mPlaces, new Comparator<Address.Place>() {
            @Override
            public int compare(Address.Place o1, Address.Place o2) {
                if (o1.getSortLetters().equals(o2.getSortLetters())) {
                    return 0;
                } else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
                    return 1;
                } else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
                    return -1;
                } else {
                    return o1.getSortLetters().compareTo(o2.getSortLetters());
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Passes mPlaces, which filterData hands back to the adapter whenever the query is empty.
        mAdapter = new AddressListAdapter(mPlaces, this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The shown (maybe filtered) row is the pick; it goes back to the caller.
                Address.Place place = mAdapter.getItem(position);
                // The pick goes back under the same "place" key that carried the list in.
                setResult(RESULT_OK, new Intent().putExtra("place", place));
                finish();
            }
        });
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = mAdapter.getPositionForSection(s.charAt(0));
                // -1 means no row has that letter, so the list stays where it is.
                if (position != -1) {
                    mListView.setSelection(position);
                }
            }
        });
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Runs filterData on every edit, including when the box is cleared, which restores the
            // full list.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //根据输入框输入值的改变来过滤搜索
                filterData(charSequence.toString());

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<Address.Place> filterDateList = new ArrayList<Address.Place>();

        if (TextUtils.isEmpty(filterStr)) {
            // An empty query uses mPlaces itself, so the sort below reorders the master list in
            // place and the adapter is given the full list.
            filterDateList = mPlaces;
        } else {
            filterDateList.clear();
            for (Address.Place sortModel : mPlaces) {
                String name = sortModel.getAddress();
                String fillSpell = sortModel.getFullSpell();
                String firstSpell = sortModel.getFirstSpell();
                // A place matches if the raw address contains the query anywhere, or if either
                // spelling starts with the upper-cased query; for the query "sh", any place whose
                // full or first spelling begins with "SH" matches.
                if (name.indexOf(filterStr.toString()) != -1 || fillSpell.startsWith(filterStr.toUpperCase())
                        || firstSpell.startsWith(filterStr.toUpperCase())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, new Comparator<Address.Place>() {
            // Same ordering as in initVariable, so filtered rows keep the letter grouping.
            @Override
            public int compare(Address.Place o1, Address.Place o2) {
                if (o1.getSortLetters().equals(o2.getSortLetters())) {
                    return 0;
                } else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
                    return 1;
                } else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
                    return -1;
                } else {
                    return o1.getSortLetters().compareTo(o2.getSortLetters());
                }
            }
        });
        mAdapter.updateListView(filterDateList);
    }

    @Override
    protected void onActionBarLeftClick() {
        finish();
    }

    @Override
    protected void onActionBarRightClick() {

    }

    @Override
    protected void setActionBarTitle(TextView headView) {
        headView.setText(R.string.schedule2_txt_1);
    }

    @Override
    protected int getActionBarLeftImageResource() {
        return R.drawable.pub_back;
    }

    @Override
    protected int getActionBarRightImageResource() {
        // 0 is returned for the right action bar image, and onActionBarRightClick does nothing.
        return 0;
    }

    @Override
    protected int getContentView() {
        return R.layout.address_list_layout;
    }
}
