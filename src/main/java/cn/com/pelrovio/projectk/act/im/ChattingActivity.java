/*
 * Runs a chat screen for one member or for a group, where a target id beginning with "G" marks a
 * group, showing stored messages and sending text, voice, image and file messages. onCreate reads
 * the target id from the intent, binds views, loads the title and the newest page of messages from
 * the local database, then wires listeners; onNewIntent reuses the same screen for a new target.
 * Outgoing and matching incoming messages arrive as event-bus posts and are appended to mMessages,
 * the list that backs ChattingAdapter. Voice recording is driven by the footer view through
 * OnChattingFooterImpl, which talks to the chat SDK on a background looper and always finishes on
 * the main thread, guarded by a shared record state.
 */
package cn.com.pelrovio.projectk.act.im;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.pelrovio.projectk.AppConfig;
import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.email.ActDocList;
import cn.com.pelrovio.projectk.act.email.Preference;
import cn.com.pelrovio.projectk.act.filemanager.SimpleFileListActivity;
import cn.com.pelrovio.projectk.act.home.HomeActivity;
import cn.com.pelrovio.projectk.act.im.listview.XListView;
import cn.com.pelrovio.projectk.act.im.listview.XListView.IXListViewListener;
import cn.com.pelrovio.projectk.act.im.setting.ChattingSettingActivity;
import cn.com.pelrovio.projectk.act.im.utils.ImUtils;
import cn.com.pelrovio.projectk.act.im.utils.MediaPlayTools;
import cn.com.pelrovio.projectk.act.im.view.FaceView;
import cn.com.pelrovio.projectk.act.im.view.ImFooterView;
import cn.com.pelrovio.projectk.act.im.view.OnChattingFooterLinstener;
import cn.com.pelrovio.projectk.act.im.view.VoiceTextView;
import cn.com.pelrovio.projectk.act.init.Login;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.memberselect.Cakecontrol;
import cn.com.pelrovio.projectk.act.schedule.DbHelper;
import cn.com.pelrovio.projectk.act.schedule2.ConfirmDialog;
import cn.com.pelrovio.projectk.domain.Expression;
import cn.com.pelrovio.projectk.domain.Group;
import cn.com.pelrovio.projectk.domain.GroupStatus;
import cn.com.pelrovio.projectk.domain.ImMessage;
import cn.com.pelrovio.projectk.domain.ImMessageItem;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.domain.RecentMember;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.pubv.imageselector2.MultiImageSelectorActivity;
import cn.com.pelrovio.projectk.service.ActivityManager;
import cn.com.pelrovio.projectk.util.ActivityTransitionUtils;
import cn.com.pelrovio.projectk.util.DbUtil;
import cn.com.pelrovio.projectk.util.IMChattingHelper;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.pelrovio.projectk.util.InputMethodUtils;
import cn.com.pelrovio.projectk.util.NotificationUtil;
import cn.com.pelrovio.projectk.util.SDCardUtils;
import cn.com.pelrovio.projectk.util.YunSDKCoreHelper;
import cn.com.xinwang.projectk.act.R;

import com.example.androidwidgetlibrary.face.Expressions;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ChattingActivity extends FragmentActivity {

    public static final int TONE_LENGTH_MS = 200;
    private static final String TAG = "zj";
    /**
     * Footer menu icons, paired by index with mFooterMenuNames: index 0 is the photo entry and
     * index 1 the file entry, matching the positions handled by the footer menu click listener.
     */
    private static final int[] mFooterMenuResIds = new int[] { R.drawable.im_footer_send_image,
            R.drawable.im_footer_send_file };
    private static final String[] mFooterMenuNames = new String[] { "照片", "文件" };
    private static final boolean DEBUG = true;
    private static final int TONE_RELATIVE_VOLUME = 80;
    private static final int REQUEST_IMAGE = 1;

    private static final int REQUEST_FILE = 2;
    @Bind(R.id.listview)
    XListView              mListview;
    /**
     * Set to true after each successful text send in onClick; nothing in this class reads it back.
     */
    private boolean        mIsSended;

    /**
     * Row id of the searched message; only read when the screen is opened from search, where
     * loadData passes it to IMDbHelper.loadImMessageById.
     */
    private int             mId;
    @Bind(R.id.btn_switch)
    ImageButton            btnSwitch;
    @Bind(R.id.edit_content)
    EditText               editContent;
    private static final int MIX_TIME = 1000;
    private ToneGenerator                mToneGenerator;
    private Vibrator                     mVibrator;
    @Bind(R.id.btn_emoji)
    ImageButton            btnEmoji;
    @Bind(R.id.txt_voice)
    TextView               txtVoice;
    
    /**
     * Reset to -1 by readyOperation at the start of each recording.
     */
    private long           computationTime             = -1;
    private Toast          mRecordTipsToast;
    @Bind(R.id.txt_send)
    TextView               txtSend;
    @Bind(R.id.btn_add)
    ImageView              btnAdd;
    /**
     * True while the input bar is in voice mode; flipped by the switch button and forced back to
     * false when the footer menu opens.
     */
    boolean                mShowVoice;
    @Bind(R.id.txt_title)
    TextView               txtTitle;
    @Bind(R.id.img_right1)
    ImageView              imgChatInfo;
    private ECChatManager   mChatManager;
    private VoiceTextView mVoiceTextView;
    private MediaPlayTools mMediaPlayTools;
    /**
     * Looper of the "ChattingVoiceRecord" background thread created in initVariable; mVoiceHandler
     * posts SDK record start and stop calls onto it so they stay off the main thread, and
     * onDestroy quits it.
     */
    private Looper  mChattingLooper;
    private Handler mVoiceHandler;

    @Bind(R.id.img_right2)
    ImageView              imgChatFiles;
    @Bind(R.id.im_footer)
    ImFooterView           mChattingFooter;

    /**
     * Length of the last recording as returned by ImUtils.calculateVoiceTime; it is written into
     * the voice body's duration, and playVoice multiplies stored durations by 1000 to get
     * milliseconds.
     */
    private int            mVoiceRecodeTime            = 0;
    // 是否是录音倒计时结束后自动发送
    private boolean        isRecordAndSend             = false;

    /**
     * Created together with the activity and handed to the footer view in initListener; onDestroy
     * releases it and sets it to null.
     */
    private OnChattingFooterImpl          mChattingFooterImpl = new OnChattingFooterImpl(this);
    private Gson                          mGson = new Gson();
    /**
     * Chat target from the "to_id" extra: ids starting with "G" (checked case-insensitively) are
     * groups, any other id must parse as an integer member id, as initData and the send path call
     * Integer.parseInt on it.
     */
    private String                        mToId;
    /**
     * Main-thread handler used for the one-second recording fallback and for moving record
     * completion back to the main thread; onDestroy clears and nulls it, which the record-finish
     * path checks before posting.
     */
    private Handler                       mHandler = new Handler(Looper.getMainLooper());
    private ChattingAdapter               mAdapter;
    /**
     * Shared with ChattingAdapter and ordered oldest first: loadData and addMessage append, and
     * pull-to-refresh prepends older pages at index 0, so the list size doubles as the offset for
     * the next database page.
     */
    private List<ImMessage>               mMessages = new ArrayList<ImMessage>();
    private Group                         mGroup;
    private ImMessageItem                 mImMessageItem;
    /**
     * Group flags loaded in initData; isDel == 1 (group dissolved) or isKick == 1 (user removed)
     * blocks text sending and turns the settings button into a file-list button.
     */
    private GroupStatus                   mGroupStatus;
    private String                        mMemberName;
    private ConfirmDialog                 mConfirmReSendDialog;
    private ConfirmDialog                 mConfirmKickDialog;
    private boolean                       mIsSearch;                                                                                                                                // 是否是搜索的消息
    private HttpUtils                     mHttpUtils;
    private FooterMenuAdapter             mFooterMenuAdapter;

    @Bind(R.id.face_layout)
    LinearLayout                          mFaceLayout;
    @Bind(R.id.footer_menu)
    GridView                              mFooterMenu;
    private FaceView                      mFaceView;

    /**
     * Guards creation, use and release of mToneGenerator, which playTone and onDestroy both touch.
     */
    private final Object mToneGeneratorLock = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatting_layout);
        // A saved state means the activity is being recreated by the system; instead of rebuilding
        // the screen the whole application is restarted, so none of the init steps run in that
        // case.
        if (savedInstanceState != null) {
            BaseApplication.getInstance().restartApplication();
        }
        else {
            // Order matters: initVariable binds the views and reads mToId, initView needs the
            // bound views, initData creates the adapter that loadData then fills, and listeners
            // are attached last when the adapter exists.
            initVariable();
            initView();
            initData();
            loadData(false);
            initListener();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes the getIntent calls below read the new target's extras
        // instead of those from the first launch.
        setIntent(intent);
        // Clearing first makes loadData start from offset 0, so the new target's newest page is
        // loaded rather than continuing the previous chat's paging.
        if (mMessages != null) {
            mMessages.clear();
        }
        mToId = getIntent().getStringExtra("to_id");
        AppConfig.setCurrentChattingMemberId(this, mToId);
        try {
            mImMessageItem = IMDbHelper.loadImMessageItemById(mToId);
        }
        catch (DbException e) {
            e.printStackTrace();
        }
        setBackGround();
        mIsSearch = getIntent().getBooleanExtra("is_search", false);
        // Outside search mode mId keeps its earlier value, but loadData only reads it when
        // mIsSearch is true.
        if (mIsSearch) {
            mId = getIntent().getIntExtra("id", 0);
        }
        // initData builds a fresh adapter over the same mMessages list, so the group/member flag
        // and title follow the new target.
        initData();
        loadData(mIsSearch);
    }

    /*********************** 缩放Bitmap *******************************/
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        // Both sides are read as floats so the scale factors below divide without integer
        // truncation.
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        // For example a 200x100 bitmap asked to become 100x100 gets scaleWidth 0.5 and scaleHeight
        // 1.0, so width and height are scaled independently and the aspect ratio may change.
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // The matrix is applied to the whole source rectangle, producing a new bitmap of about
        // newWidth by newHeight; the filter flag smooths the result.
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
        return bitmap;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBackGround() {
        // The per-chat background is a string: a value starting with "#" is parsed as a colour
        // such as "#FF0000", one starting with "/" is treated as an absolute image file path; any
        // other value, or a null item, leaves the list background unchanged.
        if (mImMessageItem != null) {
            String background = mImMessageItem.getBackground();
            if (background != null) {
                if (background.startsWith("#")) {
                    mListview.setBackgroundColor(Color.parseColor(background));
                }
                else if (background.startsWith("/")) {
                    Bitmap bitmap = BitmapFactory.decodeFile(background);
                    // If the file is missing or cannot be decoded, decodeFile returns null and the
                    // previous background is kept.
                    if (bitmap != null) {
                        Drawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                        // setBackground exists from API 16; older devices use the older
                        // setBackgroundDrawable call with the same drawable.
                        if (Build.VERSION.SDK_INT >= 16) {
                            mListview.setBackground(bitmapDrawable);
                        }
                        else {
                            mListview.setBackgroundDrawable(bitmapDrawable);
                        }
                    }
                }
            }
        }
    }

    /**
     * An Integer event triggers a reload of this chat's stored item and reapplies its background,
     * picking up a background change made elsewhere.
     */
    @Subscribe
    public void onEventMainThread(Integer msg) {
        try {
            mImMessageItem = IMDbHelper.loadImMessageItemById(mToId);
            setBackGround();
        }
        catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before every other init step: it binds the views through the generated ViewBinder,
     * reads the intent extras into mIsSearch, mToId and mId, and prepares the voice thread.
     */
    private void initVariable() {
        ButterKnife.bind(this);
        ActivityManager.getInstant().saveActivity(this);
        mIsSearch = getIntent().getBooleanExtra("is_search", false);
        mToId = getIntent().getStringExtra("to_id");
        try {
            mImMessageItem = IMDbHelper.loadImMessageItemById(mToId);
        }
        catch (DbException e) {
            e.printStackTrace();
        }
        if (mIsSearch) {
            mId = getIntent().getIntExtra("id", 0);
        }
        // Stores which chat is currently open; onDestroy sets it back to "0".
        AppConfig.setCurrentChattingMemberId(this, mToId);
        mMediaPlayTools = MediaPlayTools.getInstance();
        mHttpUtils = BaseApplication.getInstance().getHttpUtils();
        // Registers every @Subscribe method of this class; each is chosen by its event type
        // (Integer, Long, Double, Float, String, ImMessage, ImMessage[]); onDestroy unregisters.
        EventBus.getDefault().register(this);
        mChatManager = YunSDKCoreHelper.getECChatManager();
        // Recording calls run on this background-priority thread; mVoiceHandler is bound to its
        // looper once the thread has started, since getLooper needs a running thread.
        HandlerThread handlerThread = new HandlerThread("ChattingVoiceRecord",Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        mChattingLooper = handlerThread.getLooper();
        mVoiceHandler = new Handler(mChattingLooper);
    }

    private void initListener() {
        mChattingFooter.setOnChattingFooterLinstener(mChattingFooterImpl);
        // Shows the send button and hides the add button as soon as the box has any text, and
        // swaps them back when it becomes empty, including after a send clears it.
        editContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    txtSend.setVisibility(View.VISIBLE);
                    btnAdd.setVisibility(View.GONE);
                }
                else {
                    txtSend.setVisibility(View.GONE);
                    btnAdd.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Gaining focus in the text box hides the photo/file menu so it does not sit under the
        // keyboard.
        editContent.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mFooterMenu.setVisibility(View.GONE);
                }
            }
        });

        mFooterMenu.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // Positions follow the order of mFooterMenuResIds and mFooterMenuNames: 0 opens the image
        // picker, 1 opens the document list with REQUEST_FILE; onActivityResult handles both
        // results.
        mFooterMenu.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0: // 发送照片
                        startSelectImage();
                        break;

                    case 1: // 发送文件
                        Intent intent = new Intent();
                        intent.setClass(ChattingActivity.this, ActDocList.class);
                        startActivityForResult(intent, REQUEST_FILE);
                        break;

                    default:
                        break;
                }
            }
        });

        mListview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one higher than adapter positions because the list's header
                // row takes position 0, so position 3 maps to mMessages item 2.
                ImMessage message = mAdapter.getItem(position - 1);
                if ("voice".equals(message.getMsgType())) {
                    playVoice(view, message);
                }

            }
        });

        // Pulling down loads the next older page from the database, using the current message
        // count as the offset.
        mListview.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                try {
                    final List<ImMessage> msgs = IMDbHelper.loadImMessage(mToId, mMessages.size());
                    debug("load sqlite data.size=" + (msgs == null ? 0 : msgs.size()));
                    // The 400 ms delay lets the refresh header show before rows are inserted;
                    // onLoad runs even when nothing older was found, so the refresh indicator
                    // always stops.
                    mListview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (msgs != null && msgs.size() != 0) {
                                // Older messages go to the front of the list; selecting
                                // msgs.size() afterwards keeps the rows the user was reading in
                                // view instead of jumping to the top, for example 20 loaded rows
                                // gives selection 20.
                                mMessages.addAll(0, msgs);
                                View firstVisibleView = mListview.getChildAt(0);
                                firstVisibleView.getTop();

                                mAdapter.notifyDataSetChanged();
                                mListview.setSelection(msgs.size());
                            }
                            onLoad();
                        }
                    }, 400);


                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    /**
     * Stops the animation of whichever voice row played last, plays this message's local file, and
     * runs the row's animation for the duration times 1000 ms, so a 3-second clip animates for
     * 3000 ms.
     */
    private void playVoice(View view,ImMessage message) {
        if(mVoiceTextView != null) {
            mVoiceTextView.stopAnim();
        }
        mVoiceTextView = (VoiceTextView)view.findViewById(R.id.txt_voice);
        // Only received voice messages carry an unplayed mark, so only they are marked as read.
        if ("receive".equals(message.getDirection())) {
            updatePlayStatus(view,message);
        }

        // Stopping first ensures at most one clip plays at a time.
        mMediaPlayTools.stop();
        mMediaPlayTools.playVoice(message.getLocalPath(), false,mVoiceTextView);
        mVoiceTextView.startAnim(message.getDuration()*1000);
    }

    /**
     * Sets isRead to 1, hides the row's unplayed dot and persists the message so the mark stays
     * cleared after reloading; a database error is only logged, leaving the in-memory flag set.
     */
    private void updatePlayStatus(View view,ImMessage message) {
        message.setIsRead(1);
        view.findViewById(R.id.img_unplay).setVisibility(View.GONE);
        try {
            IMDbHelper.saveOrUpdate(BaseApplication.getInstance().getMemberDbUtils(), message);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void initData() {

        try {
            // Opening the chat resets its unread counter in the database.
            IMDbHelper.clearImUnReadNum(mToId);
            // 如果是群组
            if (mToId.toUpperCase().startsWith("G")) {
                // Group chats take their title from the local group table; when the group is not
                // stored yet, getGroupInfo asks the server and fills the title later.
                mGroup = IMDbHelper.loadGroupByImId(mToId);
                if (mGroup != null) {
                    txtTitle.setText(String.valueOf(mGroup.getGroup_name()));
                    mGroupStatus = IMDbHelper.loadGroupStatusById(mToId);
                    if (mGroupStatus != null) {
                        // 如果群组已被删除,或者被踢出
                        if (mGroupStatus.getIsDel() == 1 || mGroupStatus.getIsKick() == 1) {
                            // For a dissolved group or a removed user, the settings icon becomes a
                            // files icon and the separate files button is hidden; onClick then
                            // opens the file list for img_right1.
                            imgChatInfo.setImageResource(R.drawable.chat_files);
                            imgChatFiles.setVisibility(View.GONE);
                        }
                    }

                }
                else {
                    // 本地数据库没查到群组，则在服务器查询
                    getGroupInfo(mToId);
                }
            }
            else {
                // One-to-one chats parse mToId as an integer member id to look up the member's
                // name for the title.
                Member_id_info member = IMDbHelper.loadMemberById(Integer.parseInt(mToId));
                mMemberName = member.getMember_name();
                txtTitle.setText(String.valueOf(mMemberName));
            }
        }
        catch (DbException e) {
            e.printStackTrace();
        }
        // A new adapter is built on every call, over the same mMessages list, with a flag telling
        // it whether this is a group chat.
        mAdapter = new ChattingAdapter(this, mMessages, mToId.toUpperCase().startsWith("G"));
        mListview.setAdapter(mAdapter);

    }

    /**
     * Appends messages from the database and, unless showTop is true, scrolls to the last row;
     * showTop is true when opened from search so the matched message stays visible instead.
     */
    private void loadData(final boolean showTop) {
        try {
            List<ImMessage> messages;
            if (mIsSearch) {// 判断是否查找历史记录
                // Search mode loads the messages around the record mId rather than the newest
                // page.
                messages = IMDbHelper.loadImMessageById(mToId, mId);
            }
            else {
                // The offset is the number of messages already shown, 0 on first load, so the
                // newest page is fetched.
                messages = IMDbHelper.loadImMessage(mToId, mMessages.size());
            }
            if (messages != null) {
                mMessages.addAll(messages);
                mAdapter.notifyDataSetChanged();

                if (!showTop) {
                    // Scrolling to the end only happens when there are at least two messages.
                    if (mMessages != null && mMessages.size() > 1) {
                        mListview.setSelection(mAdapter.getCount() - 1);
                    }
                }
            }

        }
        catch (DbException e) {
            e.printStackTrace();
        }
    }

    void initView() {
        setBackGround();
        // 初始化底部菜单
        mFooterMenuAdapter = new FooterMenuAdapter(this, mFooterMenuResIds, mFooterMenuNames);
        mFooterMenu.setAdapter(mFooterMenuAdapter);
        // Choosing a face inserts a text marker "<KK" + JSON + "KK>" at the cursor, where the JSON
        // is an Expression of type 4 holding the face description, then covers that marker with an
        // ImageSpan so the box shows the face image while the text keeps the marker.
        mFaceView = new FaceView(ChattingActivity.this, new FaceView.FaceSelectLinster() {
            @Override
            public void onSelectItem(String faceDes) {
                Expression expression = new Expression();
                expression.setText(faceDes);
                expression.setType(4);
                int index = editContent.getSelectionStart();
                boolean isEnd = false;
                // Records whether the cursor was at the end before inserting, so it can be put
                // back at the end afterwards.
                if (index == editContent.length()) {
                    isEnd = true;
                }
                String strExpression = "<KK" + mGson.toJson(expression) + "KK>";
                editContent.getText().insert(index, strExpression);
                SpannableString spannableString = new SpannableString(editContent.getText());
                // The face description must be a key of Expressions.faceMap to get the drawable
                // resource that is drawn over the marker.
                int resId = Expressions.faceMap.get(faceDes);
                spannableString.setSpan(
                        new ImageSpan(ChattingActivity.this, BitmapFactory.decodeResource(getResources(), resId)), index, index
                                + strExpression.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Replacing the text with the span-bearing copy loses the old cursor, so it is
                // placed explicitly: at the new end if it was at the end, otherwise at the start
                // of the inserted marker.
                editContent.setText(spannableString);
                if (isEnd) {
                    editContent.setSelection(editContent.length());
                }
                else {
                    editContent.setSelection(index);
                }
            }
        });
        mFaceLayout.addView(mFaceView.getContentView());
        // Only pull-down refresh is used, to load older history; load-more at the bottom is turned
        // off.
        mListview.setPullRefreshEnable(true);
        mListview.setPullLoadEnable(false);
        mListview.setAutoLoadEnable(true);

    }


    private void onLoad() {
        mListview.stopRefresh();
        mListview.stopLoadMore();
        mListview.setRefreshTime(getTime());
    }

    @SuppressLint("SimpleDateFormat")
    private String getTime() {
        // Formats the current time as month-day hour:minute for the refresh header's last-updated
        // label.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    @OnClick( { R.id.img_back, R.id.img_right1, R.id.img_right2, R.id.btn_switch, R.id.edit_content, R.id.btn_emoji,
            R.id.txt_send, R.id.btn_add, R.id.txt_voice })
                public void onClick(View view) {
        // Single handler for every button bound with @OnClick; it dispatches on the view id.
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;

            case R.id.img_right1:// 设置
                // Opens chat settings, except when the group is dissolved or the user was removed
                // from it, where it shows the chat's files instead; one-to-one chats have no group
                // status and always open settings.
                if (mGroupStatus != null) {
                    if (mGroupStatus.getIsDel() == 1 || mGroupStatus.getIsKick() == 1) {
                        checkFiles();
                    }
                    else {
                        Intent intent = new Intent(this, ChattingSettingActivity.class);
                        intent.putExtra("to_id", mToId);
                        startActivity(intent);
                        ActivityTransitionUtils.slideHorizontalEnter(this);
                    }

                }
                else {
                    Intent intent = new Intent(this, ChattingSettingActivity.class);
                    intent.putExtra("to_id", mToId);
                    startActivity(intent);
                    ActivityTransitionUtils.slideHorizontalEnter(this);
                }

                break;
            case R.id.img_right2:// 文件
                checkFiles();
                break;
            case R.id.btn_switch:
                // Toggles between voice and text input: voice mode shows the hold-to-talk text,
                // hides the text box and emoji button and closes the keyboard and menu; either way
                // the face panel is hidden afterwards.
                mShowVoice = !mShowVoice;
                if (mShowVoice) {
                    txtVoice.setVisibility(View.VISIBLE);
                    btnEmoji.setVisibility(View.GONE);
                    editContent.setVisibility(View.GONE);
                    btnSwitch.setImageResource(R.drawable.chatting_keyboard);
                    InputMethodUtils.closeInputMethod(ChattingActivity.this, editContent);
                    mFooterMenu.setVisibility(View.GONE);
                }
                else {
                    txtVoice.setVisibility(View.GONE);
                    btnEmoji.setVisibility(View.VISIBLE);
                    editContent.setVisibility(View.VISIBLE);
                    btnSwitch.setImageResource(R.drawable.im_voice_switch);
                }
                // 隐藏表情面板
                mFaceView.setVisiable(View.GONE, null);
                break;
            case R.id.edit_content:
                mFooterMenu.setVisibility(View.GONE);
                mFaceView.setVisiable(View.GONE, null);
                break;

            case R.id.btn_emoji:
                // The keyboard is closed before the face panel opens, and the panel appears after
                // 200 ms so the two do not overlap while the keyboard slides away.
                InputMethodUtils.closeInputMethod(ChattingActivity.this, editContent);
                mFooterMenu.setVisibility(View.GONE);
                if (mFaceLayout.getVisibility() == View.GONE) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mFaceView.setVisiable(View.VISIBLE, null);
                        }
                    }, 200);
                }
                else {
                    mFaceView.setVisiable(View.GONE, null);
                }
                break;

            case R.id.txt_send:
                // Checks run in order: dissolved group, removed from group, blank text after
                // trimming, and text of 1950 or more characters; only text passing all four is
                // sent.
                if (mGroupStatus != null && mGroupStatus.getIsDel() == 1) {
                    Toast.makeText(ChattingActivity.this, "群组已解散", Toast.LENGTH_SHORT).show();
                }
                else if (mGroupStatus != null && mGroupStatus.getIsKick() == 1) {
                    Toast.makeText(ChattingActivity.this, "您已被踢出该群组", Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(editContent.getText().toString().trim())) {
                    Toast.makeText(ChattingActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                }
                else if (editContent.getText().toString().length() >= 1950) {
                    Toast.makeText(ChattingActivity.this, "内容数量超过限制", Toast.LENGTH_SHORT).show();
                }
                else {
                    if (!mIsSended) {
                    }
                    // 对单聊信息进行处理
                    if (!mToId.toUpperCase().startsWith("G")) {
                        RecentMember member = new RecentMember();
                        member.setId(Integer.parseInt(mToId));
                        member.setUpdateTime(System.currentTimeMillis());
                        IMDbHelper.saveRecentMember(member);
                    }
                    // Sends the full box text, including any face markers; the message shows up in
                    // the list when the helper posts it back as an ImMessage event.
                    IMChattingHelper.getInstance().sendTxtMessage(String.valueOf(mToId), editContent.getText().toString());
                    mIsSended = true;
                    editContent.setText("");
                }
                break;
            case R.id.btn_add: // 弹出照相，发送文件
                // When the face panel is open it is hidden first and the menu toggled 200 ms
                // later, so the two panels never show together.
                if (mFaceLayout.getVisibility() == View.VISIBLE) {
                    mFaceView.setVisiable(View.GONE, null);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showFooterMenu();
                        }
                    }, 200);

                } else {
                    showFooterMenu();
                }
                break;
            default:
                break;
        }
    }

    private void checkFiles() {
        try {
            // Opens the file list with every file message of this chat read from the database; a
            // null result becomes an empty list so the extra is always present.
            Intent checkFileIntent = new Intent(ChattingActivity.this, SimpleFileListActivity.class);
            ArrayList<ImMessage> imMessages = new ArrayList<>();
            // 从数据库读取文件消息记录
            List<ImMessage> fileMessages = IMDbHelper.loadFileImmessage(mToId);
            if (fileMessages != null) {
                imMessages.addAll(fileMessages);
            }
            checkFileIntent.putExtra("files", imMessages);
            startActivity(checkFileIntent);
        }
        catch (DbException e) {
            e.printStackTrace();
        }
    }
    private void showFooterMenu() {
        // Opening closes the keyboard, shows the menu after 100 ms, and resets the input bar to
        // text mode; if the menu is already visible the call just hides it.
        if (mFooterMenu.getVisibility() == View.GONE) {
            InputMethodUtils.closeInputMethod(ChattingActivity.this, editContent);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFooterMenu.setVisibility(View.VISIBLE);
                }
            }, 100);
            txtVoice.setVisibility(View.GONE);
            btnEmoji.setVisibility(View.VISIBLE);
            editContent.setVisibility(View.VISIBLE);
            btnSwitch.setImageResource(R.drawable.im_voice_switch);
            mShowVoice = false;
        } else {
            mFooterMenu.setVisibility(View.GONE);
        }
    }

    // 停止播放语音
    private void stopPlayVoice() {
        if (mMediaPlayTools != null) {
            mMediaPlayTools.stop();
        }
    }

    /**
     * Signals the start of a recording: clears the per-recording values, plays a 200 ms beep,
     * stops the tone after the same delay, and vibrates for 50 ms.
     */
    protected void readyOperation() {
        computationTime = -1;
        mRecordTipsToast = null;
        playTone(ToneGenerator.TONE_PROP_BEEP, TONE_LENGTH_MS);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopTone();
            }
        }, TONE_LENGTH_MS);
        vibrate(50);
    }

    private void handleSendeMcmMsgTest(String str) {

    }

    private void handleSendTextMessage(CharSequence v) {
        if (v != null && v.toString().trim().length() > 0) {
            ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
            ECTextMessageBody msgBody = new ECTextMessageBody(v.toString());
            msg.setBody(msgBody);
        }
    }

    // 初始化提示音发生器
    private void initToneGenerator() {
        // Created lazily on first use at relative volume 80 on the music stream; if construction
        // throws, the field stays null and playTone plays nothing.
        if (mToneGenerator == null) {
            try {
                mToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, TONE_RELATIVE_VOLUME);
            }
            catch (RuntimeException e) {
                debug("Exception caught while creating local tone generator: " + e.getMessage());
                e.printStackTrace();
                mToneGenerator = null;
            }
        }
    }

    /**
     * Sets device vibrate.
     *
     * @param milliseconds
     */
    public synchronized void vibrate(long milliseconds) {
        // Looks up the vibrator service on each call and does nothing when the service is absent.
        Vibrator localVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (localVibrator != null) {
            localVibrator.vibrate(milliseconds);
        }
    }

    public void stopTone() {
        if (mToneGenerator != null) {
            mToneGenerator.stopTone();
        }
    }

    public void playTone(int tone, int durationMs) {
        // The lock keeps lazy creation and startTone from interleaving with the release done in
        // onDestroy.
        synchronized (mToneGeneratorLock) {
            initToneGenerator();
            // If still unavailable, give up and don't play anything.
            if (mToneGenerator == null) {
                debug("playTone: mToneGenerator == null, tone: " + tone);
                return;
            }
            mToneGenerator.startTone(tone, durationMs);
        }
    }

    @Subscribe
    public void onEventMainThread(ImMessage msg) {
        debug("ChattingActivity onEventMainThread");
        // Outgoing messages are always shown; incoming ones are shown only when they belong to
        // this chat: a one-to-one message whose sender id equals mToId, or a group message whose
        // receiver id equals mToId, so with mToId "105" a message from "105" is added and one from
        // "106" is ignored.
        if ("send".equals(msg.getDirection())) {
            addMessage(msg);
        }
        else if ("receive".equals(msg.getDirection()) && !msg.getReceiveId().toUpperCase().startsWith("G")
                && msg.getSenderId().equals(String.valueOf(mToId))) {
            addMessage(msg);
        }
        else if ("receive".equals(msg.getDirection()) && msg.getReceiveId().toUpperCase().startsWith("G")
                && msg.getReceiveId().equals(String.valueOf(mToId))) {
            addMessage(msg);
        }
    }

    /**
     * Appends to the end of the shared list and selects the position equal to the new size, which,
     * with the header row at position 0, is the last message, so the list scrolls to it.
     */
    private void addMessage(ImMessage msg) {
        mMessages.add(msg);
        mAdapter.notifyDataSetChanged();
        mListview.setSelection(mMessages.size());
    }

    void debug(String msg) {
        if (DEBUG)
            Log.i(TAG, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppConfig.setCurrentChattingMemberId(this, "0");
        ActivityManager.getInstant().removeActivity(this);
        EventBus.getDefault().unregister(this);
        // Quitting the looper ends the background recording thread.
        if(mChattingLooper != null) {
            mChattingLooper.quit();
            mChattingLooper = null;
        }
        if (mChattingFooter != null) {
            mChattingFooter.onDestory();
            mChattingFooter = null;
        }
        if(mVoiceHandler != null){
            mVoiceHandler.removeCallbacksAndMessages(null);
            mVoiceHandler = null;
        }
        
        // Nulling mHandler makes later record-finish calls from the voice thread drop their repost
        // instead of touching a destroyed screen.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mChatManager = null;
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator != null) {
                mToneGenerator.release();
                mToneGenerator = null;
            }
        }
        if (mChattingFooterImpl != null) {
            mChattingFooterImpl.release();
            mChattingFooterImpl = null;
        }
        System.gc();
    }

    private void startSelectImage() {
        // Image picking needs external storage; otherwise a toast is shown and no picker opens.
        if (SDCardUtils.isExistExternalStore()) {
            int maxCount = 1;
            // 单选
            Intent intent = new Intent(ChattingActivity.this, MultiImageSelectorActivity.class);
            // 是否显示调用相机拍照
            intent.putExtra("show_camera", true);
            // 传递最大选择数量的参数
            intent.putExtra("max_select_count", maxCount);
            // 设置选择模式（多选or单选）
            intent.putExtra("select_count_mode", 0);
            // The picker is asked for single selection with at most one image and a camera option;
            // onActivityResult handles its result under REQUEST_IMAGE.
            startActivityForResult(intent, REQUEST_IMAGE);
            overridePendingTransition(R.anim.translate_from_bottom_in,R.anim.alpha_out);
           
        } else {
            Toast.makeText(ChattingActivity.this, R.string.toas_public_sdcard_null, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Helpers that mark a row as checked and then jump to it without scrolling.
     */
    public static class SmoothScrollToPosition {
        public static void setSelectionFromTop(ListView listview, int position, int offset, boolean isSmoothScroll) {
            if (listview != null) {
                listview.setItemChecked(position, true);
                listview.setSelectionFromTop(position, offset);
            }
        }

        public static void setSelection(ListView listview, int position, boolean isSmoothScroll) {
            if (listview != null) {
                listview.setItemChecked(position, true);
                listview.setSelection(position);
            }
        }
    }

    public ChattingAdapter getAdapter() {
        return mAdapter;
    }

    @Subscribe
    public void onReSend(final ImMessage[] imMessages) {
        mConfirmReSendDialog = ConfirmDialog.newInstance(R.layout.confirm_dialog_resend,
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.btn_confirm:
                                IMChattingHelper.getInstance().sendMessage(imMessages[0]);
                                mConfirmReSendDialog.dismiss();
                                break;

                            default:
                                break;
                        }
                    }
                });
        mConfirmReSendDialog.show(getSupportFragmentManager(), "resend");
    }

    /**
     * Handles the footer's voice and text callbacks; recording starts and stops on the voice
     * thread, while finishing always runs on the main thread guarded by mRecordState, which moves
     * from RECORD_IDLE to RECORD_ING when recording starts and back when it finishes.
     */
    private class OnChattingFooterImpl implements OnChattingFooterLinstener {
        /** 初始状态 **/
        public static final int   RECORD_IDLE = 0;

        /** 录音中 **/
        public static final int   RECORD_ING  = 1;

        /** 录音完成 **/
        public static final int   RECORD_DONE = 2;

        // 录音路径
        protected String          mAmrPathName;

        /**
         * Voice message prepared on the voice thread when recording starts; its body points at
         * mAmrPathName inside the voice folder, and the finish step reads it on the main thread to
         * send it.
         */
        private ECMessage         mPreMessage;

        /**
         * Read and written only through getRecordState and setRecordState, which lock mLock
         * because the voice thread's amplitude callback reads it too.
         */
        public int                mRecordState = RECORD_IDLE;

        Object                    mLock        = new Object();
        ChattingActivity          mActivity;

        /**
         * Set on the voice thread when a stop is requested; while it is true, an amplitude
         * callback or the one-second fallback finishes the recording itself, and it is cleared on
         * completion or finish.
         */
        private boolean           isOnTouchUp  = false;

        /**
         * Cancel flag of the last stop request, kept so the amplitude callback can finish with the
         * same choice.
         */
        private boolean           doCancelResult;

        public OnChattingFooterImpl(ChattingActivity ctx) {
            mActivity = ctx;
        }

        @Override
        public void OnVoiceRcdInitReuqest() {
            // The file name is the current time in milliseconds plus ".amr"; when there is no
            // voice folder the name is cleared and no recording starts.
            this.mAmrPathName = System.currentTimeMillis() + ".amr";
            if (SDCardUtils.getVoicePathName(ChattingActivity.this) == null) {
                mAmrPathName = null;
            }
            // 正在录音时不重复启动
            else if (getRecordState() != RECORD_ING) {
                // The state is set before any work so a second start request while recording is
                // ignored.
                setRecordState(RECORD_ING);
                readyOperation();
                mChattingFooter.showVoiceRecordWindow();
                final ECChatManager manager = YunSDKCoreHelper.getECChatManager();
                if (manager != null) {
                    // The message and the SDK recording are set up on the voice thread; any
                    // exception there, such as a missing record permission as the log text
                    // suggests, is only logged.
                    mVoiceHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ECMessage msg = ECMessage.createECMessage(ECMessage.Type.VOICE);
                                msg.setForm(GlobalVar.UserInfo.member_id);
                                msg.setTo(mToId);
                                msg.setDirection(ECMessage.Direction.SEND);
                                msg.setUserData("ext=amr");
                                msg.setMsgStatus(ECMessage.MessageStatus.SENDING);
                                msg.setMsgTime(System.currentTimeMillis());
                                ECVoiceMessageBody msgBody = new ECVoiceMessageBody(new File(SDCardUtils
                                        .getVoicePathName(ChattingActivity.this), mAmrPathName), 0);
                                msg.setBody(msgBody);
                                // Stored before recording starts so the finish step can send this
                                // message.
                                mPreMessage = msg;
                                // 开始录制
                                manager.startVoiceRecording(msg, new ECChatManager.OnRecordTimeoutListener() {
                                    // When the SDK's time limit is reached, the recording is
                                    // finished and sent as if released.
                                    @Override
                                    public void onRecordingTimeOut(long duration) {
                                        doProcesOperationRecordOver(false);
                                    }

                                    @Override
                                    public void onRecordingAmplitude(double amplitude) {
                                        // Each amplitude sample updates the recording window while
                                        // still recording; if a release has already been
                                        // requested, this callback finishes the recording with the
                                        // stored cancel flag.
                                        if (mChattingFooter != null && getRecordState() == RECORD_ING) {
                                            mChattingFooter.showVoiceRecording();
                                            mChattingFooter.displayAmplitude(amplitude);
                                            if(isOnTouchUp){
                                                debug("-------------------->修复 语音sdk bug");
                                                doProcesOperationRecordOver(doCancelResult);                                                
                                            }
                                        }

                                    }
                                });
                            }
                            catch (Exception e) {
                                debug("请检查录音权限是否被禁止");
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }

        }

        @Override
        public void OnVoiceRcdStartRequest() {

        }

        @Override
        public void OnVoiceRcdCancelRequest() {
            // A cancel gesture stops the recording and discards it; the stop request below keeps
            // it for sending.
            handleMotionEventActionUp(true);
        }

        @Override
        public void OnVoiceRcdStopRequest() {
            handleMotionEventActionUp(false);
        }

        @Override
        public void OnSendTextMessageRequest(CharSequence text) {

            if ((text != null && text.toString().trim().startsWith("starttest://"))
                    || (text != null && text.toString().trim().startsWith("endtest://"))) {

            }
            else {
                if ((text != null && text.toString().trim().startsWith("startmcmmessage://"))) {
                    handleSendeMcmMsgTest(text.toString().substring("startmcmmessage://".length()));
                }
                // 发送文本消息
                handleSendTextMessage(text);
            }
        }

        @Override
        public void OnUpdateTextOutBoxRequest(CharSequence text) {

        }

        @Override
        public void OnSendCustomEmojiRequest(int emojiid, String key) {

        }

        @Override
        public void OnEmojiDelRequest() {

        }

        @Override
        public void OnInEditMode() {

        }

        @Override
        public void onPause() {
            // Leaving the footer stops voice playback and the playing row's animation.
            stopPlayVoice();
            if(mVoiceTextView != null) {
                mVoiceTextView.stopAnim();
            }
        }

        @Override
        public void onResume() {

        }

        @Override
        public void release() {
            // Drops the references to the activity, the pending message and the lock.
            mActivity = null;
            mPreMessage = null;
            mLock = null;

        }

        /**
         * 松开手指或取消录音的操作
         *
         * @param doCancle true取消录音
         */
        private void handleMotionEventActionUp(boolean doCancle) {
            // Release or cancel only acts while a recording is running.
            if (getRecordState() == RECORD_ING) {
                doVoiceRecordAction(doCancle);
            }
        }
        
        /**
         * 停止录音并处理录音结果
         *
         * @param doCancle true取消录音
         */
        private void doVoiceRecordAction(boolean doCancle) {
            // Stop is requested on the voice thread; completion, the amplitude callback or the
            // one-second fallback then call doProcesOperationRecordOver, and the state check there
            // lets only the first of them act.
            final boolean cancleVoice =doCancle ;
            if (mChatManager != null) {
                mVoiceHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        debug("handleMotionEventActionUp stop normal record");
                        // Setting the flag before stopping lets the amplitude callback and the
                        // fallback know a release has happened.
                        isOnTouchUp =true;
                        doCancelResult = doCancle;
                        mChatManager.stopVoiceRecording(new ECChatManager.OnStopVoiceRecordingListener() {
                            @Override
                            public void onRecordingComplete() {
                                isOnTouchUp = false;
                                doProcesOperationRecordOver(cancleVoice);
                            }
                        });
                    }
                });
                
                // If the SDK's completion callback has not come within 1000 ms, this finishes the
                // recording from the main thread anyway.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(isOnTouchUp){
                            doProcesOperationRecordOver(cancleVoice);
                        }
                    }
                }, 1000);
            }
        }

        /**
         * 录音发送
         *
         * @param cancle true取消，false发送
         */
        protected void doProcesOperationRecordOver(final boolean cancle) {
            // All finishing routes run on the main thread, so only the first one acts.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // Calls from other threads are reposted to the main thread through mHandler; if
                // the screen is already destroyed the handler is null and the call is dropped.
                final Handler handler = mHandler;
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            doProcesOperationRecordOver(cancle);
                        }
                    });
                }
                return;
            }
            // 仅在录音中时处理
            if (getRecordState() == RECORD_ING) {
                // A recording counts as too short when its file is missing or its length times
                // 1000 is under 1000, so a length of 0 is short and 1 is not; isRecordAndSend
                // skips the length check.
                boolean isShort = false;
                File amrFile = new File(SDCardUtils.getVoicePathName(ChattingActivity.this), mAmrPathName);
                if (amrFile.exists()) {
                    mVoiceRecodeTime = ImUtils.calculateVoiceTime(amrFile.getAbsolutePath());
                    isShort = isRecordAndSend ? false : mVoiceRecodeTime * 1000 < 1000;
                }
                else {
                    isShort = true;
                }

                // Going back to idle here makes every later finish call for the same recording do
                // nothing.
                setRecordState(RECORD_IDLE);
                isOnTouchUp = false;
                if (mChattingFooter != null) {
                    // A too-short recording that was not cancelled shows the too-short popup and
                    // returns without sending.
                    if (isShort && !cancle) {
                        mChattingFooter.tooShortPopuWindow();
                        return;
                    }
                    else {
                        mChattingFooter.dismissPopuWindow();
                    }
                }

                // Sending needs both an uncancelled recording and the message built on the voice
                // thread. Otherwise the file is deleted and the duration reset to 0.
                if (!cancle && mPreMessage != null) {
                    // When isRecordAndSend is true nothing is sent here.
                    try {
                        if (!isRecordAndSend) {
                            ECVoiceMessageBody msgBody = (ECVoiceMessageBody) mPreMessage.getBody();
                            // The duration is written into the body only now, since the message
                            // was built with 0 before recording.
                            msgBody.setDuration(mVoiceRecodeTime);// 更新时长
                            ImMessage imMessage = new ImMessage();
                            // The SDK message is converted into an ImMessage, shown at once,
                            // stored with its binding id, then sent; a database error while
                            // storing is logged and sending still goes ahead.
                            IMChattingHelper.getInstance().generateImMessage(mPreMessage, imMessage);
                            addMessage(imMessage);
                            try {
                                IMDbHelper.saveBindingId(BaseApplication.getInstance().getMemberDbUtils(), imMessage);
                            }
                            catch (DbException e) {
                                e.printStackTrace();
                            }
                            IMChattingHelper.sendECMessage(mPreMessage, imMessage);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // Cancelled recordings, and those without a prepared message, have their file
                    // deleted and the duration reset.
                    amrFile.delete();
                    mVoiceRecodeTime = 0;
                }
            }
        }

        public int getRecordState() {
            // Locks on mLock so the voice thread and the main thread see the same state.
            synchronized (mLock) {
                return mRecordState;
            }
        }

        public void setRecordState(int stat) {
            synchronized (mLock) {
                this.mRecordState = stat;
            }
        }
    }

    /**
     * A Long event empties the message list and refreshes the view.
     */
    @Subscribe
    public void onEventMainThread(Long actid) {
        mMessages.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; cancelled pickers do nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE:
                    // 获取图片路径列表
                    List<String> list = data.getStringArrayListExtra("select_result");
                    // Exactly one selected image is accepted; it is compressed into a new PNG in
                    // the IM folder named by the current time, and that copy is what is sent.
                    if (list != null && list.size() == 1) {
                        final String path = SDCardUtils.getImFolderPath() + System.currentTimeMillis() + ".png";
                        ImUtils.compressImage(list.get(0), path);
                        ECMessage message = ECMessage.createECMessage(ECMessage.Type.IMAGE);
                        ECImageMessageBody imgBody = new ECImageMessageBody();
                        String fileName = getMessageFileName(path);
                        // A file name is needed to fill the body; getMessageFileName returns null
                        // only when the last "/" is the first character.
                        if (fileName != null) {
                            imgBody.setFileName(fileName);
                            String fileExt = getMessageFileExt(fileName);
                            imgBody.setFileExt(fileExt);
                            imgBody.setLocalUrl(path);
                            File file = new File(path);
                            imgBody.setLength(file.length());
                            message.setBody(imgBody);
                            debug("path = " + path + " ,fileName=" + fileName);
                            IMChattingHelper.getInstance().sendFileMessage(mToId, path, message);

                        }
                    }
                    break;
                case REQUEST_FILE: //从文档管理选择文件，获取返回
                    String filePath = data.getStringExtra("data");
                    // 过滤掉大于30M的文件
                    if (SDCardUtils.getFileMBSize(filePath) > 30){
                        // Files over 30 MB, as reported by getFileMBSize, are refused with a
                        // toast; others are sent from their original path without copying.
                        Toast.makeText(this, "文件不可以超过30MB", Toast.LENGTH_SHORT).show();
                    } else{
                        debug("REQUEST_FILE path = " + filePath);
                        ECMessage message = ECMessage.createECMessage(ECMessage.Type.FILE);
                        ECFileMessageBody fileBody = new ECFileMessageBody();
                        String fileName = getMessageFileName(filePath);
                        if (fileName != null) {
                            fileBody.setFileName(fileName);
                            String fileExt = getMessageFileExt(fileName);
                            fileBody.setFileExt(fileExt);
                            fileBody.setLocalUrl(filePath);
                            File file = new File(filePath);
                            fileBody.setLength(file.length());
                            message.setBody(fileBody);
                            debug("filePath = " + filePath + " ,fileName=" + fileName);
                            IMChattingHelper.getInstance().sendFileMessage(mToId, filePath, message);
                        }
                    }

                    break;
                default:
                    break;
            }


        }
    }

    /**
     * Returns the text after the last dot: "report.pdf" gives "pdf"; with no dot lastIndexOf is
     * -1, so the whole name is returned, for example "README" stays "README".
     */
    private String getMessageFileExt(String fileName) {
        int index = fileName.lastIndexOf(".");
        String fileExt = fileName.substring(index + 1);
        if (fileExt == null) {
            fileExt = "";
        }
        return fileExt;
    }

    /**
     * Returns the text after the last "/": "/sdcard/im/a.png" gives "a.png"; a path with no "/" is
     * returned whole, and one whose only "/" is at index 0, such as "/a.png", gives null.
     */
    private String getMessageFileName(String filePath) {
        int index = filePath.lastIndexOf("/");
        String fileName = null;
        if (index != 0) {
            fileName = filePath.substring(index + 1);
        }
        return fileName;
    }

    /**
     * A Double event reloads this chat's group from the database and refreshes the title, for
     * example after the group is renamed.
     */
    @Subscribe
    public void onEventMainThread(Double groupId) {
        try {
            mGroup = IMDbHelper.loadGroupByImId(mToId);
            txtTitle.setText(String.valueOf(mGroup.getGroup_name()));
        }
        catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * A Float event closes this screen.
     */
    @Subscribe
    public void onEventMainThread(Float actid) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops any playing voice clip and its row animation.
        stopPlayVoice();
        if(mVoiceTextView != null) {
            mVoiceTextView.stopAnim();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the SDK helper has flagged that this account was kicked off, the kick dialog is shown
        // on return to the screen.
        if (YunSDKCoreHelper.getInstance().mKickOff) {
            showKickDialog();
        }
    }

    /**
     * The dialog is created once and re-shown only when not already visible; confirming clears
     * local member, schedule, notification, login, member-selection and email data, logs out of
     * the SDK, broadcasts a stop action, opens the login screen and finishes every registered
     * activity.
     */
    private void showKickDialog() {
        if (mConfirmKickDialog == null) {
            mConfirmKickDialog = ConfirmDialog.newInstance(R.layout.confirm_dialog_kick, false,
                    new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mConfirmKickDialog.dismiss();
                            try {
                                DbUtil.deletePersonsTable(ChattingActivity.this);
                                DbHelper.deleteAllEvent(BaseApplication.getInstance().mSchedulUtils);
                            }
                            catch (DbException e) {
                                e.printStackTrace();
                            }
                            YunSDKCoreHelper.getInstance().logout();
                            NotificationUtil.getInstance(ChattingActivity.this).clearAllNotifications();
                            Login_util.getInstance().loginOut(ChattingActivity.this);
                            Cakecontrol.clearMembersData(ChattingActivity.this);
                            Preference.clearEmailAddress(ChattingActivity.this);
                            sendBroadcast(new Intent("android.intent.action.stopself"));
                            Intent intent = new Intent(ChattingActivity.this, Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            ActivityTransitionUtils.slideHorizontalEnter(ChattingActivity.this);
                            finish();
                            ActivityManager.getInstant().finishAll();
                        }
                    });
            mConfirmKickDialog.show(getSupportFragmentManager(), "kick");
        }
        else if (!mConfirmKickDialog.isVisible()) {
            mConfirmKickDialog.show(getSupportFragmentManager(), "kick");
        }
    }

    /**
     * Posts the login token and group id to the group search address; a reply with code 0 and
     * non-empty data is parsed into a Group, shown in the title and saved locally, while failures
     * and parse or database errors are only logged or ignored.
     */
    private void getGroupInfo(String groupID) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", Login_util.getInstance().getToken(BaseApplication.getInstance()));
        params.addBodyParameter("im_group_id", groupID);
        BaseApplication.getInstance().getHttpUtils()
                .send(HttpRequest.HttpMethod.POST, HttpAddress.GROUP_SEARCH, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo.result != null || responseInfo.statusCode == 200) {
                            debug("getGroupByImGroupId result = " + responseInfo.result);
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                int code = jsonObject.getInt("code");
                                if (code == 0) {
                                    String data = jsonObject.getString("data");
                                    // An empty string or "[]" means the server found no group, and
                                    // nothing is changed.
                                    if (data != null && !"[]".equals(data) && !"".equals(data)) {
                                        Group group = Group.json2Obj(data);
                                        if (group != null) {
                                            mGroup = group;

                                            txtTitle.setText(String.valueOf(mGroup.getGroup_name()));
                                        }
                                        IMDbHelper.saveOrUpdate(BaseApplication.getInstance().getMemberDbUtils(),
                                                group);

                                    }
                                }
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                            catch (DbException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
    }

    /**
     * A String event only redraws the list so rows pick up changed message states.
     */
    @Subscribe
    public void onEventMainThread(String msgId) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the footer menu, then the face panel; only when neither is open does
        // it start the home screen, and this screen is not finished here.
        if (mFooterMenu.getVisibility() == View.VISIBLE) {
            mFooterMenu.setVisibility(View.GONE);
        }
        else if (mFaceLayout.getVisibility() == View.VISIBLE) {
            mFaceView.setVisiable(View.GONE, null);
        }
        else {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }
    }
}
