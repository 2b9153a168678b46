/*
 * Shows a personal center tab with the user's avatar, name and position, and rows that lead to
 * personal info, files and settings. onCreateView inflates the layout and binds the fields through
 * ButterKnife. onResume reloads the user data on every return to the screen, so changes made
 * elsewhere appear. onDestroyView unbinds the fields. Clicks on the four annotated ids reach
 * onClick through the generated ViewBinder.
 */
package cn.com.pelrovio.projectk.act.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.personalcenter.file.MyFileActivity;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.pubv.circleimageview.CircleImageView;
import cn.com.pelrovio.projectk.util.ActivityTransitionUtils;
import cn.com.pelrovio.projectk.util.UserPreferenceUtil;
import cn.com.xinwang.projectk.act.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterFragment extends Fragment {
    @Bind(R.id.files)
    View files;
    @Bind(R.id.img_avatar)
    CircleImageView imgAvatar;
    @Bind(R.id.photos)
    View photos;
    @Bind(R.id.settings)
    View settings;
    @Bind(R.id.txt_member)
    TextView txtMember;
    @Bind(R.id.txt_position)
    TextView txtPosition;
    @OnClick({R.id.img_avatar, R.id.photos, R.id.files, R.id.settings})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_avatar:
                Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
                // The extra key is "is_me" set to true. After startActivity, a horizontal slide
                // transition is applied to the hosting activity.
                intent.putExtra("is_me", true);
                startActivity(intent);
                ActivityTransitionUtils.slideHorizontalEnter(getActivity());
                break;
            case R.id.files:
                startActivity(new Intent(getActivity(), MyFileActivity.class));
                break;
            case R.id.settings:
                startActivity(new Intent(getActivity(), MySetActivity.class));
                ActivityTransitionUtils.slideHorizontalEnter(getActivity());
                break;
        }
    }

    private void initListener() {
    }

    private void initData() {

    }

    private void setUserData() {
        // The stored user JSON is parsed again on each resume. A JSONException is only logged, and
        // the previous GlobalVar.UserInfo values are then shown.
        String jsonStr = UserPreferenceUtil.getInstance().getUserInfo(getActivity());
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            GlobalVar.UserInfo.insertData(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An avatar containing "http" is used as is. Any other value is prefixed with
        // HttpAddress.GL_ADDRESS, as in MyMoreFragment.
        if (GlobalVar.UserInfo.avatar.contains("http")) {
            BaseApplication.getImageLoader().displayImage(
                    GlobalVar.UserInfo.avatar,
                    imgAvatar,
                    BaseApplication.getImageOptions(R.drawable.user_default_avator));
        } else {
            BaseApplication.getImageLoader().displayImage(
                    HttpAddress.GL_ADDRESS + GlobalVar.UserInfo.avatar,
                    imgAvatar,
                    BaseApplication.getImageOptions(R.drawable.user_default_avator));
        }
        txtMember.setText(GlobalVar.UserInfo.member_name);
        txtPosition.setText(GlobalVar.UserInfo.position_name);
    }

    private void initVariable() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with the container and attachToRoot false applies the container's layout
        // params without attaching the view. The fragment manager attaches it later.
        View view = inflater.inflate(R.layout.personal_center_layout, container, false);
        // Binding has to happen here, because setUserData, called from onResume, writes to
        // imgAvatar, txtMember and txtPosition.
        ButterKnife.bind(this, view);
        initVariable();
        initData();
        initListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound fields are null, so nothing may touch them until onCreateView
        // binds again.
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only on the first display, so the shown name, position
        // and avatar track the latest stored user info.
        setUserData();
    }
}
