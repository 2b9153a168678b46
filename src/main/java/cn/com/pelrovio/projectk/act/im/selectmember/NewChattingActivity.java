/*
 * Lets the user pick members either for a new group chat or for adding to an existing group, then
 * calls the server and records the result locally. Child fragments in replace_holder call
 * addMember, removeMember and the department and group add and remove methods, which keep the
 * selected sets, the row of circular avatars and the confirm button's count in step. The members
 * passed in the intent can never be selected or removed. The confirm click runs submit, which
 * opens a one-to-one chat directly, posts a create-group request or posts an add-member request.
 * On success the group, its members and the chat item are saved, an EventBus event is posted and
 * the chat is opened or the picker closes.
 */
package cn.com.pelrovio.projectk.act.im.selectmember;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.im.ChattingActivity;
import cn.com.pelrovio.projectk.act.im.view.MaxWidthHorizontalScrollView;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.domain.Department;
import cn.com.pelrovio.projectk.domain.Group;
import cn.com.pelrovio.projectk.domain.GroupMember;
import cn.com.pelrovio.projectk.domain.ImMessageItem;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.ActivityTransitionUtils;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.pelrovio.projectk.util.InputMethodUtils;
import cn.com.pelrovio.projectk.util.ProgressDialogUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class NewChattingActivity extends FragmentActivity {
    private LayoutInflater mInflater;
    protected DbUtils mDbUtils;
    /**
     * Filled from the "members" intent extra; addMember and the remove methods skip these entries,
     * and in create mode submit sends them together with the picks, while in add mode they are
     * left out.
     */
    private List<Member_id_info> mDisableMembers = Lists.newArrayList(); //不可点击的人员

    /**
     * A hash set, so a member equal to one already selected is not added again; addMember compares
     * sizes before and after to decide whether to add an avatar.
     */
    private Set<Member_id_info> mSelectedMemberSets = Sets.newHashSet();
    /**
     * Departments and groups are only collected here for the fragments through the getters; submit
     * reads only the member set.
     */
    private Set<Department> mSelectedDepartment = Sets.newHashSet();
    private Set<Group> mSelectedGroups = Sets.newHashSet();

    private HttpUtils mHttpUtils;
    /**
     * mGroupId (default 0) and mGroupImId come from the intent and are only used in add mode, by
     * submit and addGroupMember.
     */
    private int mGroupId;
    private String mGroupImId;
    private boolean mIsCreate;  //true：创建新的会话，false：添加成员

    @Bind(R.id.scrollview)
    MaxWidthHorizontalScrollView mScrollview;
    @Bind(R.id.selected_member_wrapper)
    LinearLayout mSelectedMemberWrapper;
    @Bind(R.id.txt_confirm)
    TextView mTxtConfirm;
    @Bind(R.id.edit_search)
    EditText mEditSearch;

    /**
     * Builds the member list for the current mode and derives a comma separated group name, id
     * list and name list from it. It then hands them to the matching path. The DbException can
     * come only from the add-mode lookups of the existing group name.
     */
    private void submit() throws DbException {
        // Returning here guarantees members is non-empty below, which the substring calls rely on
        // to strip the trailing comma.
        if (mSelectedMemberSets == null || mSelectedMemberSets.size() == 0) {
            Toast.makeText(this, "请至少选择一个联系人", Toast.LENGTH_SHORT).show();
            return;
        }

        StringBuffer groupNameSB = new StringBuffer();
        StringBuffer groupMemberIdsSB = new StringBuffer();
        StringBuffer addMemberNames = new StringBuffer();     //加入的成员的名称

        ArrayList<Member_id_info> members = Lists.newArrayList();
        if (mIsCreate) {
            members.addAll(mSelectedMemberSets);
            members.addAll(mDisableMembers);
        } else {
            // In add mode the name starts from the stored chat item's name, or from the stored
            // group's name if no chat item exists, and new member names are appended after it.
            ImMessageItem messageItem = IMDbHelper.loadImMessageItemById(mGroupImId);
            groupNameSB.append(messageItem != null ? messageItem.getName()
                    : IMDbHelper.loadGroupByImId(mGroupImId).getGroup_name()).append(",");
            members.addAll(mSelectedMemberSets);
        }

        for (Member_id_info member : members) {
            groupMemberIdsSB.append(member.getMember_id()).append(",");
            addMemberNames.append(member.getMember_name()).append(",");
            // Names are added while the name stays under 15 characters, checking every member
            // rather than stopping at the first miss. With Alice, Bob, Carol and Dan the buffer
            // grows to "Alice," (6) and "Alice,Bob," (10). Carol is skipped since 10+5 is not
            // under 15, then Dan is taken (14), giving "Alice,Bob,Dan".
            if (groupNameSB.length() + member.getMember_name().length() < 15) {
                groupNameSB.append(member.getMember_name()).append(",");
            }
        }
        // Only this name can be empty, when no name fits; the other two buffers always hold at
        // least one entry followed by a comma.
        String groupName = groupNameSB.length() == 0 ? "" : groupNameSB.substring(0, groupNameSB.length() - 1);    //群名称
        String groupMemberIds = groupMemberIdsSB.substring(0, groupMemberIdsSB.length() - 1);
        String addMemberNamesString = addMemberNames.substring(0, addMemberNames.length() - 1);


        //如果选择的是一个成员，则去掉群名称，直接打开与这个成员的会话即可
        if (mIsCreate) {
            // A single pick with no fixed members opens a one-to-one chat by member id with no
            // server call.
            if (members.size() == 1) {
                Intent intent = new Intent(this, ChattingActivity.class);
                // A list size of 1 means mDisableMembers is empty and exactly one member was
                // picked, so the set's only element is the chat partner.
                intent.putExtra("to_id", String.valueOf(mSelectedMemberSets.iterator().next().getMember_id()));
                startActivity(intent);
                // The slide transition is applied after starting the chat, and finish removes this
                // picker so back from the chat does not return to it.
                ActivityTransitionUtils.slideHorizontalEnter(this);
                finish();
            } else {
                createGroup(groupName, groupMemberIds, members);
            }
        } else {
            // In add mode only the newly picked ids are sent, and their full name list is used for
            // the join message.
            addGroupMember(groupName, addMemberNamesString, groupMemberIds, members);
        }
    }

    /**
     * 添加群成员,
     *
     * @param groupName
     * @param addMemberNames
     * @param groupMemberIds
     * @param members
     */
    void addGroupMember(final String groupName, final String addMemberNames, String groupMemberIds, final List<Member_id_info> members) {
        // Posts the new member ids for mGroupId with the login token while a progress dialog is
        // shown; the dialog is hidden first in both callbacks.
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", Login_util.getInstance().getToken(this));
        params.addBodyParameter("group_id", String.valueOf(mGroupId));
        params.addBodyParameter("group_member", groupMemberIds);

        ProgressDialogUtils.showProgress("添加成员中...", this);
        mHttpUtils.send(HttpRequest.HttpMethod.POST, HttpAddress.GROUP_MEMBER_ADD, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ProgressDialogUtils.hideProgress();

                // A null body is reported with the same connection-failure message as onFailure.
                if (responseInfo.result == null) {
                    Toast.makeText(NewChattingActivity.this, "服务器连接失败,请稍候再试", Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject jsonObject;
                    try {
                        Log.i("zj", "result=" + responseInfo.result);
                        jsonObject = new JSONObject(responseInfo.result);
                        // A non-zero code is a server error; the code is passed to
                        // ShowServiceMessage and the activity stays open so confirm can be tapped
                        // again.
                        if (jsonObject.getInt("code") != 0) {   //服务器返回错误信息
                            ShowServiceMessage.Show(NewChattingActivity.this, jsonObject.getString("code"));   //展示错误代码
                        } else {
                            //保存新添加的成员
                            saveGroupMembers(mGroupId, members);
                            //更新当前会话
                            updateImMessageItem(groupName, addMemberNames);

                            // The member rows and chat item above are saved before this String
                            // event is posted to EventBus subscribers.
                            EventBus.getDefault().post("");
                            Toast.makeText(NewChattingActivity.this, "添加成功", Toast.LENGTH_SHORT).show();

                            if (mIsCreate) {
                                Intent intent = new Intent(NewChattingActivity.this, ChattingActivity.class);
                                intent.putExtra("to_id", mGroupImId);
                                startActivity(intent);
                            }
                            finish();
                        }
                    } catch (JSONException e) {
                        // A parse or database error is only logged; the progress dialog is already
                        // hidden and the activity stays open.
                        e.printStackTrace();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ProgressDialogUtils.hideProgress();
                Toast.makeText(NewChattingActivity.this, "服务器连接失败,请稍候再试", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Posts the chosen name, a group_permission of 0 and every member id, including the fixed
     * members. On success it saves the group first, then its members and then a chat item, because
     * the member rows and the item need the ids the server returns.
     */
    void createGroup(final String groupName, String groupMemberIds, final List<Member_id_info> members) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", Login_util.getInstance().getToken(this));
        params.addBodyParameter("group_name", groupName);
        params.addBodyParameter("group_permission", "0");
        params.addBodyParameter("group_member", groupMemberIds);

        ProgressDialogUtils.showProgress("创建中...", this);
        mHttpUtils.send(HttpRequest.HttpMethod.POST, HttpAddress.CREATE_GROUP, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ProgressDialogUtils.hideProgress();

                if (responseInfo.result != null) {
                    JSONObject jsonObject;
                    try {
                        Log.i("zj", "result=" + responseInfo.result);
                        jsonObject = new JSONObject(responseInfo.result);
                        if (jsonObject.getInt("code") != 0) {   //服务器返回错误信息
                            ShowServiceMessage.Show(NewChattingActivity.this, jsonObject.getString("code"));   //展示错误代码
                        } else {
                            // saveGroup reads group_id, group_leader, group_leader_name and
                            // im_group_id from this object; a missing key throws JSONException
                            // before anything is saved.
                            JSONObject dataJsonObject = jsonObject.getJSONObject("data");

                            Group group = saveGroup(dataJsonObject, groupName);
                            //保存群成员
                            saveGroupMembers(group.getGroup_id(), members);

                            saveImMessageItem(group, "群组创建成功");

                            EventBus.getDefault().post("");
                            Toast.makeText(NewChattingActivity.this, "创建群组成功", Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent(NewChattingActivity.this, ChattingActivity.class);
                            // The new chat is opened by its IM group id, not the numeric group id.
                            intent.putExtra("to_id", group.getIm_group_id());
                            startActivity(intent);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null body here gets a create-specific failure toast.
                    Toast.makeText(NewChattingActivity.this, "创建群组失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure only hides the dialog and logs the message; no toast is
                // shown and the selection stays, so confirm can be tapped again.
                ProgressDialogUtils.hideProgress();
                Log.i("zj", "onFailure s = " + s);
            }
        });
    }

    /**
     * Does nothing if no chat item for mGroupImId is stored in the IM database.
     */
    private void updateImMessageItem(String groupName, String addMemberNames) throws DbException {
        // Renames the stored chat item to the newly built group name and sets its last message
        // from the joined names. With names "Bob,Dan" the message becomes "Bob,Dan加入了群组".
        ImMessageItem messageItem = IMDbHelper.loadImMessageItemById(mGroupImId);
        if (messageItem == null) {
            return;
        }
        messageItem.setLastMessage(addMemberNames + "加入了群组");
        messageItem.setName(groupName);
        IMDbHelper.saveImMessageItem(messageItem);
    }

    /**
     * 保存会话
     *
     * @param group
     * @param lastMessage
     * @throws DbException
     */
    private void saveImMessageItem(Group group, String lastMessage) throws DbException {
        ImMessageItem item = new ImMessageItem();
        item.setToId(group.getIm_group_id());
        item.setName(group.getGroup_name());

        item.setType(1);
        // The time comes from saveGroup, which stamps it in seconds, and the unread count starts
        // at zero.
        item.setDateTime(group.getCreate_time());
        item.setUnreadNum(0);
        item.setLastMessage(lastMessage);
        IMDbHelper.saveImMessageItem(item);
    }

    /**
     * 保存群对象
     *
     * @param dataJsonObject
     * @param groupName
     * @return
     * @throws org.json.JSONException
     * @throws DbException
     */
    @NonNull
    private Group saveGroup(JSONObject dataJsonObject, String groupName) throws JSONException, DbException {
        Group group = new Group();
        // The server-assigned ids and the leader come from the response; a missing or wrongly
        // typed key throws JSONException before the group is saved.
        group.setGroup_id(dataJsonObject.getInt("group_id"));
        group.setGroup_leader(dataJsonObject.getInt("group_leader"));
        group.setGroup_leader_name(dataJsonObject.getString("group_leader_name"));
        group.setIm_group_id(dataJsonObject.getString("im_group_id"));

        // Creator, time and name are filled locally. The creator is the member id held in
        // GlobalVar.UserInfo, and parseInt throws NumberFormatException if it is not numeric. The
        // time is Unix seconds, the name is the one sent in the request, and permission 0 matches
        // the request.
        group.setGroup_creator(Integer.parseInt(GlobalVar.UserInfo.member_id));
        group.setCreate_time(System.currentTimeMillis() / 1000);
        group.setGroup_name(groupName);
        group.setGroup_permission(0);

        // The group goes into the IM database, while saveGroupMembers writes to the member
        // database from BaseApplication.
        IMDbHelper.saveData(IMDbHelper.getDbUtils(), group);
        return group;
    }

    /**
     * Writes one GroupMember row per entry, copying member and company id and tagging it with
     * groupId. That id is the server's new group id in create mode and mGroupId in add mode.
     */
    private void saveGroupMembers(int groupId, List<Member_id_info> members) throws DbException {
        for (Member_id_info member : members) {
            GroupMember groupMember = new GroupMember();
            groupMember.setMember_id(member.getMember_id());
            groupMember.setCompany_id(member.getCompany_id());

            groupMember.setGroup_id(groupId);
            IMDbHelper.saveData(BaseApplication.getInstance().getMemberDbUtils(), groupMember);
        }
    }

    /**
     * Always empties the search text, which fires onTextChanged and so sends an empty query to an
     * attached search fragment; passing true also drops focus and hides the keyboard.
     */
    public void clearEditFocus(boolean isClearFocus) {
        if (isClearFocus) {
            mEditSearch.clearFocus();
            InputMethodUtils.closeInputMethod(this);
        }
        mEditSearch.setText("");
    }

    private void setSearchListener() {

        //搜索框获取焦点,添加搜索Fragment
        mEditSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.replace_holder, SearchMemberFragment.newInstance(), "search")
                            .addToBackStack(null)
                            .commit();
                }
            }
        });
        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing before the fragment exists is ignored; once it exists, every change is
                // forwarded as the full current text.
                if (getSupportFragmentManager().findFragmentByTag("search") != null) {
                    SearchMemberFragment fragment = (SearchMemberFragment) getSupportFragmentManager().findFragmentByTag("search");
                    fragment.searchMember(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setConfirmTextView() {
        // With three picks the button reads "确定(3)" on the selected background with white text;
        // with none it returns to the plain label in grey. Fixed members are never counted, and
        // the colors are ARGB with full alpha.
        if (mSelectedMemberSets != null && mSelectedMemberSets.size() > 0) {
            mTxtConfirm.setText("确定(" + mSelectedMemberSets.size() + ")");
            mTxtConfirm.setBackgroundResource(R.drawable.actionbar_confirm_selected_txt_bg);
            mTxtConfirm.setTextColor(0xffffffff);
        } else {
            mTxtConfirm.setText("确定");
            mTxtConfirm.setBackgroundResource(R.drawable.actionbar_confirm_txt_bg);
            mTxtConfirm.setTextColor(0xff787777);
        }
    }

    void addGroup(Group group) {
        mSelectedGroups.add(group);
    }

    void removeGroup(Group group) {
        mSelectedGroups.remove(group);
    }

    void removeDepartment(int departmentId) {
        // Matches by id rather than by equality. The break is required, because continuing a
        // HashSet for-each after removing from it would throw ConcurrentModificationException.
        for (Department department : mSelectedDepartment) {
            if (department.getDepartment_id() == departmentId) {
                mSelectedDepartment.remove(department);
                break;
            }
        }
    }

    void removeDepartment(Department department) {
        mSelectedDepartment.remove(department);
    }

    void addDepartment(Department department) {
        mSelectedDepartment.add(department);
    }

    void removeMember(Member_id_info member) {
        // Fixed members are ignored so they cannot be dropped; otherwise the set, the avatar and
        // the confirm label are updated together.
        if (!mDisableMembers.contains(member)) {
            mSelectedMemberSets.remove(member);

            removeCircleAvatar(member);
            setConfirmTextView();
        }
    }

    void removeMembers(List<Member_id_info> members) {
        // Strips the fixed members from the caller's own list, so the passed list comes back
        // shortened, then removes the rest from the set and drops their avatars.
        for (int i = 0; i < mDisableMembers.size(); i++) {
            Member_id_info disableMember = mDisableMembers.get(i);
            if (members.contains(disableMember)) {
                members.remove(disableMember);
            }
        }
        mSelectedMemberSets.removeAll(members);

        removeCircleAvatar(members);
        setConfirmTextView();
    }

    /**
     * 添加成员及其圆形头像
     *
     * @param member
     */
    void addMember(Member_id_info member) {
        if (!mDisableMembers.contains(member)) {
            // A duplicate leaves the size unchanged, so no second avatar is added; the confirm
            // label is refreshed either way.
            int changeBefore = mSelectedMemberSets.size();

            mSelectedMemberSets.add(member);
            int changeAfter = mSelectedMemberSets.size();
            if (changeBefore != changeAfter) {
                addCircleAvatar(member);
            }

            setConfirmTextView();
        }
    }

    void addMembers(List<Member_id_info> members) {
        // Each entry goes through addMember, so fixed and already selected members are skipped one
        // by one.
        for (int i = 0; i < members.size(); i++) {
            Member_id_info member = members.get(i);
            addMember(member);
        }
    }

    void removeCircleAvatar(List<Member_id_info> members) {
        if (members != null) {
            for (int i = 0; i < members.size(); i++) {
                Member_id_info member = members.get(i);
                removeCircleAvatar(member);
            }
        }
    }

    void removeCircleAvatar(Member_id_info member) {
        mSelectedMemberWrapper.getChildCount();
        // Scans the avatar row for the first view whose tag equals the member; each child carries
        // the Member_id_info tag set by addCircleAvatar. If no view matches, nothing changes and
        // setSearchBar is not called.
        for (int i = 0; i < mSelectedMemberWrapper.getChildCount(); i++) {
            View childView = mSelectedMemberWrapper.getChildAt(i);
            Member_id_info tag = (Member_id_info) childView.getTag();
            if (tag.equals(member)) {
                mSelectedMemberWrapper.removeView(childView);
                setSearchBar();
                break;
            }
        }
    }

    /**
     * 添加圆形头像预览
     */
    private void addCircleAvatar(Member_id_info member) {
        // Inflated without attaching so it can be tagged before addView; the tag is how
        // removeCircleAvatar and the click handler map a view back to its member.
        ImageView imgAvatar = (ImageView) mInflater.inflate(R.layout.circle_avatar, mSelectedMemberWrapper, false);
        imgAvatar.setTag(member);
        mSelectedMemberWrapper.addView(imgAvatar);

        // The 200 ms delay lets the row lay out the new avatar before the scroll jumps to the
        // right end, so the newest avatar is visible.
        mScrollview.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollview.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        }, 200);

        //点击移除头像
        imgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The member is read from the view's tag. Fixed members never get an avatar, so
                // this handler needs no disabled check.
                Member_id_info member = (Member_id_info) v.getTag();
                mSelectedMemberSets.remove(member);  //从已选择的人员中移除
                mSelectedMemberWrapper.removeView(v);  //从选择框中移除
                member.setIsSelected(false);              //设置成员为未选中状态

                setConfirmTextView();                     //设置确认框文字
                setSearchBar();                           //设置搜索框样式
                EventBus.getDefault().post(member);//发送通知告知成员未被选中
            }
        });

        String avatarUrl = member.getAvatar();
        // Relative paths are prefixed with HttpAddress.GL_ADDRESS, while URLs starting with "http"
        // and null values pass through unchanged.
        if (avatarUrl != null && !avatarUrl.startsWith("http")) {
            avatarUrl = HttpAddress.GL_ADDRESS + avatarUrl;
        }

        BaseApplication.getImageLoader().displayImage(avatarUrl, imgAvatar,
                BaseApplication.getImageOptions(R.drawable.user_default_avator));

        // Called after the avatar is added, so the child count it checks already includes it.
        setSearchBar();
    }

    /**
     * 设置搜索框样式
     */
    private void setSearchBar() {
        // While any avatar is shown, the search icon and rounded background are removed; with
        // none, both come back.
        if (mSelectedMemberWrapper.getChildCount() != 0) {
            mEditSearch.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mEditSearch.setBackgroundResource(0);
        } else {
            Drawable searchDrawable = getResources().getDrawable(R.drawable.contact_in_seach_img);
            mEditSearch.setCompoundDrawablesWithIntrinsicBounds(searchDrawable, null, null, null);
            mEditSearch.setBackgroundResource(R.drawable.edit_corner_background);
        }
    }

    @OnClick({
            R.id.img_back,
            R.id.txt_confirm
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // Back first pops a search or shown fragment if one is on the back stack. Only
                // with an empty stack does it close the activity, since the root fragment added in
                // onCreate is not on the stack.
                int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
                if (backStackCount != 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
                break;
            case R.id.txt_confirm:
                try {
                    // A DbException from submit is only logged and the picker stays open.
                    submit();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Hides the current fragment instead of removing it and puts the transaction on the back
     * stack, so popBackStack in onClick shows the hidden fragment again.
     */
    public void showFragment(Fragment hideFragment, Fragment showFragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .hide(hideFragment)
                .add(R.id.replace_holder, showFragment, tag)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_chatting_layout);
        ButterKnife.bind(this);

        // When recreated from saved state, the selections are not restored; the whole application
        // is restarted instead and none of the setup below runs.
        if (savedInstanceState != null) {
            BaseApplication.getInstance().restartApplication();
        } else {
            // initVariable runs before the root fragment is added, so the mode, group ids,
            // inflater and fixed members are set before any fragment can call back into this
            // activity.
            initVariable();
            setSearchListener();
            initData();
            // Added without addToBackStack, so an empty back stack in onClick means only the root
            // is showing.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.replace_holder, NewChattingChooseRootFragment.newInstance(), "root")
                    .commit();
        }
    }

    private void initData() {
    }

    private void initVariable() {
        mHttpUtils = new HttpUtils();
        mDbUtils = BaseApplication.getInstance().getMemberDbUtils();
        mInflater = LayoutInflater.from(this);

        // A missing is_create extra means create mode.
        mIsCreate = getIntent().getBooleanExtra("is_create", true);
        mGroupId = getIntent().getIntExtra("group_id", 0);
        mGroupImId = getIntent().getStringExtra("im_group_id");

        // Parcelable members from this extra become the fixed, unselectable members; a null or
        // empty list leaves none fixed.
        List<Member_id_info> disableMembers = getIntent().getParcelableArrayListExtra("members");
        if (disableMembers != null && disableMembers.size() != 0) {
            mDisableMembers.addAll(disableMembers);
        }
    }

    /**
     * Returns the live set, not a copy, so changes made through it skip the avatar and
     * confirm-label updates done by addMember and removeMember.
     */
    public Set<Member_id_info> getSelectedMemberSets() {
        return mSelectedMemberSets;
    }

    public Set<Department> getSelectedDepartment() {
        return mSelectedDepartment;
    }

    public Set<Group> getSelectedGroups() {
        return mSelectedGroups;
    }

    public List<Member_id_info> getDisableMembers() {
        return mDisableMembers;
    }
}
