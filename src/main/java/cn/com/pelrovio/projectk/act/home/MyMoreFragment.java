/*
 * Shows the signed-in user's avatar, name, position, exp, score and company, and opens other
 * screens when the avatar or a profile row is tapped. onCreateView inflates the layout into
 * mRootView. onViewCreated then calls initData, which parses the stored user JSON into
 * GlobalVar.UserInfo and fills the views through an AQuery. It next calls initListener, which
 * attaches the one shared onClickListener. initListener uses the mAq that initData creates, so the
 * two calls must keep this order.
 */
package cn.com.pelrovio.projectk.act.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.person.PersonInfoAct;
import cn.com.pelrovio.projectk.act.person.PersonScoreList;
import cn.com.pelrovio.projectk.act.personalcenter.ChangePasswordStep1Activity;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.pubv.circleimageview.CircleImageView;
import cn.com.pelrovio.projectk.util.UserPreferenceUtil;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：展示我的头像、姓名、岗位、等级、积分、公司 以及设置
 */

public class MyMoreFragment extends Fragment 
{
    View mRootView ;
    AQuery mAq ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so no layout params from the container are
        // applied. The view is kept in mRootView because initData and initListener look up views
        // through it.
        mRootView = inflater.inflate(R.layout.my_main_layout, null);
        return mRootView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run before initListener because it creates mAq, which initListener
        // dereferences; swapping the calls would throw a NullPointerException.
        initData();
        initListener() ;
    }
    
    private void initView() {
        
    }

    private void initData() {
        mAq = new AQuery(getActivity()) ;
        // When the stored string is null, parsing is skipped. A malformed string is only logged.
        // In both cases GlobalVar.UserInfo keeps whatever values it already held, and those are
        // what get displayed.
        String jsonStr = UserPreferenceUtil.getInstance().getUserInfo(getActivity());
        if (null != jsonStr) {
            try {
                JSONObject jsonobj = null;
                jsonobj = new JSONObject(jsonStr);
                GlobalVar.UserInfo.insertData(jsonobj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        CircleImageView imageView = (CircleImageView)mRootView.findViewById(R.id.img_avatar);
        // An avatar containing "http" is loaded as a full URL. Any other value is treated as a
        // server-relative path, so "/img/a.png" is loaded from HttpAddress.GL_ADDRESS +
        // "/img/a.png". Both branches pass options built from the default avatar drawable.
        if (GlobalVar.UserInfo.avatar.contains("http")) {
            BaseApplication
                    .getImageLoader()
                    .displayImage(
                            GlobalVar.UserInfo.avatar,
                            imageView,
                            BaseApplication.getImageOptions(R.drawable.user_default_avator));
        } else {
            BaseApplication.getImageLoader()
                    .displayImage(
                            HttpAddress.GL_ADDRESS + GlobalVar.UserInfo.avatar,
                            imageView,
                            BaseApplication.getImageOptions(R.drawable.user_default_avator));
        }
        mAq.id(R.id.txt_member).text(GlobalVar.UserInfo.member_name);
        mAq.id(R.id.txt_position).text(GlobalVar.UserInfo.position_name);
        // The level text view is filled from UserInfo.exp, not from a separate level field.
        mAq.id(R.id.txt_level).text(GlobalVar.UserInfo.exp);
        mAq.id(R.id.txt_score).text(GlobalVar.UserInfo.score);
        mAq.id(R.id.current_enterprise_edit_tv).text(GlobalVar.UserInfo.company_name);
    }

    
    
    private void initListener() {
        // All six rows and the avatar share one listener, which dispatches on the tapped view's
        // id.
        mAq.id(R.id.invite_colleagues_linearlayout).getView().setOnClickListener(onClickListener) ;
        mAq.id(R.id.recommend_gouuse_tofriends_linearlayout).getView().setOnClickListener(onClickListener) ;
        mAq.id(R.id.modify_pwd_linearlayout).getView().setOnClickListener(onClickListener) ;
        mAq.id(R.id.integral_ranking_linearlayout).getView().setOnClickListener(onClickListener) ;
        mAq.id(R.id.third_party_login_linearlayout).getView().setOnClickListener(onClickListener) ;
        mAq.id(R.id.seting_linearLayout).getView().setOnClickListener(onClickListener) ;
		mRootView.findViewById(R.id.img_avatar).setOnClickListener(onClickListener);
    }
    
    View.OnClickListener onClickListener = new View.OnClickListener()
    {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.img_avatar:{
                Intent intent=new Intent();
                intent.setClass(getActivity(), PersonInfoAct.class);
                // The extra key here is spelled "isME", while PersonalCenterFragment passes
                // "is_me" to a different activity.
                intent.putExtra("isME", true);
                startActivity(intent);
            	break;
            }
            case R.id.modify_pwd_linearlayout:{
                    /*-- 修改密码 --*/
            		 Intent modifyPwdIntent = new Intent(getActivity(),ChangePasswordStep1Activity.class);
            		 startActivity(modifyPwdIntent);
            	}
                break;
            case R.id.integral_ranking_linearlayout:{
                /*-- 绩效积分 --*/
                	Intent scorelist = new Intent(getActivity(),PersonScoreList.class);
                	startActivity(scorelist);
            	}
                break;
            case R.id.seting_linearLayout:{
                /*-- 设置 --*/
                Intent setIntent = new Intent(getActivity(), MySetActivity.class);
                startActivity(setIntent);
            	}
                break;
            default:
                break;
            }
        }
    };
    
    
}
