/*
 * Lets the user look up one group by its id on the server and then join it, apply to join it or
 * open its chat. A search tap sends the token and the trimmed id and puts the screen into its
 * progress state. The async callback then either fills the result card or falls back to the tips
 * view, and the three states (tips, content, progress) are switched only through showProgress and
 * hideProgress. The callback keeps the parsed group in mGroup and encodes what the add button
 * should do in the button's label text, which onClick later compares against the same literals. A
 * group that is found is also written to the local IM database.
 */
package cn.com.pelrovio.projectk.act.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.im.ChattingActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.domain.Group;
import cn.com.pelrovio.projectk.domain.GroupMember;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.pubv.circleimageview.CircleImageView;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.example.androidwidgetlibrary.sortlistview.ClearEditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchGroupActivity extends FragmentActivity {
    @Bind(R.id.img_back) ImageView mImgBack;
    @Bind(R.id.edit_search) ClearEditText mEditSearch;
    @Bind(R.id.btn_search) Button mBtnSearch;
    @Bind(R.id.img_avatar) CircleImageView mImgAvatar;
    @Bind(R.id.txt_group_name) TextView mTxtGroupName;
    @Bind(R.id.txt_group_id) TextView mTxtGroupId;
    @Bind(R.id.txt_creater) TextView mTxtCreater;
    @Bind(R.id.txt_auth) TextView mTxtAuth;
    @Bind(R.id.btn_add) Button mBtnAdd;
    @Bind(R.id.contentview) View mContentView;
    @Bind(R.id.txt_tips) TextView mTxtTips;
    @Bind(R.id.progress_wrapper) View mProgressWrapper;

    /**
     * Group from the latest parsed search response. It is cleared at the start of each search, so
     * the add button does nothing until a new response has been parsed.
     */
    Group mGroup;
    HttpUtils mHttpUtils;
    /**
     * Membership flag from the last response: 0 gives a join or apply label, and any other value
     * gives the open label.
     */
    int inGroup;

    SearchGroupAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_group_layout);
        ButterKnife.bind(this);

        // initVariable must run before any search, because searchGroupFromServer sends its request
        // through mHttpUtils.
        initVariable();
        initView();
    }

    private void initView() {
        // Starts on the tips view, with the result card and the spinner hidden.
        hideProgress(false);
    }

    private void initVariable() {
        mHttpUtils = BaseApplication.getInstance().getHttpUtils();
    }

    @OnClick({
            R.id.img_back,
            R.id.btn_add,
            R.id.btn_search
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_add:
                if (mGroup == null) {
                    return;
                }
                // The label set by the search callback decides the action, so these literals must
                // match the ones written there exactly. Example: permission 1 with in_group 0 sets
                // the apply label, which opens GroupApplyActivity with the group id. An in_group
                // other than 0 sets the open label, which starts ChattingActivity with the IM
                // group id as to_id.
                String action = mBtnAdd.getText().toString();
                if (action.equals("加入")) {
                    Intent i = new Intent(SearchGroupActivity.this, GroupApplyActivity.class);
                    i.putExtra("group_id", mGroup.getGroup_id());
                    startActivity(i);
                } else if (action.equals("打开")) {
                    Intent ia = new Intent(SearchGroupActivity.this, ChattingActivity.class);
                    ia.putExtra("to_id", mGroup.getIm_group_id());
                    startActivity(ia);
                } else if (action.equals("申请加入")) {
                    Intent ia = new Intent(SearchGroupActivity.this, GroupApplyActivity.class);
                    ia.putExtra("group_id", mGroup.getGroup_id());
                    startActivity(ia);
                }

                break;
            case R.id.btn_search:
                // Whitespace-only input counts as empty, and the same trimmed text is what the
                // search sends.
                if (TextUtils.isEmpty(mEditSearch.getText().toString().trim())) {
                    Toast.makeText(SearchGroupActivity.this, "请输入群id", Toast.LENGTH_SHORT).show();
                    return;
                }

                searchGroupFromServer();
                break;
        }
    }

    /**
     * Ends a loading phase: true shows the result card and false shows the tips text, and the
     * spinner is hidden either way.
     */
    void hideProgress(boolean isShowContentView) {
        if (isShowContentView) {
            mContentView.setVisibility(View.VISIBLE);
            mTxtTips.setVisibility(View.GONE);
        } else {
            mContentView.setVisibility(View.GONE);
            mTxtTips.setVisibility(View.VISIBLE);
        }
        mProgressWrapper.setVisibility(View.GONE);
    }

    void showProgress() {
        mTxtTips.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
        mProgressWrapper.setVisibility(View.VISIBLE);
    }

    void searchGroupFromServer() {
        // Clearing mGroup here keeps the add button inert while the request is in flight and after
        // any failure.
        showProgress();
        mGroup = null;
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", Login_util.getInstance().getToken(SearchGroupActivity.this));
        params.addBodyParameter("group_id", mEditSearch.getText().toString().trim());
        mHttpUtils.send(HttpRequest.HttpMethod.POST, HttpAddress.GROUP_SEARCH, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A null body is handled like a network failure, with the same message and the
                // tips view.
                if (responseInfo.result == null) {
                    Toast.makeText(SearchGroupActivity.this, "查询失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    hideProgress(false);
                    return;
                }
                try {
                    Log.i("zj", "group_search=" + responseInfo.result);
                    JSONObject result = new JSONObject(responseInfo.result);
                    // A code of 0 means success. Any other code is passed to ShowServiceMessage as
                    // a string for display.
                    if (result.getInt("code") == 0) {

                        String data_str = result.getString("data");
                        // An empty array or empty string in data means no match. This check has to
                        // come before getJSONObject, which throws on an array.
                        if (data_str == null || "[]".equals(data_str) || "".equals(data_str)) {
                            hideProgress(false);
                            Toast.makeText(SearchGroupActivity.this, "查无数据", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The same data is read twice: once as a JSONObject to get in_group, and
                        // once as raw text for Group.json2Obj.
                        JSONObject data = result.getJSONObject("data");
                        inGroup = data.getInt("in_group");

                        mGroup = Group.json2Obj(data_str);

                        if (mGroup != null) {

                            // The button is made visible before the switch because an earlier
                            // private-group result may have hidden it. Permission 0 and 1 choose
                            // between a join or apply label and the open label, and 2 hides the
                            // button. Any other value leaves the auth text and the label from the
                            // previous result.
                            mBtnAdd.setVisibility(View.VISIBLE);
                            switch (mGroup.getGroup_permission()) {
                                case 0:
                                    mTxtAuth.setText("任何人都可以加入");

                                    if (inGroup == 0) {
                                        mBtnAdd.setText("加入");
                                    } else {
                                        mBtnAdd.setText("打开");
                                    }

                                    break;
                                case 1:
                                    if (inGroup == 0) {
                                        mBtnAdd.setText("申请加入");
                                    } else {
                                        mBtnAdd.setText("打开");
                                    }
                                    mTxtAuth.setText("验证后才能加入");

                                    break;
                                case 2:
                                    mTxtAuth.setText("私有群组");
                                    mBtnAdd.setVisibility(View.GONE);
                                    break;
                            }

                            mTxtGroupName.setText(mGroup.getGroup_name());
                            mTxtGroupId.setText("群号: " + mGroup.getGroup_id());
                            mTxtCreater.setText(mGroup.getGroup_leader_name());

                            String path;
                            // A logo containing "http" is used as a full URL. Otherwise it is
                            // treated as relative and prefixed with HttpAddress.GL_ADDRESS, and
                            // the default avatar drawable goes in through the image options.
                            if (mGroup.getGroup_logo() != null && mGroup.getGroup_logo().contains("http")) {
                                path = mGroup.getGroup_logo();
                            } else {
                                path = HttpAddress.GL_ADDRESS + mGroup.getGroup_logo();
                            }
                            BaseApplication.getImageLoader().displayImage(path, mImgAvatar, BaseApplication.getImageOptions(R.drawable.user_default_avator));

                            // The card is shown before the database write, so a DbException from
                            // saveOrUpdate is only printed and does not change the screen.
                            hideProgress(true);

                            IMDbHelper.saveOrUpdate(IMDbHelper.getDbUtils(), mGroup);
                        } else {
                            Toast.makeText(SearchGroupActivity.this, "查无数据", Toast.LENGTH_SHORT).show();
                            hideProgress(false);
                        }

                    } else {
                        hideProgress(false);
                        ShowServiceMessage.Show(SearchGroupActivity.this, result.getString("code"));
                    }
                } catch (JSONException e) {
                    // Malformed JSON, or a missing code, data or in_group key, ends here with the
                    // failure toast and the tips view.
                    e.printStackTrace();
                    Toast.makeText(SearchGroupActivity.this, "查询失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    hideProgress(false);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Transport errors get the same message and tips view as a null body.
                Toast.makeText(SearchGroupActivity.this, "查询失败,请稍后再试", Toast.LENGTH_SHORT).show();
                hideProgress(false);
            }
        });
    }

    /**
     * Local variant of the search that reads only the IM database. It loads the first stored group
     * for the typed id, the creator's member record, and a GroupMember row that pairs that group
     * with the current user. The presence of that row takes the place of in_group.
     * GlobalVar.UserInfo.member_id must parse as an int for the membership query.
     */
    private void searchGroup() {
        try {
            Group group = IMDbHelper.loadGroupFirst(mEditSearch.getText().toString().trim());
            if (group != null) {
                Member_id_info member_id_info = IMDbHelper.loadMemberById(group.getGroup_creator());
                GroupMember groupMember = IMDbHelper.getDbUtils().findFirst(Selector.from(GroupMember.class).where("group_id", "=", group.getGroup_id()).and("member_id", "=", Integer.parseInt(GlobalVar.UserInfo.member_id)));

                // Without a stored creator record the group is shown as not found, because the
                // creator name comes from that record.
                if (member_id_info == null) {
                    mTxtTips.setVisibility(View.VISIBLE);
                    mContentView.setVisibility(View.GONE);
                } else {

                    switch (group.getGroup_permission()) {
                        case 0:
                            mTxtAuth.setText("任何人都可以加入");

                            if (groupMember == null) {
                                mBtnAdd.setText("加入");
                            } else {
                                mBtnAdd.setText("打开");
                            }

                            break;
                        case 1:
                            if (groupMember == null) {
                                mBtnAdd.setText("申请加入");
                            } else {
                                mBtnAdd.setText("打开");
                            }
                            mTxtAuth.setText("验证后才能加入");

                            break;
                        case 2:
                            mTxtAuth.setText("私有群组");
                            mBtnAdd.setVisibility(View.GONE);
                            break;
                    }

                    mTxtGroupName.setText(group.getGroup_name());
                    mTxtGroupId.setText("群号: " + group.getGroup_id());
                    mTxtCreater.setText(member_id_info.getMember_name());

                    mTxtTips.setVisibility(View.GONE);
                    mContentView.setVisibility(View.VISIBLE);
                }

            } else {
                mTxtTips.setVisibility(View.VISIBLE);
                mContentView.setVisibility(View.GONE);
            }
        } catch (DbException e) {
            // A database error leaves the views as they were.
            e.printStackTrace();
        }
    }
}
