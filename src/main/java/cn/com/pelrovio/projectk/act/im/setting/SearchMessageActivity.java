/*
 * Searches the stored chat messages of one conversation as the user types, and opens the chat at a
 * tapped result. onCreate binds the views, then reads the conversation id and builds the adapter,
 * then attaches the adapter, and only then adds the listeners, because each step uses what the one
 * before set up. Results live in one list that is handed to the adapter and refilled in place on
 * each search, followed by a redraw request.
 */
package cn.com.pelrovio.projectk.act.im.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.androidwidgetlibrary.sortlistview.ClearEditText;
import cn.com.pelrovio.projectk.act.im.ChattingActivity;
import cn.com.pelrovio.projectk.domain.ImMessage;
import cn.com.pelrovio.projectk.util.ActivityTransitionUtils;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.pelrovio.projectk.util.InputMethodUtils;
import cn.com.xinwang.projectk.act.R;

import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class SearchMessageActivity extends FragmentActivity {
    @Bind(R.id.edit_search)
    ClearEditText editSearch;
    @Bind(R.id.txt_tips)
    TextView txtTips;
    @Bind(R.id.listview)
    ListView mListview;
    /**
     * Conversation id from the launching intent's to_id extra; it scopes each search and is passed
     * on to the chat screen.
     */
    private String mToId;
    private SearchMessageAdapter mAdapter;
    private List<ImMessage> mImMessages = new ArrayList<ImMessage>();

    @OnClick(R.id.btn_cancel)
    public void onClick() {
        onBackPressed();
    }

    private void initListener() {
        editSearch.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Blank or whitespace-only input skips the search, so the previous results stay on
                // screen; a non-blank query is passed untrimmed.
                boolean isEmpty = "".equals(s.toString().trim());
                try {
                    if (!isEmpty) {
                        List<ImMessage> searchResult = IMDbHelper.searchImMessageByCondition(s.toString(), mToId);
                        mImMessages.clear();
                        // A null result leaves the list cleared, so the list view empties and a
                        // toast says nothing was found; the tips and list visibility stay as they
                        // were.
                        if (searchResult != null) {
                            mImMessages.addAll(searchResult);
                            txtTips.setVisibility(View.GONE);
                            mListview.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(SearchMessageActivity.this, "没有搜到结果", Toast.LENGTH_SHORT).show();
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            public void afterTextChanged(Editable s) {}
        });
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter shows, so a row maps straight to
                // its message.
                ImMessage imMessage = mImMessages.get(position);
                Intent intent = new Intent(SearchMessageActivity.this, ChattingActivity.class);
                // These flags reuse a chat screen already in the back stack and drop the screens
                // above it instead of stacking a new one; the extras carry a search marker, the
                // message id and the conversation id.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("is_search", true);
                intent.putExtra("id", imMessage.getId());
                intent.putExtra("to_id", mToId);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        mListview.setAdapter(mAdapter);
    }

    private void initvariable() {
        mToId = getIntent().getStringExtra("to_id");
        mAdapter = new SearchMessageAdapter(this, mImMessages);
    }

    @Override
    public void onBackPressed() {
        // The keyboard is closed while the search field is still attached, and the exit slide is
        // applied after super.onBackPressed has begun finishing the screen.
        InputMethodUtils.closeInputMethod(SearchMessageActivity.this, editSearch);
        super.onBackPressed();
        ActivityTransitionUtils.slideHorizontalExit(SearchMessageActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_message_layout);
        ButterKnife.bind(SearchMessageActivity.this);
        initvariable();
        initData();
        initListener();
    }
}
