/*
 * Shows the settings screen for one conversation, either a group or a one-to-one chat, chosen by
 * whether the to_id extra starts with G. initVariable loads the group or peer and the stored
 * conversation item from the local database. initView and initData then fill the labels, switches
 * and member grid from them, and initListener wires the grid. Group edits, member removal,
 * disbanding and leaving post to the server first, and change the local database and views only
 * when the reply carries code 0. Pin and mute toggles change only the local conversation item, and
 * changes are announced to other screens through EventBus posts.
 */
package cn.com.pelrovio.projectk.act.im.setting;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.filemanager.SimpleFileListActivity;
import cn.com.pelrovio.projectk.act.gallery.GridGalleryActivity;
import cn.com.pelrovio.projectk.act.im.ListDialogFragment;
import cn.com.pelrovio.projectk.act.im.base.FrameActivity;
import cn.com.pelrovio.projectk.act.im.selectmember.NewChattingActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.person.PersonInfoAct;
import cn.com.pelrovio.projectk.act.schedule2.ConfirmDialog;
import cn.com.pelrovio.projectk.domain.Group;
import cn.com.pelrovio.projectk.domain.GroupMember;
import cn.com.pelrovio.projectk.domain.ImMessage;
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

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChattingSettingActivity extends FrameActivity {
    private static final int REQUEST_IMAGE = 1;
    @Bind(R.id.gridview)
    GridView mGridView;
    @Bind(R.id.switch_top_wrapper)
    View mImgSwitchTopWrapper;
    @Bind(R.id.switch_silence_wrapper)
    View mImgSilenceWrapper;

    @Bind(R.id.group_wrapper)
    View mGroupWrapper;
    @Bind(R.id.group_permission_wrapper)
    View mPermissionWrapper;
    @Bind(R.id.group_name_wrapper)
    View mGroupNameWrapper;
    @Bind(R.id.txt_group_name)
    TextView mTxtGroupName;
    @Bind(R.id.txt_group_permission)
    TextView mTxtGroupPermission;
    @Bind(R.id.txt_group_id)
    TextView mTxtGroupId;
    @Bind(R.id.txt_exit)
    TextView mTxtExit;
    /**
     * Only the images of these two switches change; taps are taken on their wrapper views.
     */
    @Bind(R.id.switch_top)
    ImageView mImgSwitchTop;
    @Bind(R.id.switch_silence)
    ImageView mImgSilence;
    /**
     * Held in a field so the confirm click inside its own listener can dismiss it.
     */
    ConfirmDialog mDelDialog;

    /**
     * Built in initVariable over mMembers, with the leader flag passed only for groups.
     */
    ChattingSettingGridViewAdapter mAdapter;
    /**
     * Conversation id from the to_id extra: ids starting with G (case ignored) are groups, any
     * other id is parsed as a numeric member id.
     */
    private String mToId;
    /**
     * Only one of mToMember and mGroup is loaded, matching mIsGroup; the other stays null.
     */
    private Member_id_info mToMember;
    private Group mGroup;
    private boolean mIsGroup;
    /**
     * Stored conversation row holding the pin and mute flags. It is null until one exists, and
     * switchTop or setSience then creates and saves it.
     */
    private ImMessageItem mImMessageItem;
    /**
     * The index in this array matches the group_permission value sent to the server: 0 for the
     * first label (anyone can join), 1 for the second (join after verification).
     */
    private String[] mPermissionItems = {"任何人都可以加入", "验证后才能加入"};

    /**
     * Called with the tapped row index from the permission dialog, and that index is sent as the
     * new permission value.
     */
    AdapterView.OnItemClickListener mPermissionItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mTxtGroupPermission.getText().equals(mPermissionItems[position])) {//跟原来一样，不修改
                return;
            }
            // The model and label change only after the server accepts the new value.
            ProgressDialogUtils.showProgress("修改中...", false, ChattingSettingActivity.this);
            // Example: tapping row 1 while the label shows row 0's text sends "1". The progress
            // dialog is hidden in both request callbacks.
            updateGroupPermission(String.valueOf(position));

        }
    };

    @OnClick({R.id.group_name_wrapper, R.id.group_permission_wrapper, R.id.switch_top_wrapper, R.id.switch_silence_wrapper, R.id.txt_check_images
            , R.id.txt_check_files, R.id.txt_set_background, R.id.txt_check_history, R.id.txt_clear_history, R.id.txt_exit})
    public void onClick(View view) {
        // Single handler for every bound click. The switch on view id picks the action, and ids
        // that are not listed have no effect.
        switch (view.getId()) {
            case R.id.group_name_wrapper:
                // mShowDelIcon is true only when the current user leads this group, and it is set
                // only for groups. Other members' taps on the name and permission rows therefore
                // do nothing, and mGroup is non-null whenever these dialogs open.
                if (mShowDelIcon)
                    showEditGroupNameDialog();
                break;
            case R.id.group_permission_wrapper:
                if (mShowDelIcon)
                    ListDialogFragment.newInstance(mPermissionItems, mGroup.getGroup_permission(), mPermissionItemClickListener).show(getSupportFragmentManager(), "permission_dialog");
                break;
            case R.id.switch_top_wrapper:
                switchTop();
                break;
            case R.id.switch_silence_wrapper:
                setSience();
                break;

            case R.id.txt_check_images:
                checkImageFiles();
                break;
            case R.id.txt_check_files:
                checkFiles();
                break;
            case R.id.txt_set_background:
                chooseBackground();
                break;
            case R.id.txt_check_history:
                checkHistory();
                break;

            case R.id.txt_clear_history:
                showDelDialog();
                break;

            // The leader gets the disband dialog layout and everyone else the leave layout.
            // showExitGroupDialog reads mShowDelIcon again to choose between delGroup and
            // exitGroup.
            case R.id.txt_exit:
                if (mShowDelIcon) {//是群主，解散群组
                    showExitGroupDialog(R.layout.dialog_del_group);
                } else {
                    showExitGroupDialog(R.layout.dialog_exit_group);
                }
                break;
        }
    }

    /**
     * Opens message search for this conversation by passing the same to_id, then plays the
     * horizontal slide-in transition.
     */
    private void checkHistory() {
        Intent i = new Intent(this, SearchMessageActivity.class);
        i.putExtra("to_id", mToId);
        startActivity(i);
        ActivityTransitionUtils.slideHorizontalEnter(this);
    }

    /**
     * Kept in a field so the listener built in showExitGroupDialog can dismiss the dialog it
     * belongs to.
     */
    ConfirmDialog mExitGroupConfirmDialog;

    private void showExitGroupDialog(int res) {

        mExitGroupConfirmDialog = ConfirmDialog.newInstance(res, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on any other view in the dialog are ignored, so only the confirm button
                // starts a request.
                if (v.getId() != R.id.btn_confirm) {
                    return;
                }
                if (mShowDelIcon) {//老大，解散
                    delGroup();
                } else {
                    exitGroup();
                }

                // The dialog closes right after the request starts; the result is reported later
                // by a toast from the callback.
                mExitGroupConfirmDialog.dismiss();
            }
        });
        mExitGroupConfirmDialog.show(getSupportFragmentManager(), "exit");
    }

    ConfirmDialog mEditGroupNameConfirmDialog;

    private void showEditGroupNameDialog() {
        mEditGroupNameConfirmDialog = ConfirmDialog.newInstance(R.layout.dialog_edit_group_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm hands over to setGroupName, which dismisses the dialog only for a
                // non-blank name; cancel just closes it.
                switch (v.getId()) {
                    case R.id.btn_confirm:
                        setGroupName();
                        break;
                    case R.id.btn_cancel:
                        mEditGroupNameConfirmDialog.dismiss();
                        break;
                }
            }
        }, new ConfirmDialog.OnCreateViewListener() {
            @Override
            public void onCreateViewFinish(View contentView) {
                // Prefills the field with the current name, or an empty string when the group has
                // none, and puts the cursor at the end.
                EditText edit = (EditText) contentView.findViewById(R.id.edit_content);
                edit.setText(mGroup.getGroup_name() == null ? "" : mGroup.getGroup_name());
                edit.setSelection(edit.getText().length());
            }
        });
        mEditGroupNameConfirmDialog.show(getSupportFragmentManager(), "edit_group_name");
    }

    /**
     * Disbands the group on the server. On code 0 it deletes the conversation item, the group row
     * and its member rows locally, posts a Float event, and leaves the screen.
     */
    void delGroup() {
        ProgressDialogUtils.showProgress("操作中...", this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", Login_util.getInstance().getToken(this));
        params.addBodyParameter("group_id", String.valueOf(mGroup.getGroup_id()));
        BaseApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST,
                HttpAddress.GROUP_DELETE_DO, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ProgressDialogUtils.hideProgress();
                        // A null body is treated like a network failure: same toast, no parsing.
                        if (responseInfo.result == null) {
                            Toast.makeText(ChattingSettingActivity.this, "解散群组失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Log.i("zj", "GROUP_DELETE_DO result = " + responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            int code = jsonObject.getInt("code"); //0 正常返回
                            if (code != 0) {
                                // A nonzero code is passed as text to ShowServiceMessage, and
                                // nothing local changes.
                                ShowServiceMessage.Show(ChattingSettingActivity.this, jsonObject.getString("code"));
                            } else {
                                IMDbHelper.delImItemMessage(mToId);
                                IMDbHelper.delGroup(String.valueOf(mGroup.getGroup_id()));
                                IMDbHelper.delGroupMember(mGroup.getGroup_id());
                                // Posts Float 0.0f. This class subscribes only to String, so this
                                // event is for other subscribers.
                                EventBus.getDefault().post(0.0f);
                                onBackPressed();
                                Toast.makeText(ChattingSettingActivity.this, "解散群组成功", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ProgressDialogUtils.hideProgress();
                        Toast.makeText(ChattingSettingActivity.this, "解散群组失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Leaves the group on the server. Unlike delGroup, on success it keeps the local group row and
     * deletes only the conversation item and member rows before closing the screen.
     */
    void exitGroup() {
        ProgressDialogUtils.showProgress("操作中...", this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", Login_util.getInstance().getToken(this));
        params.addBodyParameter("group_id", String.valueOf(mGroup.getGroup_id()));
        BaseApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST,
                HttpAddress.GROUP_LOGOUT_DO, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ProgressDialogUtils.hideProgress();
                        if (responseInfo.result == null) {
                            Toast.makeText(ChattingSettingActivity.this, "退出群组失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Log.i("zj", "group_logout_do result = " + responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            int code = jsonObject.getInt("code"); //0 正常返回
                            if (code != 0) {
                                ShowServiceMessage.Show(ChattingSettingActivity.this, jsonObject.getString("code"));
                            } else {
                                IMDbHelper.delImItemMessage(mToId);
                                IMDbHelper.delGroupMember(mGroup.getGroup_id());
                                EventBus.getDefault().post(0.0f);
                                onBackPressed();
                                Toast.makeText(ChattingSettingActivity.this, "退出群组成功", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ProgressDialogUtils.hideProgress();
                        Toast.makeText(ChattingSettingActivity.this, "退出群组失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sends the new permission through the same edit endpoint that updateGroupName uses. The
     * caller shows the progress dialog, and both callbacks hide it.
     */
    private void updateGroupPermission(final String groupPermission) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", Login_util.getInstance().getToken(this));
        params.addBodyParameter("group_id", String.valueOf(mGroup.getGroup_id()));
        params.addBodyParameter("group_permission", groupPermission);
        BaseApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST,
                HttpAddress.GROUP_EDIT, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ProgressDialogUtils.hideProgress();
                        if (responseInfo.result == null) {
                            Toast.makeText(ChattingSettingActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Log.i("zj", "updateGroupPermission result = " + responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            int code = jsonObject.getInt("code"); //0 正常返回
                            if (code != 0) {
                                ShowServiceMessage.Show(ChattingSettingActivity.this, jsonObject.getString("code"));
                            } else {
                                // The sent index is parsed back to int, so "1" sets permission 1
                                // and setGroupPermission then shows the second label. The local
                                // group row is updated by conversation id.
                                mGroup.setGroup_permission(Integer.parseInt(groupPermission));
                                setGroupPermission();
                                IMDbHelper.updateGroupPermission(groupPermission, mToId);
                                Toast.makeText(ChattingSettingActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ProgressDialogUtils.hideProgress();
                        Toast.makeText(ChattingSettingActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Reads the text straight from the dialog's content view, so it works only while
     * mEditGroupNameConfirmDialog is showing; its confirm button is the caller.
     */
    public void setGroupName() {
        EditText edit = (EditText) mEditGroupNameConfirmDialog.getContentView().findViewById(R.id.edit_content);
        // Blank or whitespace-only input keeps the dialog open with a prompt toast. Otherwise the
        // trimmed text is sent, e.g. "  Team  " becomes "Team".
        if (edit.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "请填写群组名称", Toast.LENGTH_SHORT).show();
        } else {
            // Closes the keyboard for the edit field, then the dialog, and shows the progress
            // dialog until the reply.
            InputMethodUtils.closeInputMethod(this, edit);
            mEditGroupNameConfirmDialog.dismiss();
            ProgressDialogUtils.showProgress("修改中...", false, this);
            updateGroupName(edit.getText().toString().trim());

        }
    }

    /**
     * On code 0 it updates the label, the local group row and the conversation item's name by
     * mToId, then posts an event.
     */
    private void updateGroupName(final String groupName) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", Login_util.getInstance().getToken(this));
        params.addBodyParameter("group_id", String.valueOf(mGroup.getGroup_id()));
        params.addBodyParameter("group_name", groupName);
        BaseApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST,
                HttpAddress.GROUP_EDIT, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ProgressDialogUtils.hideProgress();
                        if (responseInfo.result == null) {
                            Toast.makeText(ChattingSettingActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Log.i("zj", "updateGroupName result = " + responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            int code = jsonObject.getInt("code"); //0 正常返回
                            if (code != 0) {
                                ShowServiceMessage.Show(ChattingSettingActivity.this, jsonObject.getString("code"));
                            } else {
                                mTxtGroupName.setText(groupName);
                                IMDbHelper.updateGroupName(groupName, mToId);
                                IMDbHelper.updateImMessageItem(groupName, mToId);
                                // Posts a Double (0.0 without f), which is a different event type
                                // from the Float that delGroup and exitGroup post.
                                EventBus.getDefault().post(0.0);
                                Toast.makeText(ChattingSettingActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ProgressDialogUtils.hideProgress();
                        Toast.makeText(ChattingSettingActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Any String post reloads the member grid from the database when this is a group. That
     * includes the "" sent by switchTop and setSience from this screen.
     */
    @Subscribe
    public void onEventMainThread(String msg) {
        if (mGroup != null) {
            refreshGridView();
        }
    }

    /**
     * Opens the background picker for this conversation id; nothing here waits for a result.
     */
    private void chooseBackground() {
        Intent intent = new Intent(this, SelectBackgroundListActivity.class);
        intent.putExtra("to_id", mToId);
        startActivity(intent);
    }

    /**
     * Toggles the mute flag between 0 and 1 on the conversation item, stores it, and updates the
     * switch icon.
     */
    private void setSience() {
        try {
            if (mImMessageItem == null) {// no conversation item yet: one is made to hold the setting
                mImMessageItem = new ImMessageItem();
                mImMessageItem.setToId(mToId);
                mImMessageItem.setLastMessage("");
                mImMessageItem.setName(mIsGroup ? mGroup.getGroup_name() : mToMember.getMember_name());
                // The item's time is kept in whole seconds, so 5,250 ms gives 5.
                mImMessageItem.setDateTime(System.currentTimeMillis() / 1000);
                IMDbHelper.saveImMessageItem(mImMessageItem);
            }
            if (mImMessageItem.getSilence() == 0) {
                mImMessageItem.setSilence(1);
            } else {
                mImMessageItem.setSilence(0);
            }
            // The flag is written by conversation id after the in-memory toggle, so the stored
            // value and the icon agree.
            IMDbHelper.updateImSettingSilence(mToId, mImMessageItem.getSilence());
            setSilenceSwitch();
            // The empty String reaches other subscribers and this class's own onEventMainThread as
            // well.
            EventBus.getDefault().post("");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void showDelDialog() {
        mDelDialog = ConfirmDialog.newInstance(R.layout.confirm_dialog_del_history, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_confirm:
                        // Only confirm is handled. The deletion runs on mHandler 1000 ms after the
                        // progress dialog appears.
                        mDelDialog.dismiss();
                        ProgressDialogUtils.showProgress("删除中...", ChattingSettingActivity.this);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                delHistory();
                            }
                        }, 1000);
                        break;
                }
            }
        });
        mDelDialog.show(getSupportFragmentManager(), "del");
    }

    private void checkImageFiles() {
        try {
            //显示图片列表
            List<ImMessage> imMessages = new ArrayList<>();
            imMessages = IMDbHelper.loadImageImmessage(mToId);
            ArrayList<String> images = new ArrayList<>();
            if (imMessages != null && imMessages.size() != 0) {
                for (int i = 0; i < imMessages.size(); i++) {
                    ImMessage imMessage = imMessages.get(i);
                    // Each image uses its local path when one is stored and non-empty, and its
                    // original URL otherwise; list order follows loadImageImmessage. A null or
                    // empty result still opens the gallery with an empty list.
                    if (imMessage.getLocalPath() == null || imMessage.getLocalPath().length() == 0) {
                        images.add(imMessage.getOriginImgUrl());
                    } else {
                        images.add(imMessage.getLocalPath());
                    }
                }
            }
            Intent checkImageIntent = new Intent(this, GridGalleryActivity.class);
            checkImageIntent.putStringArrayListExtra("images", images);
            startActivity(checkImageIntent);

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void checkFiles() {
        try {
            Intent checkFileIntent = new Intent(this, SimpleFileListActivity.class);
            ArrayList<ImMessage> imMessages = new ArrayList<>();
            List<ImMessage> fileMessages = IMDbHelper.loadFileImmessage(mToId);
            // A null result from the database becomes an empty ArrayList, so the extra put in the
            // intent is never null.
            if (fileMessages != null) {
                imMessages.addAll(fileMessages);
            }
            checkFileIntent.putExtra("files", imMessages);
            startActivity(checkFileIntent);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles pinning. Pinning stores the current time in milliseconds as the top time, and
     * unpinning writes 0. If no item is stored yet, a new pinned item is built and saved with the
     * current user as sender.
     */
    private void switchTop() {
        try {
            if (mImMessageItem != null) {
                if (mImMessageItem.getIsTop() == 0) {//当前不置顶
                    mImMessageItem.setIsTop(1);
                    IMDbHelper.updateImMessageItemTop(mToId, mImMessageItem.getIsTop(), System.currentTimeMillis());
                } else {//当前是在置顶状态
                    mImMessageItem.setIsTop(0);
                    IMDbHelper.updateImMessageItemTop(mToId, mImMessageItem.getIsTop(), 0);
                    mImMessageItem.setIsTop(0);
                    IMDbHelper.updateImMessageItemTop(mToId, mImMessageItem.getIsTop(), 0);
                }
                setTopSwitch();
            } else {
                mImMessageItem = new ImMessageItem();
                mImMessageItem.setToId(mToId);
                mImMessageItem.setLastMessage("");
                if (mIsGroup) {
                    mImMessageItem.setName(mGroup.getGroup_name());
                } else {
                    mImMessageItem.setName(mToMember.getMember_name());
                }
                mImMessageItem.setSenderId(GlobalVar.UserInfo.member_id);
                // dateTime is in seconds while the top time is in milliseconds.
                long dateTime = (System.currentTimeMillis() / 1000);
                mImMessageItem.setDateTime(dateTime);
                mImMessageItem.setIsTop(1);
                mImMessageItem.setTopTimeMillis(System.currentTimeMillis());
                setTopSwitch();
                IMDbHelper.saveImMessageItem(mImMessageItem);
            }
            EventBus.getDefault().post("");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes all stored messages for this conversation and posts a Long timestamp as the event.
     * It runs from mHandler 1000 ms after the confirm tap.
     */
    private void delHistory() {
        try {
            IMDbHelper.deleteImMessage(mToId);
            EventBus.getDefault().post(System.currentTimeMillis());
            ProgressDialogUtils.hideProgress();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This branch treats the last two positions as controls. With 5 cells, position 4
                // toggles delete mode, position 3 adds members or leaves delete mode, and
                // positions 0 to 2 pick members.
                if (mShowDelIcon) {
                    if (position == mAdapter.getCount() - 1) {//显示减号
                        mAdapter.setDeleteMode(!mAdapter.isDeleteMode());
                    } else if (position == mAdapter.getCount() - 2) {//显示加号
                        if (mAdapter.isDeleteMode()) {//删除模式下，退出删除模式
                            mAdapter.setDeleteMode(!mAdapter.isDeleteMode());
                        } else {
                            lanuchChooseMember();
                        }
                    } else {//点击的是某个群成员
                        if (mAdapter.isDeleteMode()) {
                            // In delete mode a member tap removes that member. The comparison
                            // against the current user's id, parsed as int, keeps the leader from
                            // removing themself. Outside delete mode, member taps do nothing for
                            // the leader.
                            Member_id_info member = mMembers.get(position);
                            if (member.getMember_id() != Integer.parseInt(GlobalVar.UserInfo.member_id))//不能删除自己
                                deleteGroupMember(mGroup.getGroup_id(), member.getMember_id(), member.getMember_name());
                            else
                                Toast.makeText(ChattingSettingActivity.this, "不能删除自己", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    //点击查看人员信息
                    Member_id_info member = mMembers.get(position);
                    // Non-leaders, and one-to-one chats, open the profile of the tapped member by
                    // id.
                    Intent intent = new Intent(ChattingSettingActivity.this, PersonInfoAct.class);
                    intent.putExtra("UserID", String.valueOf(member.getMember_id()));
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Removes one member on the server. On code 0 it deletes the local member row, saves a notice
     * message, and rebuilds the grid.
     */
    void deleteGroupMember(final int groupId, final int memberId, final String memberName) {
        ProgressDialogUtils.showProgress("删除中", false, this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", Login_util.getInstance().getToken(this));
        params.addBodyParameter("group_id", String.valueOf(groupId));
        params.addBodyParameter("member_id", String.valueOf(memberId));
        BaseApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST,
                HttpAddress.GROUP_DELETE_MEMBER, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ProgressDialogUtils.hideProgress();
                        if (responseInfo.result == null) {
                            Toast.makeText(ChattingSettingActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            int code = jsonObject.getInt("code"); //0 正常返回
                            if (code != 0) {
                                ShowServiceMessage.Show(ChattingSettingActivity.this, jsonObject.getString("code"));
                            } else {
                                //本地删除群成员
                                IMDbHelper.delGroupMember(groupId, String.valueOf(memberId));
                                // A second delete runs for the group found by conversation id;
                                // when that is the same group, it just repeats the first.
                                Group group = IMDbHelper.loadGroupByImId(mToId);
                                if (group != null) {
                                    IMDbHelper.delGroupMember(group.getGroup_id(), String.valueOf(memberId));
                                }

                                // A local "kick" message naming the member is saved under this
                                // conversation's id.
                                ImMessage imMessage = new ImMessage();
                                imMessage.setMsgType("kick");
                                imMessage.setText(memberName + "已被移除该群");
                                imMessage.setReceiveId(mToId);
                                IMDbHelper.saveData(IMDbHelper.getDbUtils(), imMessage);
                                refreshGridView();
                                Toast.makeText(ChattingSettingActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Any parsing or database error shows the failure toast, even if part
                            // of the local delete already ran.
                            e.printStackTrace();
                            Toast.makeText(ChattingSettingActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ProgressDialogUtils.hideProgress();
                        Toast.makeText(ChattingSettingActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * For a group, passes every current member plus the group ids with is_create false. For a
     * one-to-one chat, passes the current user, built from GlobalVar.UserInfo, and the peer.
     */
    private void lanuchChooseMember() {
        Intent intent = new Intent(this, NewChattingActivity.class);
        ArrayList<Member_id_info> members = new ArrayList<>();
        if (mIsGroup) {
            members.addAll(mMembers);
        } else {
            Member_id_info me = new Member_id_info(Integer.parseInt(GlobalVar.UserInfo.member_id), GlobalVar.UserInfo.department_id, GlobalVar.UserInfo.member_name, GlobalVar.UserInfo.avatar);
            members.add(me);
            members.add(mToMember);
        }
        intent.putParcelableArrayListExtra("members", members);
        if (mIsGroup) {
            intent.putExtra("group_id", mGroup.getGroup_id());
            intent.putExtra("im_group_id", mGroup.getIm_group_id());
            intent.putExtra("is_create", false);
        }
        startActivity(intent);
    }

    /**
     * Reloads mMembers from the database, then tells the adapter to redraw.
     */
    void refreshGridView() {
        setGridView();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches the member list from the server without a progress dialog. Failures are silent and
     * leave the grid as shown.
     */
    void refreshGroupMember() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", Login_util.getInstance().getToken(this));
        params.addBodyParameter("group_id", String.valueOf(mGroup.getGroup_id()));
        BaseApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST,
                HttpAddress.GROUP_LIST_MEMBERS, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo.result == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            int code = jsonObject.getInt("code"); //0 正常返回
                            if (code == 0) {
                                String dataJson = jsonObject.getString("data");
                                // An empty string or "[]" as data leaves the stored members
                                // untouched.
                                if (dataJson != null && !"".equals(dataJson) && !"[]".equals(dataJson)) {
                                    List<GroupMember> groupMembers = GroupMember.json2List(dataJson);
                                    for (int i = 0; i < groupMembers.size(); i++) {
                                        GroupMember groupMember = groupMembers.get(i);
                                        // The server rows are tagged with this group's id before
                                        // saving.
                                        groupMember.setGroup_id(mGroup.getGroup_id());
                                    }
                                    // Local rows are replaced only when the server returned at
                                    // least one member: old rows for the group are deleted, all
                                    // new ones are saved, and then the grid is rebuilt.
                                    if (groupMembers != null && groupMembers.size() != 0) {
                                        IMDbHelper.delGroupMember(mGroup.getGroup_id());
                                        IMDbHelper.saveOrUpdateAll(BaseApplication.getInstance().getMemberDbUtils(), groupMembers);
                                        //数据更新，刷新页面
                                        setGridView();
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                });
    }

    @Override
    protected void initData() {
        // Groups show locally stored members at once and then refresh from the server. A
        // one-to-one chat shows just the peer with a fixed title. The adapter is attached after
        // mMembers is filled.
        if (mGroup != null) {
            setGridView();
            refreshGroupMember();
        } else {
            mMembers.add(mToMember);
            mTxtTitle.setText("聊天信息");
        }

        mGridView.setAdapter(mAdapter);
    }

    /**
     * Rebuilds mMembers in place from the database with the group leader moved to the front, and
     * sets the title to the member count. For example, [A, B, L] with leader L becomes [L, A, B],
     * and the title ends in (3).
     */
    private void setGridView() {
        try {
            List<Member_id_info> members = IMDbHelper.loadMemberByGroupId(mGroup.getGroup_id());
            // The list is cleared before filling so repeated calls do not duplicate members. If
            // the load throws, the clear is never reached and the list stays as it was.
            mMembers.clear();
            if (members != null) {
                Collection<Member_id_info> leader = Collections2.filter(members, new Predicate<Member_id_info>() {
                    @Override
                    public boolean apply(Member_id_info input) {
                        return input.getMember_id() == mGroup.getGroup_leader();
                    }
                });
                if (leader != null && leader.size() > 0) {
                    // Collections2.filter gives a live view over members, so the match is copied
                    // out with toArray before members is changed.
                    Member_id_info member_id_info = (Member_id_info) leader.toArray()[0];
                    members.remove(member_id_info);
                    members.add(0, member_id_info);
                }
                mMembers.addAll(members);
            }
            mTxtTitle.setText("群组信息(" + mMembers.size() + ")");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {

        // Relies on initVariable having set mIsGroup, mShowDelIcon and mImMessageItem. The group
        // section is hidden for one-to-one chats, and the exit label reads disband for the leader
        // and delete-and-leave otherwise.
        if (mIsGroup) {
            mGroupWrapper.setVisibility(View.VISIBLE);
            setGroupData();
        } else {
            mGroupWrapper.setVisibility(View.GONE);
        }

        if (mShowDelIcon) {
            mTxtExit.setText("解散群组");
        } else {
            mTxtExit.setText("删除并退出");
        }
        setTopSwitch();
        setSilenceSwitch();
    }

    private void setGroupData() {
        mTxtGroupId.setText(String.valueOf(mGroup.getGroup_id()));
        // A null name shows a placeholder label (unnamed).
        mTxtGroupName.setText(mGroup.getGroup_name() == null ? "未命名" : mGroup.getGroup_name());
        setGroupPermission();
    }

    private void setGroupPermission() {
        // Permission 0 shows the first label; any other value shows the second.
        if (mGroup.getGroup_permission() == 0) {
            mTxtGroupPermission.setText(mPermissionItems[0]);
        } else {
            mTxtGroupPermission.setText(mPermissionItems[1]);
        }
    }

    private void setSilenceSwitch() {
        // A missing conversation item shows the switch off, the same as silence 0; only the value
        // 1 shows it on.
        if (mImMessageItem != null) {
            if (mImMessageItem.getSilence() == 1) {
                mImgSilence.setImageResource(R.drawable.switch_on);
            } else {
                mImgSilence.setImageResource(R.drawable.switch_off);
            }
        } else {
            mImgSilence.setImageResource(R.drawable.switch_off);
        }
    }

    private void setTopSwitch() {
        // Only isTop 1 shows the switch on; a missing item or any other value shows it off.
        if (mImMessageItem != null) {
            if (mImMessageItem.getIsTop() == 1) {
                mImgSwitchTop.setImageResource(R.drawable.switch_on);
            } else {
                mImgSwitchTop.setImageResource(R.drawable.switch_off);
            }
        } else {
            mImgSwitchTop.setImageResource(R.drawable.switch_off);
        }
    }

    /**
     * Set only in initVariable and only for groups. It also gates the name and permission edits
     * and picks disband over leave.
     */
    private boolean mShowDelIcon;//是否显示删除标志，如果是群主可以删除群成员

    @Override
    protected void initVariable() {
        try {
            // Registers for EventBus before anything else, then resolves the conversation;
            // onDestroy unregisters.
            EventBus.getDefault().register(this);
            mToId = getIntent().getStringExtra("to_id");
            // Example: "g12" or "G12" is a group looked up by that id, while "37" is parsed as
            // member 37, so a non-group id has to be numeric.
            if (mToId.toUpperCase().startsWith("G")) {
                mIsGroup = true;
                mGroup = IMDbHelper.loadGroupByImId(mToId);
            } else {
                mToMember = IMDbHelper.loadMemberById(Integer.parseInt(mToId));
            }
            mImMessageItem = IMDbHelper.loadImMessageItemById(mToId);
            if (mIsGroup) {
                // The current user leads the group when the leader id, as text, equals the stored
                // member id string.
                mShowDelIcon = String.valueOf(mGroup.getGroup_leader()).equals(GlobalVar.UserInfo.member_id);
                mAdapter = new ChattingSettingGridViewAdapter(this, mMembers, mShowDelIcon);
            } else {
                mAdapter = new ChattingSettingGridViewAdapter(this, mMembers, false);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the delayed delHistory call 1000 ms after confirm, on the thread that created the
     * activity.
     */
    private Handler mHandler = new Handler();

    /**
     * Passed to the adapter at creation. setGridView clears and refills this same list instead of
     * replacing it.
     */
    List<Member_id_info> mMembers = new ArrayList<Member_id_info>();

    /**
     * Left empty because initData or setGridView sets the title through mTxtTitle.
     */
    @Override
    protected void setActionBarTitle(TextView mTxtTitle) {
    }

    @Override
    protected int getContentView() {
        return R.layout.chatting_setting_layout;
    }

    @Override
    protected int getActionBarLeft() {
        return R.drawable.pub_back;
    }

    /**
     * Returns 0 for both options menu slots, and their click handlers below do nothing.
     */
    @Override
    protected int getOptionsMenu1() {
        return 0;
    }

    @Override
    protected int getOptionsMenu2() {
        return 0;
    }

    @Override
    protected void onOptionsMenu1Click() {

    }

    @Override
    protected void onActionBarLeftClick() {
        // The back icon goes through onBackPressed so the slide-out transition plays too.
        onBackPressed();
    }

    @Override
    protected void onOptionsMenu2Click() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the EventBus subscription made in initVariable.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Used by the back icon, by the back key, and by delGroup and exitGroup after success, so
        // each of these exits plays the horizontal slide-out.
        super.onBackPressed();
        ActivityTransitionUtils.slideHorizontalExit(this);
    }
}
