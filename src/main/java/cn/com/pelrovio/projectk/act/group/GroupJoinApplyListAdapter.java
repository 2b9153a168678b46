/*
 * Renders each pending join request as a row with an avatar, member name, message and target
 * group, plus refuse and agree buttons. It keeps the list the caller passes in by reference, so
 * the caller's changes show after notifyDataSetChanged. A button click takes the row's request by
 * position and calls operate, which posts the group id, member id and a confirm flag to the agree
 * endpoint. On code 0 operate posts the string "refresh" on the default EventBus, which the list
 * screen takes as a signal to reload.
 */
package cn.com.pelrovio.projectk.act.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.domain.JoinMember;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.ProgressDialogUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupJoinApplyListAdapter extends BaseAdapter {
    /**
     * The constructor replaces this initial empty list with the caller's; getCount still returns 0
     * if a null list was passed.
     */
    private List<JoinMember> mJoinMembers = new ArrayList<>();
    private Context mContext;

    public GroupJoinApplyListAdapter(Context mContext, List<JoinMember> mJoinMembers) {
        this.mContext = mContext;
        this.mJoinMembers = mJoinMembers;
    }

    @Override
    public int getCount() {
        return mJoinMembers == null ? 0 : mJoinMembers.size();
    }

    @Override
    public JoinMember getItem(int position) {
        return mJoinMembers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids follow position, not the request.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their inflated views; the data, listeners and avatar are all reset
        // below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.group_join_apply_item, parent, false);
        }
        ImageView mImgAvatar = ViewHolderUtils.get(convertView, R.id.img_avatar);
        TextView mTxtMembername = ViewHolderUtils.get(convertView, R.id.txt_membername);
        TextView mTxtApplyMessage = ViewHolderUtils.get(convertView, R.id.txt_apply_message);
        TextView mTxtApplyGroupname = ViewHolderUtils.get(convertView, R.id.txt_apply_groupname);
        Button mBtnRefuse = ViewHolderUtils.get(convertView, R.id.btn_refuse);
        Button mBtnAgree = ViewHolderUtils.get(convertView, R.id.btn_agree);
        // A new listener for each bind holds this row's position, so a recycled row acts on the
        // request it shows now.
        ClickListener clickListener = new ClickListener(position);
        mBtnRefuse.setOnClickListener(clickListener);
        mBtnAgree.setOnClickListener(clickListener);
        JoinMember joinMember = getItem(position);
        mTxtMembername.setText(joinMember.getMember_name());
        mTxtApplyMessage.setText(joinMember.getDeclared());
        mTxtApplyGroupname.setText("申请加入: " + joinMember.getGroup_name());
        // For a non-empty avatar the placeholder goes in first, then the loader fetches the image;
        // a value not starting with "http" is treated as a path and has HttpAddress.GL_ADDRESS put
        // in front.
        if (joinMember.getAvatar() != null && !joinMember.getAvatar().equals("")) {
            mImgAvatar.setImageResource(R.drawable.doge);
            String avtar = joinMember.getAvatar();
            if (joinMember.getAvatar().startsWith("http")) {
                BaseApplication.getImageLoader().displayImage(avtar, mImgAvatar, BaseApplication.getImageOptions(R.drawable.user_default_avator));
            } else {
                avtar = HttpAddress.GL_ADDRESS + avtar;
                BaseApplication.getImageLoader().displayImage(avtar, mImgAvatar, BaseApplication.getImageOptions(R.drawable.user_default_avator));
            }
        } else {
            // Cancelling a pending load keeps an earlier row's avatar from landing in this
            // recycled view after the default image is set.
            BaseApplication.getImageLoader().cancelDisplayTask(mImgAvatar);
            mImgAvatar.setImageResource(R.drawable.user_default_avator);
        }
        return convertView;
    }

    class ClickListener implements View.OnClickListener {
        int position;

        ClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Reads the request from the shared list when the click happens, using the position
            // stored in getView.
            JoinMember joinMember = mJoinMembers.get(position);
            switch (v.getId()) {
                case R.id.btn_refuse:
                    // Refuse sends confirm 1 and agree sends 0, as operate's doc comment states.
                    operate(joinMember.getGroup_id(), joinMember.getMember_id(), 1);
                    break;
                case R.id.btn_agree:
                    operate(joinMember.getGroup_id(), joinMember.getMember_id(), 0);
                    break;
            }
        }
    }

    /**
     * 同意或拒绝入群
     *
     * @param confirm  0为同意，1为拒绝
     */
    void operate(int groupId, int memberId, int confirm) {
        // mContext is the context passed to the constructor; the list screen passes itself, so the
        // dialog and the toasts use that activity.
        ProgressDialogUtils.showProgress("操作中...", mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("token", Login_util.getInstance().getToken(mContext));
        requestParams.addBodyParameter("group_id", String.valueOf(groupId));
        requestParams.addBodyParameter("member_id", String.valueOf(memberId));
        requestParams.addBodyParameter("confirm", String.valueOf(confirm));
        BaseApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST, HttpAddress.GROUP_JOIN_AGREE_DO, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is hidden first on every outcome, including a null body.
                ProgressDialogUtils.hideProgress();
                if (responseInfo.result == null) {
                    Toast.makeText(mContext, "操作失败...", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Only code 0 counts as success; any other code is passed as a string to
                    // ShowServiceMessage, and no refresh is posted.
                    if (jsonObject.getInt("code") != 0) {
                        ShowServiceMessage.Show(mContext, jsonObject.getString("code"));
                    } else {
                        // The list screen reloads on any posted String, so after this event the
                        // rows come back from the server instead of being edited here.
                        EventBus.getDefault().post("refresh");
                        Toast.makeText(mContext, "操作成功", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged; the dialog is already hidden, but no toast
                    // appears.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ProgressDialogUtils.hideProgress();
                Toast.makeText(mContext, "操作失败...", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
