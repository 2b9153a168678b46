package cn.com.pelrovio.projectk.act.home.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.home.HomeActivity;
import cn.com.pelrovio.projectk.act.home.PersonalInfoActivity;
import cn.com.pelrovio.projectk.act.im.ChattingActivity;
import cn.com.pelrovio.projectk.domain.ImMessageItem;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.pubv.circleimageview.CircleImageView;
import cn.com.pelrovio.projectk.pubv.menulistview.SwipeMenu;
import cn.com.pelrovio.projectk.pubv.menulistview.SwipeMenuCreator;
import cn.com.pelrovio.projectk.pubv.menulistview.SwipeMenuItem;
import cn.com.pelrovio.projectk.pubv.menulistview.SwipeMenuListView;
import cn.com.pelrovio.projectk.util.ActivityTransitionUtils;
import cn.com.pelrovio.projectk.util.DisplayUtil;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.pelrovio.projectk.util.NetworkUtils;
import cn.com.pelrovio.projectk.util.UserPreferenceUtil;
import cn.com.xinwang.projectk.act.R;

import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment2 extends Fragment {

    @OnClick({R.id.img_avatar, R.id.btn_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_avatar:
                Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
                intent.putExtra("is_me", true);
                startActivity(intent);
                ActivityTransitionUtils.slideHorizontalEnter(getActivity());
                break;
            case R.id.btn_right:
                mShortCutDialog.show(getFragmentManager(), "ShortCutDialog");
                break;
            default:
                break;
        }
    }


    private HomeActivity mActivity;
    @Bind(R.id.img_avatar)
    CircleImageView mImgAvatar;
    @Bind(R.id.txt_username)
    TextView mTxtUsername;
    @Bind(R.id.btn_right)
    ImageButton mBtnRight;
    @Bind(R.id.listview)
    SwipeMenuListView mListview;

    @Bind(R.id.nodata_wrapper)
    View mNoDataView;

    @Bind(R.id.wifi_wrapper)
    View mWifiWrapper;

    ShortCutDialog mShortCutDialog;

    private HomeMessageAdapter mAdapter;
    private List<ImMessageItem> mMessageItems = new ArrayList<>();


    void initListener() {
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ImMessageItem item = mMessageItems.get(position);
                if ("0".equals(item.getSenderId())) {
                    Intent intent = new Intent(getActivity(), AppMessageListActivity.class);
                    intent.putExtra("im_message_item", item);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ChattingActivity.class);
                    intent.putExtra("to_id", String.valueOf(item.getToId()));
                    startActivity(intent);
                }
                ActivityTransitionUtils.slideHorizontalEnter(getActivity());
                try {
                    item.setUnreadNum(0);
                    mAdapter.notifyDataSetChanged();
                    IMDbHelper.clearImUnReadNum(String.valueOf(item.getToId()));
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });

        // step 2. listener item click event
        mListview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                final int type = menu.getViewType();
                Log.i("zj", "position = " + position);
                final ImMessageItem imMessageItem = mAdapter.getItem(position);
                try {
                    if (type == 0) {
                        if (index == 0) {
                            imMessageItem.setUnreadNum(1);
                            mAdapter.notifyDataSetChanged();
                            IMDbHelper.updateImUnReadNum(imMessageItem.getToId(), 1);
                        } else {

                            IMDbHelper.delImItemMessage(imMessageItem.getToId(), 1);
                            mMessageItems.remove(imMessageItem);
                            mAdapter.notifyDataSetChanged();
                            setNoDataView();
                        }
                    } else {
                        if (index == 0) {
                            //标为已读
                            imMessageItem.setUnreadNum(0);
                            mAdapter.notifyDataSetChanged();
                            IMDbHelper.updateImUnReadNum(imMessageItem.getToId(), 0);
                        } else {
                            IMDbHelper.delImItemMessage(imMessageItem.getToId(), 1);
                            mMessageItems.remove(imMessageItem);
                            mAdapter.notifyDataSetChanged();
                            setNoDataView();
                        }
                    }
                    mActivity.setUnReadNum();
                } catch (DbException e) {
                    e.printStackTrace();
                }

                return false;
            }
        });
    }

    void initSwipeMenuListView() {
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                switch (menu.getViewType()) {
                    case 0:
                        createMenuItem(menu, 0);
                        break;
                    case 1:
                        createMenuItem(menu, 1);
                        break;
                    default:
                        break;
                }
            }
        };
        mListview.setMenuCreator(creator);
    }

    private void createMenuItem(SwipeMenu menu, int type) {
        SwipeMenuItem menu1 = new SwipeMenuItem(getActivity());
        menu1.setBackground(new ColorDrawable(Color.parseColor("#FFC9C9C9")));
        menu1.setWidth(DisplayUtil.dip2px(getActivity(), 90));
        if (type == 0) {
            menu1.setTitle("标记为未读");
        } else {
            menu1.setTitle("标记为已读");
        }
        menu1.setTitleSize(16);
        menu1.setTitleColor(Color.WHITE);
        menu.addMenuItem(menu1);

        SwipeMenuItem menu2 = new SwipeMenuItem(getActivity());
        menu2.setBackground(new ColorDrawable(Color.parseColor("#FFCF1C1B")));
        menu2.setWidth(DisplayUtil.dip2px(getActivity(), 58));
        menu2.setTitle("删除");
        menu2.setTitleSize(16);
        menu2.setTitleColor(Color.WHITE);
        menu.addMenuItem(menu2);
    }

    void initView() {
        setWifiView();
        mShortCutDialog = new ShortCutDialog();
        mShortCutDialog.setEnterTransition(R.anim.slide_left_in);
        mShortCutDialog.setExitTransition(R.anim.slide_to_right_out);

    }

    private void setWifiView() {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            mWifiWrapper.setVisibility(View.VISIBLE);
        } else {
            mWifiWrapper.setVisibility(View.GONE);
        }
    }

    void initVariable() {
        mActivity = (HomeActivity) getActivity();
        mAdapter = new HomeMessageAdapter(getActivity(), mMessageItems);
    }

    void initData() {
        JSONObject jsonarrays;
        try {
            jsonarrays = new JSONObject(UserPreferenceUtil.getInstance().getUserInfo(getActivity()));
            GlobalVar.UserInfo.insertData(jsonarrays);
            mListview.setAdapter(mAdapter);

            mTxtUsername.setText(GlobalVar.UserInfo.member_name);
            if (GlobalVar.UserInfo.avatar.contains("http")) {
                BaseApplication.getImageLoader().displayImage(GlobalVar.UserInfo.avatar, mImgAvatar, BaseApplication.getImageOptions(R.drawable.user_default_avator));
            } else {
                BaseApplication.getImageLoader().displayImage(HttpAddress.GL_ADDRESS + GlobalVar.UserInfo.avatar, mImgAvatar, BaseApplication.getImageOptions(R.drawable.user_default_avator));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
        refreshData();
    }

    private void refreshData() {
        try {
            List<ImMessageItem> items = IMDbHelper.loadAllImMessageItem();
            mMessageItems.clear();
            if (items != null) {
                mMessageItems.addAll(items);
            }
            mAdapter.notifyDataSetChanged();
            setNoDataView();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void setNoDataView() {
        if (mMessageItems == null || mMessageItems.size() == 0) {
            mNoDataView.setVisibility(View.VISIBLE);
        } else {
            mNoDataView.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onEventMainThread(String msg) {
        refreshData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_message_layout2, container, false);
        ButterKnife.bind(this, view);
        initView();
        initSwipeMenuListView();
        initVariable();
        initListener();
        return view;
    }

    private NetWorkReceiver mNetWorkReceiver;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
        // 注册网络的广播接收者
        if (mNetWorkReceiver == null) {
            mNetWorkReceiver = new NetWorkReceiver();
        }
        getActivity().registerReceiver(mNetWorkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        // 反注册网络的广播接收器
        if (mNetWorkReceiver != null) {
            getActivity().unregisterReceiver(mNetWorkReceiver);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    class NetWorkReceiver extends BroadcastReceiver {

        private long lastTime;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                lastTime = System.currentTimeMillis();
                setWifiView();

            }
        }
    }

}
