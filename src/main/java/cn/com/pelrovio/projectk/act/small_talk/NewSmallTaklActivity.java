/*
 * Builds and publishes a post made of text, up to nine images, document attachments, @-mentions of
 * members, departments and groups, an optional location, a visibility range and a label. Picker
 * screens report back through onActivityResult, which fills shared fields: mSelectPath,
 * mSelectFileMap, the three mention lists, popbean and label_bean. The action bar's right button
 * checks the draft, then uploadPhoto sends one attachment per request, images first and then
 * files, and collects the returned ids in phoneStr and fileStr. submit then sends the text and all
 * collected ids in one POST. Upload, submit and success states are posted on the event bus through
 * changeEvent.
 */
package cn.com.pelrovio.projectk.act.small_talk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.email.ActDocList;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.legwork.BusProvider;
import cn.com.pelrovio.projectk.act.legwork.LegWorkBaseActivity1;
import cn.com.pelrovio.projectk.act.micro_chat.MicroSubmitStatus;
import cn.com.pelrovio.projectk.domain.Department;
import cn.com.pelrovio.projectk.domain.Group;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.pubv.face.FaceView;
import cn.com.pelrovio.projectk.pubv.imageselector2.MultiImageSelectorActivity;
import cn.com.pelrovio.projectk.service.ActivityManager;
import cn.com.pelrovio.projectk.util.Basic_Util;
import cn.com.pelrovio.projectk.util.GetFileSizeUtil;
import cn.com.pelrovio.projectk.util.ImageUtils;
import cn.com.pelrovio.projectk.util.InputMethodUtils;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.pelrovio.projectk.util.MemberSelectHelper;
import cn.com.pelrovio.projectk.util.SDCardUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.example.androidwidgetlibrary.sortlistview.SortModel;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.otto.Produce;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the location listener for the application's shared location client and as the click
 * handler for every bottom-bar button.
 */
public class NewSmallTaklActivity extends LegWorkBaseActivity1 implements
        BDLocationListener, View.OnClickListener
{
    /**
     * Log tag used by the upload callback.
     */
    private String tag = "NewSmallTaklActivity";
    /**
     * Chosen label; null until one comes from the launching intent or from SelectLabelSmalltalk,
     * and only a non-null label adds tag_id to the post.
     */
    LabelBean label_bean = null;
    /**
     * Visibility range, set up in initVariable as the public option with auth_type 0 and replaced
     * whole by OpenRangeActivity's result.
     */
    PopBean popbean = new PopBean();
    private TextView shareTv;
    /*
     * 通讯录
     */
    private HashSet<SortModel> mSelectMembers = Sets.newHashSet();
    /**
     * Passed to MemberSelectHelper.loadMultiData for every result, whatever request code actually
     * came back.
     */
    private static final int REQUEST_CODE_MEMBER_LIST = 9;
    private static final int REQUEST_CODE_MEMBER_LIST_ = 10;
    /**
     * Mentions kept across several selection rounds; submit turns their ids into the userlist
     * parameter.
     */
    private List<Member_id_info> members = new ArrayList<Member_id_info>();
    private List<Department> departments = new ArrayList<Department>();
    private List<Group> groups = new ArrayList<Group>();
    private HttpUtils http;
    private BaseApplication mApplication;
    private double mLatitude;
    private double mLongitude;
    private AQuery mAQuery;
    private ProgressBar mProgressBar;
    private View mLocationWrapper;
    private String mAddress;
    private ImageView mImgLocation;
    private TextView mTxtLocation;
    private EditText mEditText;
    private TextView mWordLimit;
    /**
     * Set by textWatcher; a negative value means the text is over the limit and blocks sending.
     */
    private int remainingWordNum;
    private static final int REQUEST_IMAGE = 2;
    private ScrollView mScrollView;
    private FaceView mFaceView;
    private TextView location_tv;
    private LinearLayout addNewShowFileLayou;
    /**
     * Image paths from the selector, shared with the grid adapter; compressPhoto may replace
     * entries with paths of compressed copies.
     */
    private ArrayList<String> mSelectPath = Lists.newArrayList();
    /**
     * Scratch list of attachment paths, rebuilt from mSelectFileMap before each use; uploadPhoto
     * also uses it to decide whether files still need uploading.
     */
    private ArrayList<String> mSelectFilePath = Lists.newArrayList();
    ArrayList<String> mPath = Lists.newArrayList();
    /**
     * Attachment paths keyed by the index of their row in addNewShowFileLayou; deleting a row
     * removes its key, so keys can have gaps until the next file pick renumbers them.
     */
    private HashMap<Integer, String> mSelectFileMap = new HashMap<Integer, String>();
    private GridView mGridView;
    private GridImageAdapter mPhotoGridAdapter;
    /**
     * Zero until the grid item size has been worked out once, so the calculation in
     * onActivityResult runs only on the first image pick.
     */
    private int mGridWidth;
    /**
     * Image file ids from the upload server, each followed by a comma, for example "12,15,";
     * submit drops the last comma.
     */
    private String phoneStr = "";
    private String fileStr = "";
    private String videoStr = "";
    /**
     * True once any file upload has succeeded in the current send, so the upload chain does not
     * start the file list again.
     */
    private boolean fileFlag = false;

    /**
     * Request codes for the document picker, the range picker and the label picker, matched in
     * onActivityResult.
     */
    public static final int SELECTED_FILE_CODE = 200;
    public static final int SHARE_CODE = 300;
    public static final int LABEL_CODE = 301;
    @Override
    public void onReceiveLocation(BDLocation location)
    {
        // Logs "true," when no location was delivered and "false," otherwise.
        LogUtils.erroLog("location", location == null ? true + "," : false
                + ",");
        if (location != null)
        {
            // Only fixes with type code 161 are used; any other type is ignored, so the client
            // keeps running and the progress bar stays visible.
            if (location.getLocType() == 161)
            {
                mLatitude = location.getLatitude();
                mLongitude = location.getLongitude();
                mAddress = location.getAddrStr();
                LogUtils.erroLog("mLatitude", mLatitude + "," + mAddress + ","
                        + mLongitude);
                mLocationWrapper
                        .setBackgroundResource(R.drawable.compose_locatebutton_background_succeeded);
                mProgressBar.setVisibility(View.GONE);
                mTxtLocation.setText(mAddress);
                location_tv.setText(mAddress);
                // Stops the shared client after the first usable fix; a later tap on the location
                // text starts it again.
                if (mApplication.mLocationClient.isStarted())
                {
                    mApplication.mLocationClient.stop();
                }
            }
        }
    }

    @Override
    public void onReceivePoi(BDLocation poi)
    {

    }

    @Override
    protected void initView()
    {
        // Uses mAQuery, which initVariable creates, so initVariable has to run before this method.
        mScrollView = (ScrollView) findViewById(R.id.scrollview);
        mEditText = mAQuery.id(R.id.eidttext).getEditText();
        mWordLimit = mAQuery.id(R.id.txt_word_limit).getTextView();
        shareTv = (TextView) findViewById(R.id.select_share_people_tv);
        mImgLocation = mAQuery.id(R.id.micro_chat_new_location_img)
                .getImageView();
        mLocationWrapper = mAQuery.id(R.id.micro_chat_new_location_wrapper)
                .getView();
        mProgressBar = mAQuery.id(R.id.progress).getProgressBar();
        mTxtLocation = mAQuery.id(R.id.micro_chat_new_txt_location)
                .getTextView();
        mGridView = (GridView) findViewById(R.id.gridview);
        location_tv = (TextView) findViewById(R.id.location_tv);
        addNewShowFileLayou = (LinearLayout) findViewById(R.id.add_document_layout);

        // Each picked face is appended to the end of the text with a leading space, not at the
        // cursor.
        mFaceView = new FaceView(this, new FaceView.FaceSelectLinster()
        {
            @Override
            public void onSelectItem(String faceDes)
            {
                NewSmallTaklActivity.this.mEditText.getEditableText()
                        .append(" ").append(faceDes);
            }
        });
        // The face panel's view goes into face_layout; the expression button later reads that
        // container's visibility to know whether the panel is open.
        LinearLayout llFaceContainer = (LinearLayout) mAQuery.id(
                R.id.face_layout).getView();
        llFaceContainer.addView(mFaceView.getContentView());
    }

    @Override
    protected void initVariable()
    {
        http = new HttpUtils();
        mAQuery = new AQuery(this);
        mApplication = BaseApplication.getInstance();
        // The adapter gets the same list object that onActivityResult clears and refills, so both
        // always refer to one selection.
        mPhotoGridAdapter = new GridImageAdapter(this, mSelectPath);
        // The launching screen may pass a preselected label; without one label_bean stays null.
        label_bean = (LabelBean) getIntent().getSerializableExtra("label_bean");
        // Default range: the public option with auth_type 0, marked as checked, so a post sent
        // without opening the range picker is public.
        popbean.setName(getString(R.string.public_smalltalk));
        popbean.setAuth_type(0);
        popbean.setCheck(true);
        popbean.setDrawImg(R.drawable.smalltalk_public_new);
        if (label_bean != null)
        {
            mAQuery.id(R.id.label_tv).text(label_bean.getName());
        }
    }

    @Override
    protected void initData()
    {
        mGridView.setAdapter(mPhotoGridAdapter);
    }

    @Override
    protected void initListener()
    {
        mAQuery.id(R.id.bottom_expression_iv).clicked(this);
        mAQuery.id(R.id.bottom_photo_iv).clicked(this);
        mAQuery.id(R.id.bottom_send_iv).clicked(this);
        mAQuery.id(R.id.bottom_img_iv).clicked(this);
        mAQuery.id(R.id.bottom_file_iv).clicked(this);
        mAQuery.id(R.id.location_tv).clicked(this);
        mAQuery.id(R.id.select_share_people_tv).clicked(this);
        mAQuery.id(R.id.label_tv).clicked(this);
        // Keeps remainingWordNum up to date on every edit; the send check reads it.
        mEditText.addTextChangedListener(textWatcher);
        mEditText.setOnClickListener(this);
        // Only grid cells whose item is null react to taps; see mOnPhotoClickListener.
        mGridView.setOnItemClickListener(mOnPhotoClickListener);

        // Touching the scroll area brings up the keyboard.
        mScrollView.setOnTouchListener(mOnScrollTouchListener);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.label_tv:
            // The current label goes along so the picker can show it.
            Intent intent = new Intent();
            intent.setClass(this, SelectLabelSmalltalk.class);
            intent.putExtra("label_bean", label_bean);
            startActivityForResult(intent, LABEL_CODE);
            break;
        case R.id.location_tv:
            // 百度地图
            mApplication.mLocationClient.registerLocationListener(this);
            mApplication.mLocationClient.start();
            // requestLocation is called only if start has already left the client running.
            if (mApplication.mLocationClient.isStarted())
            {
                mApplication.mLocationClient.requestLocation();
            }
            break;

        case R.id.select_share_people_tv:
            Intent intent2 = new Intent();
            // The current range goes along and comes back as a new PopBean under the same
            // "popbean" key.
            intent2.setClass(this, OpenRangeActivity.class);
            intent2.putExtra("popbean", popbean);
            startActivityForResult(intent2, SHARE_CODE);
            break;

        // Tapping the text field closes the face panel and resets the expression icon, so the soft
        // keyboard and the panel are not shown together.
        case R.id.eidttext:
            mAQuery.id(R.id.bottom_expression_iv)
                    .image(R.drawable.pic_face);
            this.mFaceView.setVisiable(View.GONE, mEditText);
            break;
        case R.id.bottom_expression_iv:
            // The face_layout visibility is the open or closed state; the icon is switched to
            // match.
            if (findViewById(R.id.face_layout).getVisibility() == View.GONE)
            {
                ((ImageView) v).setImageResource(R.drawable.pic_face_p);
                this.mFaceView.setVisiable(View.VISIBLE, mEditText);
                // The keyboard is closed after a 500 ms delay, after the panel has been made
                // visible.
                new Handler().postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        InputMethodUtils.closeInputMethod(NewSmallTaklActivity.this);
                    }
                }, 500);
            }
            else
            {
                ((ImageView) v).setImageResource(R.drawable.pic_face);
                this.mFaceView.setVisiable(View.GONE, mEditText);
            }
            break;
        // Starts member selection; the picked members, departments and groups come back through
        // onActivityResult's mention merge.
        case R.id.bottom_send_iv: // @
            MemberSelectHelper.selectMembers(this);
            break;
        // The camera and gallery buttons do the same thing; the selector itself offers the camera.
        case R.id.bottom_photo_iv: // 相机
            this.mFaceView.setVisiable(View.GONE, mEditText);
            InputMethodUtils.closeInputMethod(this);
            startSelectImage();
            break;
        case R.id.bottom_img_iv: // 图片
            this.mFaceView.setVisiable(View.GONE, mEditText);
            InputMethodUtils.closeInputMethod(this);
            startSelectImage();

            break;
        case R.id.bottom_file_iv: // 文档
            Intent intent1 = new Intent();
            intent1.setClass(this, ActDocList.class);
            // Shown types are given as one string separated by "、"; ActDocList returns the chosen
            // path in the "data" extra.
            intent1.putExtra("filterString", "xlsx、docx、pptx、pdf、bmp、png、jpeg、txt、mp4、mp3、rar、zip");
            startActivityForResult(intent1, SELECTED_FILE_CODE);
            break;
        case R.id.micro_chat_new_location_wrapper:
            // The icon's tag holds the drawable id last set, because an ImageView cannot report
            // which resource it shows; a missing tag counts as hidden.
            Integer tag = (Integer) mImgLocation.getTag();
            boolean isShowed = tag == null ? false
                    : (tag == R.drawable.icon_location_p_xml);
            // The boolean is turned back into a drawable id so the switch can pick a branch: shown
            // goes to hidden, anything else goes to shown.
            switch (isShowed ? R.drawable.icon_location_p_xml
                    : R.drawable.icon_location_xml)
            {
            case R.drawable.icon_location_p_xml:
                mImgLocation.setImageResource(R.drawable.icon_location_xml);
                mImgLocation.setTag(R.drawable.icon_location_xml);
                mLocationWrapper.setVisibility(View.GONE);
                break;

            default:
                mLocationWrapper.setVisibility(View.VISIBLE);
                mImgLocation.setImageResource(R.drawable.icon_location_p_xml);
                mImgLocation.setTag(R.drawable.icon_location_p_xml);
                // A new fix is requested only when no address is known yet; otherwise the earlier
                // address is shown again.
                if (mAddress == null)
                {
                    mApplication.mLocationClient.registerLocationListener(this);
                    mApplication.mLocationClient.start();
                    if (mApplication.mLocationClient.isStarted())
                    {
                        mApplication.mLocationClient.requestLocation();
                    }
                    mLocationWrapper
                            .setBackgroundResource(R.drawable.compose_group_button_background);
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                break;
            }
            break;
        }
    }

    /**
     * Opens the multi-image selector with the camera on, a limit of nine and mode 1, then plays a
     * slide-up animation. The current paths go along as default_list because the result replaces
     * mSelectPath completely.
     */
    private void startSelectImage()
    {
        Intent intent = new Intent(NewSmallTaklActivity.this,
                MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", 9);
        intent.putExtra("select_count_mode", 1);
        // default_list is left out when nothing has been picked yet.
        if (mSelectPath != null && mSelectPath.size() > 0)
        {
            intent.putExtra("default_list", mSelectPath);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
        overridePendingTransition(R.anim.translate_from_bottom_in, R.anim.alpha_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // All results with data, whatever the request code or result code, go through the mention
        // merge below first; only then does the switch on requestCode run, and only for RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null)
        {
            List<Member_id_info> membersd = new ArrayList<Member_id_info>();
            List<Department> departmentsd = new ArrayList<Department>();
            List<Group> groupsd = new ArrayList<Group>();
            // Fills the three temporary lists from the result; for image, file, label or range
            // results they are expected to stay empty, so the merge does nothing.
            MemberSelectHelper.loadMultiData(data,
                    REQUEST_CODE_MEMBER_LIST, membersd, departmentsd, groupsd);
            if (membersd != null && membersd.size() > 0)
            {
                LogUtils.erroLog("members", members.size() + ",");
                for (Member_id_info mem : membersd)
                {
                    LogUtils.erroLog("bool_", mem.isSelected() + ",");
                    // An incoming member whose id is already in members is unselected, so a
                    // repeated pick adds neither a second entry nor a second "@name" in the text.
                    for (Member_id_info m : members)
                    {
                        if (m.getMember_id() == mem.getMember_id())
                            mem.setIsSelected(false);
                    }
                    // Each new mention is inserted at the cursor with a trailing space; as the
                    // cursor moves past each insert, several new names appear in list order.
                    if (mem.isSelected())
                    {
                        members.add(mem);
                        mEditText
                                .getText()
                                .insert(mEditText.getSelectionStart(),
                                        "@" + mem.getMember_name() + " ");
                    }
                }
            }

            // Same merge as for members; department mentions get "(部门)" after the name.
            if (departmentsd != null && departmentsd.size() > 0)
            {
                LogUtils.erroLog("departments", departments.size() + ",");
                for (Department mem : departmentsd)
                {
                    for (Department m : departments)
                    {
                        if (m.getDepartment_id() == mem.getDepartment_id())
                            mem.setIsSelected(false);
                    }
                    if (mem.isSelected())
                    {
                        departments.add(mem);
                        mEditText
                                .getText()
                                .insert(mEditText.getSelectionStart(),
                                        "@" + mem.getDepartment_name()
                                                + "(部门) ");
                    }
                }
            }
            // Same merge again; group mentions get "(群组)" after the name.
            if (groupsd != null && groupsd.size() > 0)
            {
                LogUtils.erroLog("groups", groups.size() + ",");

                for (Group mem : groupsd)
                {
                    for (Group m : groups)
                    {
                        if (m.getGroup_id() == mem.getGroup_id())
                            mem.setIsSelected(false);
                    }
                    if (mem.isSelected())
                    {
                        groups.add(mem);
                        mEditText
                                .getText()
                                .insert(mEditText.getSelectionStart(),
                                        "@" + mem.getGroup_name() + "(群组) ");
                    }
                }
            }

            if (resultCode == Activity.RESULT_OK)
            {
                switch (requestCode)
                {
                case REQUEST_IMAGE:
                    mGridView.setVisibility(View.VISIBLE);
                    // 计算 mGridView 宽度
                    if (mGridWidth == 0)
                    {
                        int w = getResources().getDisplayMetrics().widthPixels; // 得到屏幕的宽度
                        mGridWidth = w;

                        //单个GridView item的理想尺寸
                        int desireSize = getResources().getDimensionPixelOffset(R.dimen.image_size_small);
                        //每行数量
                        int numCount = w
                                / desireSize;

                        //item之间的横向间距
                        int columnSpace = getResources().getDimensionPixelOffset(R.dimen.space_size);
                        //col*width+(col-1)*space=w
                        //算出一个合适的item宽度
                        int columnWidth = (w - (numCount - 1) * columnSpace - (int) TypedValue
                                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                                        getResources().getDisplayMetrics())) / numCount;
                        mPhotoGridAdapter.setItemSize(columnWidth);
                    }
                    // select_result holds the full selection, so it replaces the earlier one
                    // instead of adding to it.
                    ArrayList<String> selectPhotos = data
                            .getStringArrayListExtra("select_result");
                    StringBuilder sb = new StringBuilder();
                    for (String p : selectPhotos)
                    {
                        sb.append(p);
                        sb.append("\n");
                    }
                    LogUtils.erroLog("sb.toString():", sb.toString() + ",");
                    // The list is cleared and refilled rather than replaced, because the adapter
                    // holds this same object.
                    mSelectPath.clear();
                    mSelectPath.addAll(selectPhotos);
                    mGridView.setVisibility(View.VISIBLE);
                    // The add cell is hidden when the selection is empty or full (nine) and shown
                    // for one to eight images.
                    if (mSelectPath == null || mSelectPath.size() == 0)
                        mPhotoGridAdapter.setShowAddButton(false);
                    else if (mSelectPath.size() < 9)
                        mPhotoGridAdapter.setShowAddButton(true);
                    else if (mSelectPath.size() == 9)
                    {
                        mPhotoGridAdapter.setShowAddButton(false);
                    }

                    // Posted so the scroll to the bottom runs after the grid has been laid out
                    // with the new images.
                    new Handler(getMainLooper()).post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                    break;
                case LABEL_CODE:
                    // The picker's label replaces the current one and its name is shown on the
                    // label text.
                    label_bean = (LabelBean) data.getSerializableExtra("label_bean");
                    mAQuery.id(R.id.label_tv).text(label_bean.getName());
                    break;
                case SHARE_CODE:
                    // The picked range becomes the value sent as auth_type; a null result leaves
                    // the text and icon as they were.
                    popbean = (PopBean) data.getSerializableExtra("popbean");
                    if (popbean != null)
                    {
                        Drawable myImage = getResources().getDrawable(
                                popbean.getDrawImg());
                        shareTv.setCompoundDrawablesWithIntrinsicBounds(
                                myImage, null, null, null);
                        // A group range shows the group's name; other ranges show the option name.
                        if (popbean.getGroup_name() != null
                                && !popbean.getGroup_name().equals(""))
                        {
                            shareTv.setText(popbean.getGroup_name());
                        }
                        else
                        {
                            shareTv.setText(popbean.getName());
                        }
                        LogUtils.erroLog("getGroup_name",
                                popbean.getGroup_name() + ",");
                        LogUtils.erroLog("getName", popbean.getName() + ",");
                    }
                    break;

                case SELECTED_FILE_CODE:
                    try
                    {
                        // All file rows are rebuilt below, so the old views are removed first.
                        addNewShowFileLayou.removeAllViews();
                    }
                    catch (Exception er)
                    {
                        er.printStackTrace();
                    }

                    LogUtils.erroLog("addNewShowFileLayou.getChildCount()",
                            addNewShowFileLayou.getChildCount() + ",");

                    // Path of the document just picked; it is added after the ones already
                    // attached.
                    String dataStr = data.getStringExtra("data");
                    // Gathers the paths of the remaining rows; rows deleted earlier are no longer
                    // in the map, so they are left out.
                    Iterator<?> iter = mSelectFileMap.entrySet().iterator();
                    mSelectFilePath.clear();
                    LogUtils.erroLog("mSelectFilePath1",
                            mSelectFilePath.size() + "," + mSelectFileMap.size());
                    while (iter.hasNext())
                    {
                        String value;
                        String key;
                        Map.Entry entry = (Map.Entry) iter.next();
                        value = entry.getValue().toString();
                        key = entry.getKey().toString();
                        mSelectFilePath.add(entry.getValue().toString());
                        LogUtils.erroLog("value_key_", value + "," + key);
                    }
                    LogUtils.erroLog("mSelectFilePath2",
                            mSelectFilePath.size() + ",");
                    // An empty or missing path adds nothing.
                    if (dataStr != null && !dataStr.equals(""))
                        mSelectFilePath.add(dataStr);
                    LogUtils.erroLog("mSelectFilePath3",
                            mSelectFilePath.size() + ","
                                    + mSelectFileMap.size());
                    // With nothing picked and nothing left, the panel keeps its current
                    // visibility.
                    if (mSelectFilePath.size() > 0)
                    {
                        addNewShowFileLayou.setVisibility(View.VISIBLE);
                        // The map is cleared and refilled by addFilelist, so keys are renumbered
                        // from 0. Example: rows {0:a, 2:c} plus a new d become {0, 1, 2}, one key
                        // per row index.
                        mSelectFileMap.clear();
                        LogUtils.erroLog("mSelectFileMap",
                                mSelectFilePath.size() + ","
                                        + mSelectFileMap.size());
                        for (int i = 0; i < mSelectFilePath.size(); i++)
                        {
                            addFilelist(mSelectFilePath.get(i), i);
                        }
                        LogUtils.erroLog("mSelectFileMap1",
                                mSelectFilePath.size() + ","
                                        + mSelectFileMap.size());

                    }
                    break;
                }
            }
        }
    }

    @Override
    protected void onActionBarLeftClick()
    {
        // Closes any open label picker before leaving.
        ActivityManager.getInstant().finishActivity(SelectLabelSmalltalk.class);
        finish();

    }

    @Override
    protected void onActionBarRightClick()
    {
        // Ids from an earlier, unfinished send are dropped, so every send uploads all attachments
        // again from the first.
        phoneStr = "";
        fileStr = "";
        fileFlag = false;
        // mSelectFilePath is rebuilt from the map so rows deleted since the last pick are not
        // uploaded.
        Iterator<?> iter = mSelectFileMap.entrySet().iterator();
        mSelectFilePath.clear();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry) iter.next();
            mSelectFilePath.add(entry.getValue().toString());
        }
        // Checks run in order: empty draft (no text, no images, no files), then text over the
        // limit, then attachments, then text only.
        if (mEditText.getText().toString().trim().equals("")
                && (mSelectPath == null || mSelectPath.size() == 0)
                && (mSelectFilePath == null || mSelectFilePath.size() == 0))
        {
            Toast.makeText(NewSmallTaklActivity.this,
                    R.string.toast_document_empty, Toast.LENGTH_SHORT).show();
        }
        else if (remainingWordNum < 0)
        {
            Toast.makeText(NewSmallTaklActivity.this,
                    R.string.toast_document_num,
                    Toast.LENGTH_SHORT).show();
        }
        else if ((mSelectPath != null && mSelectPath.size() != 0)
                || (mSelectFilePath != null && mSelectFilePath.size() != 0))
        {
            // Images go first; the image chain starts the file upload itself when it finishes.
            // Files are uploaded directly only when there are no images.
            if (mSelectPath != null && mSelectPath.size() != 0)
                uploadPhoto(mSelectPath, "phone", 0);
            else if (mSelectFilePath != null
                    && mSelectFilePath.size() != 0)
            {

                uploadPhoto(mSelectFilePath, "file", 0);
            }
        }
        else
        {
            submit();
        }
    }

    /**
     * Uploads one attachment and chains itself: the next request starts only from the success
     * callback, so at most one upload is in flight. A server error code, unparseable JSON or a
     * network failure ends the chain and hides the progress; the next send starts again from the
     * first attachment. The label counts from zero, so three images show 0/3, 1/3, 2/3.
     */
    private void uploadPhoto(final ArrayList<String> list, final String type,
                            final int index)
    {
        // Announces the upload state on the bus before each request, not once for the whole chain.
        BusProvider.getInstance().post(changeEvent(MicroSubmitStatus.UPLOAD));
        // The label shows the zero-based index over the count, for example "0/3 上传中..." for the
        // first of three.
        showProgressNoCancel(index + "/" + list.size() + " 上传中...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", Login_util.getInstance().getToken(this));
        params.addBodyParameter("source", "3");
        try
        {
            // A compression failure is only logged; the file at list.get(index) is uploaded
            // anyway.
            compressPhoto(index);
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }

        // Reads the path after compressPhoto has run, so for images it may be the compressed copy.
        params.addBodyParameter("Filedata", new File(list.get(index)));
        http.send(HttpRequest.HttpMethod.POST, HttpAddress.MICRO_PHOTOUPLOAD, params,
                new RequestCallBack<String>()
                {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo)
                    {
                        try
                        {
                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result);
                            // Code 0 means success; the data object gives the file_id, which is
                            // added to phoneStr for images and to fileStr for files.
                            if (jsonObject.getInt("code") == 0)
                            {
                                JSONObject jobData = jsonObject
                                        .getJSONObject("data");
                                String path = jobData.getString("file_path");
                                String file_id = jobData.getString("file_id");
                                // Any type other than "phone" counts as a file and sets fileFlag.
                                if (type.equals("phone"))
                                    phoneStr = phoneStr + file_id + ",";
                                else
                                {
                                    fileStr = fileStr + file_id + ",";
                                    fileFlag = true;
                                }

                                LogUtils.erroLog(tag, "upload onSuccess info "
                                        + path);
                                LogUtils.erroLog("abc", responseInfo.result + ",");
                                // Not the last item yet: this success starts the next upload, so
                                // requests go out one at a time in list order.
                                if (index < list.size() - 1)
                                {
                                    uploadPhoto(list, type, index + 1);
                                }
                                else
                                {
                                    // After the last file, the file list is cleared so the check
                                    // below goes straight to submit.
                                    if (index == list.size() - 1 && type.equals("file"))
                                        mSelectFilePath.clear();
                                    // Submits when there are no files left or files were already
                                    // uploaded; after the last image, with files still waiting,
                                    // the same chain starts again on mSelectFilePath.
                                    if (mSelectFilePath == null
                                            || mSelectFilePath.size() == 0 || fileFlag)
                                    {
                                        submit();
                                    }
                                    else
                                        uploadPhoto(mSelectFilePath, "file", 0);

                                }
                            }
                            else
                            {
                                // A non-zero code stops the chain; the server code is passed to
                                // ShowServiceMessage and the progress is hidden.
                                ShowServiceMessage.Show(NewSmallTaklActivity.this,
                                        jsonObject.getString("code"));
                                hideProgress();
                            }
                        }
                        catch (JSONException e)
                        {
                            // A reply that cannot be parsed also stops the chain without
                            // submitting.
                            e.printStackTrace();
                            hideProgress();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg)
                    {
                        // A network failure stops the chain; the ids collected so far are reset on
                        // the next send.
                        LogUtils.erroLog("erro___erro", msg + ",");
                        hideProgress();
                    }
                });
    }

    /**
     * Files over 500 KB are decoded with sampling when wider than 1024 or taller than 1600, then
     * saved as JPEG at quality 75 under the upload folder. mSelectPath[index] is then pointed at
     * the copy, so a later send uploads the smaller file.
     */
    private void compressPhoto(int index) throws IOException
    {
        File uploadPhoto = new File(mSelectPath.get(index));
        // 500 * 1024 = 512000 bytes; smaller images are uploaded unchanged.
        if (uploadPhoto.length() > (500L * 1024))
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the size into outWidth and outHeight and loads no
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mSelectPath.get(index), options);

            int maxWidth = 1024;
            int maxHeight = 1600;

            // Turned off again so ImageUtils.getBitmapByPath decodes pixels with these options.
            options.inJustDecodeBounds = false;
            // 超过了宽
            if (options.outWidth > maxWidth)
            {
                // outWidth / maxWidth is integer division before rounding, so a width of 2500
                // gives 2500/1024 = 2 and a sample size of 2. Width is checked first; height is
                // used only when the width is within its limit.
                int widthScale = new BigDecimal(options.outWidth / maxWidth)
                        .setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                Log.i("zj", "outWidth=" + options.outWidth + " ,widthScale="
                        + widthScale);
                options.inSampleSize = widthScale;
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
            }
            else if (options.outHeight > maxHeight)
            {
                // Same sampling by height, for example 4000/1600 = 2.
                int heightScale = new BigDecimal(options.outHeight / maxHeight)
                        .setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                Log.i("zj", "outHeight=" + options.outHeight + " ,heightScale="
                        + heightScale);
                options.inSampleSize = heightScale;
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
            }
            // When neither side is over its limit, the image is decoded at full size and still
            // re-encoded at quality 75.
            Bitmap scaleBitmap = ImageUtils.getBitmapByPath(
                    mSelectPath.get(index), options);
            if (scaleBitmap != null)
            {
                // The copy keeps the original file name, so an image with the same name from
                // another folder is saved over the same copy.
                String[] pathArray = mSelectPath.get(index).split(
                        File.separator);
                String savePath = SDCardUtils.getUploadPhotoFolderPath()
                        + pathArray[pathArray.length - 1];
                ImageUtils.saveImageToSD(savePath, scaleBitmap, 75);
                // Only replaced when decoding gave a bitmap; otherwise the original path stays.
                mSelectPath.set(index, savePath);
            }
        }
    }

    /**
     * Sends the post: the text, mention ids, location, uploaded image and file ids, range and
     * label, all in one POST. It runs directly for text-only posts or at the end of the upload
     * chain.
     */
    private void submit()
    {
        // Cleared here so that the next send's upload chain starts with no files counted as
        // uploaded.
        fileFlag = false;
        BusProvider.getInstance()
                .post(changeEvent(MicroSubmitStatus.SUBMIT));
        RequestParams params = new RequestParams();
        params.addBodyParameter("token",
                Login_util.getInstance().getToken(NewSmallTaklActivity.this));
        params.addBodyParameter("source", "3");
        params.addBodyParameter("version", "21");
        String content = mEditText.getText().toString();
        params.addBodyParameter("content", content);
        // Mention ids are joined with a comma after each one, for example "3,7,"; unlike file_ids
        // and image_ids, the last comma is kept.
        if (members != null && members.size() > 0)
        {
            StringBuilder allmenber = new StringBuilder();
            for (Member_id_info mem : members)
            {
                allmenber.append(mem.getMember_id()).append(",");
            }
            params.addBodyParameter("userlist", allmenber.toString());
        }

        if (departments != null && departments.size() > 0)
        {
            StringBuilder department = new StringBuilder();
            for (Department mem : departments)
            {
                department.append(mem.getDepartment_id()).append(",");
            }
            params.addBodyParameter("department_ids", department.toString());
        }
        if (groups != null && groups.size() > 0)
        {
            StringBuilder group = new StringBuilder();
            for (Group mem : groups)
            {
                group.append(mem.getGroup_id()).append(",");
            }
            params.addBodyParameter("group_ids", group.toString());
        }
        // Location fields are sent only after a usable fix has filled mAddress, even if the
        // location panel was hidden afterwards.
        if (mAddress != null)
        {
            params.addBodyParameter("address", mAddress);
            params.addBodyParameter("present_latitude", mLatitude + "");
            params.addBodyParameter("present_longitude", mLongitude + "");
        }
        // The trailing comma is dropped: "12,15," becomes "12,15".
        if (!fileStr.equals(""))
        {
            params.addBodyParameter("file_ids",
                    fileStr.substring(0, fileStr.length() - 1));

            LogUtils.erroLog("fileStr", fileStr + ",");
        }
        if (!phoneStr.equals(""))
        {
            params.addBodyParameter("image_ids",
                    phoneStr.substring(0, phoneStr.length() - 1));

            LogUtils.erroLog("phoneStr", phoneStr + ",");
        }
        // media_ids is always sent; videoStr is never changed from "", so it is empty.
        params.addBodyParameter("media_ids", videoStr);
        params.addBodyParameter("auth_type", popbean.getAuth_type() + "");
        // auth_type 3 is the only range that also sends auth_group_ids.
        if (popbean != null && popbean.getAuth_type() == 3)
        {
            params.addBodyParameter("auth_group_ids", popbean.getGroup_id()
                    + "");
        }
        if (label_bean != null)
        {
            params.addBodyParameter("tag_id", label_bean.getTag_id() + "");
        }
        http.send(HttpRequest.HttpMethod.POST, HttpAddress.MICRO_NEWCHAT_PUBLISH, params,
                new RequestCallBack<String>()
                {
                    @Override
                    public void onFailure(HttpException error, String msg)
                    {
                        hideProgress();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo)
                    {
                        hideProgress();
                        // Any status other than 200, or an empty body, shows the connection error
                        // toast.
                        if (responseInfo.statusCode == 200
                                && responseInfo.result != null)
                        {
                            LogUtils.erroLog("submit  result = ",
                                    responseInfo.result + ",");
                            // A leading byte-order mark (U+FEFF) is removed before parsing, since
                            // JSONObject would reject it.
                            String result = responseInfo.result.replace("\uFEFF",
                                    "");
                            try
                            {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.getInt("code") == 0)
                                {

                                    // On success it posts SUCCESS, closes any open label picker
                                    // and returns RESULT_OK to the caller before finishing.
                                    BusProvider.getInstance().post(
                                            changeEvent(MicroSubmitStatus.SUCCESS));
                                    ActivityManager.getInstant().finishActivity(
                                            SelectLabelSmalltalk.class);
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                                else
                                {
                                    // The draft and the collected ids are kept, so the user can
                                    // send again; that resets phoneStr and fileStr and uploads
                                    // everything again.
                                    String err = jsonObject.getString("code");
                                    ShowServiceMessage
                                            .Show(NewSmallTaklActivity.this,
                                                    err);
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            Toast.makeText(NewSmallTaklActivity.this,
                                    R.string.toast_public_connecterror,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void setActionBarTitle(TextView headView)
    {
        headView.setText(R.string.send_smalltalk);
    }

    @Override
    protected int getActionBarLeftImageResource()
    {
        return R.drawable.pub_back;
    }

    @Override
    protected int getActionBarRightImageResource()
    {
        return R.drawable.icon_btn_confrim_btn_selector;
    }

    @Override
    protected int getContentView()
    {
        return R.layout.small_talk_new_layout;
    }

    /**
     * 最多输入多少个汉字，英文字母算半个汉字
     */
    private TextWatcher textWatcher = new TextWatcher()
    {

        // Weighted count: two per Chinese character and one per other character, reset at each
        // change.
        private int wordNum; // 当前已经输入的字数
        // Limit in weighted units; halved below, so up to 500 Chinese characters or 1000 other
        // characters fit.
        private int limit = 1000; // 限制最多可以输入的字数

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count)
        {
            // The whole text is counted again on every change, not just the edited range.
            wordNum = 0; // 为记录当前已经输入的字数，每次输入时值都要初始化为0
            for (int i = 0; i < s.length(); i++)
            {
                char c = s.charAt(i);
                if (Basic_Util.isChinese(c))
                {
                    wordNum += 2;
                }
                else
                {
                    wordNum += 1;
                }
            }

            // Integer division rounds down: "ab中" weighs 1+1+2=4, that is 2, leaving 498; a single
            // "a" weighs 1, that is 0, leaving 500.
            int current_word_num = wordNum / 2;
            remainingWordNum = limit / 2 - current_word_num;
            mWordLimit.setText("" + remainingWordNum);

            // A negative count is shown in red; onActionBarRightClick refuses to send while it
            // stays below zero.
            if (remainingWordNum < 0)
            {
                mWordLimit.setTextColor(Color.RED);
            }
            else
            {
                mWordLimit.setTextColor(getResources().getColor(
                        R.color.caldroid_darker_gray));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    };

    @Override
    public void onBackPressed()
    {
        // The face panel's parent container is the one shown and hidden, so its visibility tells
        // whether the panel is open.
        View faceParentView = (View) mFaceView.getContentView().getParent();
        // While the panel is open, back closes it and restores the icon instead of leaving the
        // screen.
        if (faceParentView.getVisibility() == View.VISIBLE)
        {
            mFaceView.setVisiable(View.GONE, mEditText);
            mAQuery.id(R.id.bottom_expression_iv).getImageView()
                    .setImageResource(R.drawable.pic_face);
            InputMethodUtils.closeInputMethod(this);
        }
        else
        {
            super.onBackPressed();
        }
    }

    View.OnTouchListener mOnScrollTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // Brings up the keyboard for the text field at the start of each touch on the scroll
            // area.
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                InputMethodUtils.showInputMethod(NewSmallTaklActivity.this,
                        mEditText);
            }
            // Returning false lets the ScrollView still handle the touch and scroll.
            return false;
        }
    };

    AdapterView.OnItemClickListener mOnPhotoClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id)
        {

            // A cell whose item is null closes the face panel and the keyboard and opens the
            // selector again; taps on other cells do nothing here.
            if (mPhotoGridAdapter.getItem(position) == null)
            {
                mFaceView.setVisiable(View.GONE, mEditText);
                startSelectImage();
                InputMethodUtils.closeInputMethod(NewSmallTaklActivity.this);
            }
        }
    };

    /*
     * 添加一个选中文件的显示条目
     */
    private void addFilelist(final String p, final int index)
    {
        // Adds one attachment row for p and records it under index, the row's position, so its
        // delete button can remove that same map entry.
        mSelectFileMap.put(index, p);
        final View child = getLayoutInflater().inflate(  //获取布局里面的内容
                R.layout.meeting_add_document_layout, null);
        TextView tvName = (TextView) child.findViewById(R.id.item_name_tv);
        ImageView iconIv = (ImageView) child.findViewById(R.id.item_icon_iv);
        ImageView deletIv = (ImageView) child.findViewById(R.id.item_delete_iv);
        TextView sizeTv = (TextView) child.findViewById(R.id.item_size_tv);
        sizeTv.setText(getFileSize(p));
        LogUtils.erroLog("sizeTv_size", sizeTv.getText().toString() + "?");
        // Keeps the text from the last "/" on and then drops that slash, so "/sdcard/a/report.pdf"
        // shows as "report.pdf".
        String path = p.substring(p.lastIndexOf("/"));
        tvName.setText(path.substring(1,path.length()));
        setIcons(path.substring(1,path.length()), iconIv);
        // Delete removes the row and its map entry, and hides the panel when no attachments are
        // left; the remaining keys are renumbered only at the next file pick.
        deletIv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LogUtils.erroLog("delet_tv", "deletet_tv");
                addNewShowFileLayou.removeView(child);
                try
                {
                    mSelectFileMap.remove(index);
                    if (mSelectFileMap.size() < 1)
                        addNewShowFileLayou.setVisibility(View.GONE);
                }
                catch (Exception er)
                {
                    er.printStackTrace();
                }
            }
        });
        addNewShowFileLayou.addView(child);
    }

    /*
     * 附件图标的设定
     */
    void setIcons(String fileName, View view)
    {
        // Starts with the spreadsheet icon; each branch below replaces it, so this value is never
        // shown as is.
        Drawable draw = getResources().getDrawable(R.drawable.icon_excel);

        // Picks the icon from the name's ending; endsWith is case-sensitive, so "REPORT.PDF" gets
        // the generic file icon.
        if (fileName.endsWith("xlsx") || fileName.endsWith("xls"))
        {

            draw = this.getResources().getDrawable(R.drawable.icon_excel);
        }
        else if (fileName.endsWith("txt"))
        {

            draw = this.getResources().getDrawable(R.drawable.icon_tex);
        }
        else if (fileName.endsWith("docx") || fileName.endsWith("doc"))
        {

            draw = this.getResources().getDrawable(R.drawable.icon_word);
        }
        else if (fileName.endsWith("pptx") || fileName.endsWith("ppt"))
        {

            draw = this.getResources().getDrawable(R.drawable.icon_ppt1);
        }
        else if (fileName.endsWith("pdf"))
        {

            draw = getResources().getDrawable(R.drawable.chatting_item_file_ppt);
        }
        else if ((fileName.endsWith("jpg") || fileName.endsWith("jpeg")
                || fileName.endsWith("png") || fileName.endsWith("bmp") || fileName
                .endsWith("gif")))
            draw = this.getResources().getDrawable(R.drawable.icon_pic);

        else
        {
            draw = this.getResources().getDrawable(R.drawable.icon_file2);
        }
        // Bounds are set to the drawable's own minimum size before it is put on the ImageView.
        draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());

        ((ImageView) view).setImageDrawable(draw);
    }

    /*
     * 获取文件大小;
     */
    private String getFileSize(String path)
    {
        File file;
        // Any failure while reading the size is only logged, and the row then shows an empty size
        // text.
        String str = "";

        try
        {
            file = new File(path);
            long size = 0;
            size = GetFileSizeUtil.getInstance().getFileSizes(file);
            str = GetFileSizeUtil.getInstance().FormetFileSize(size);

        }
        catch (Exception e)
        {
            e.printStackTrace();

        }

        return str;
    }

    /**
     * Returns its argument unchanged; every bus post in this screen wraps its status value through
     * it.
     */
    @Produce
    public Enum changeEvent(MicroSubmitStatus status)
    {
        return status;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops this activity getting more fixes and stops the shared client if it is still
        // running.
        if (mApplication.mLocationClient != null)
        {
            mApplication.mLocationClient.unRegisterLocationListener(this);
            if (mApplication.mLocationClient.isStarted())
            {
                mApplication.mLocationClient.stop();
            }
        }
        try
        {
            // Closes any open label picker; errors here are ignored.
            ActivityManager.getInstant().finishActivity(SelectLabelSmalltalk.class);
        }
        catch (Exception er)
        {

        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Every time this screen comes back to the front, any label picker still open in the
        // activity stack is closed.
        try
        {
            ActivityManager.getInstant().finishActivity(SelectLabelSmalltalk.class);
        }
        catch (Exception er)
        {

        }
    }
}
