/*
 * Shows the stored app notifications for one app channel and opens the matching detail screen when
 * a row is tapped. The ImMessageItem passed in the intent under "im_message_item" supplies the app
 * id as its toId, which drives both the database query in initData and the title in
 * setActionBarTitle. The activity and AppMessageListAdapter share one list object: initData
 * refills it from IMDbHelper before the adapter is attached, so no change notification is needed.
 * initVariable has to run before initData and setActionBarTitle, since they read mImMessageItem
 * and initData attaches mAdapter.
 */
package cn.com.pelrovio.projectk.act.home.message;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.pelrovio.projectk.act.document.AllDocumentListActivity;
import cn.com.pelrovio.projectk.act.document.DocumentDetaiCannotShowlActivity;
import cn.com.pelrovio.projectk.act.document.DocumentLoadActivity;
import cn.com.pelrovio.projectk.act.document.MusicLoadActivity;
import cn.com.pelrovio.projectk.act.document.ShowImageViewActivity;
import cn.com.pelrovio.projectk.act.document.VideoLoadActivity;
import cn.com.pelrovio.projectk.act.im.base.FrameActivity;
import cn.com.pelrovio.projectk.act.meetingmanager1.MeetingDetailActivity;
import cn.com.pelrovio.projectk.act.notice.NoticeCreateNewActivity;
import cn.com.pelrovio.projectk.act.schedule2.ScheduleDetailActivity2;
import cn.com.pelrovio.projectk.act.small_talk.SmallTalkDetailActivity;
import cn.com.pelrovio.projectk.act.test.TestDetailCreatActivity;
import cn.com.pelrovio.projectk.constants.AppId;
import cn.com.pelrovio.projectk.domain.ImMessage;
import cn.com.pelrovio.projectk.domain.ImMessageItem;
import cn.com.pelrovio.projectk.util.ActivityTransitionUtils;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.xinwang.projectk.act.R;

import com.google.common.collect.Lists;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP消息列表
 */
public class AppMessageListActivity extends FrameActivity {
    /**
     * Handed to the adapter by reference in initVariable, so clearing and refilling this list
     * changes what the list view shows.
     */
    private List<ImMessage> mImMessages = Lists.newArrayList();
    private AppMessageListAdapter mAdapter;
    @Bind(R.id.listview)
    ListView mListView;
    private ImMessageItem mImMessageItem;

    @Override
    protected void initView() {

    }

    @Override
    protected void initVariable() {
        // Must be present: initData and setActionBarTitle call getToId on it without a null check.
        mImMessageItem = getIntent().getParcelableExtra("im_message_item");
        mAdapter = new AppMessageListAdapter(this, mImMessages);
    }

    @Override
    protected int getOptionsMenu1() {
        return 0;
    }

    @Override
    protected int getOptionsMenu2() {
        return 0;
    }

    @Override
    protected int getContentView() {
        return R.layout.app_message_list_layout;
    }

    @Override
    protected void initData() {
        try {
            // The query key is the item's toId string, the same value setActionBarTitle compares
            // with the AppId ids.
            List<ImMessage> imMessages = IMDbHelper.loadImMessageByAppId(mImMessageItem.getToId());
            // A null or empty result keeps the list as it was, which on first load is empty. A
            // DbException is only logged, and the list view is still given the adapter.
            if (imMessages != null && imMessages.size() != 0) {
                mImMessages.clear();
                mImMessages.addAll(imMessages);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Attached after the list is filled, so the first layout already sees the loaded rows.
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into the shared list, since the adapter returns
                // items by position.
                ImMessage imMessage = mAdapter.getItem(position);
                int appId = imMessage.getAppId();
                try {
                    // Each stored message keeps its payload as JSON, with the per-app fields under
                    // "message". A missing key or bad JSON throws JSONException before any
                    // startActivity, so that row opens nothing and the error is only logged.
                    JSONObject jsonObject = new JSONObject(imMessage.getJsonData());
                    JSONObject msgJsonObject = jsonObject.getJSONObject("message");
                    // The branch is chosen by the message's own appId, not the screen's toId. An
                    // id with no branch here does nothing on tap.
                    if (appId == AppId.MEETING.getId()) {
                        Intent intent = new Intent(AppMessageListActivity.this, MeetingDetailActivity.class);
                        intent.putExtra("meeting_id", msgJsonObject.getInt("meeting_id"));
                        startActivity(intent);
                    } else if (appId == AppId.NOTICE.getId()) {
                        Intent intent = new Intent(AppMessageListActivity.this, NoticeCreateNewActivity.class);
                        intent.putExtra("announce_id", msgJsonObject.getString("announce_id"));
                        intent.putExtra("member_name", msgJsonObject.getString("member_name"));
                        startActivity(intent);
                    } else if (appId == AppId.DOC.getId()) {
                        // is_folder 0 means a single file, for which a viewer is picked. Any other
                        // value opens the folder listing instead.
                        int isFolder = msgJsonObject.getInt("is_folder");
                        if (isFolder == 0) {
                            Intent intent = new Intent();
                            String documentName = msgJsonObject.getString("documents_name");
                            intent.putExtra("document_id", msgJsonObject.getString("documents_id"));
                            // The viewer is chosen by the name's suffix, compared exactly as
                            // written. For example, "report.docx" ends with "docx" and goes to
                            // DocumentLoadActivity, and "song.mp3" goes to MusicLoadActivity. A
                            // name matching none of the lists goes to
                            // DocumentDetaiCannotShowlActivity.
                            if (documentName.endsWith("wps") || documentName.endsWith("txt")
                                    || documentName.endsWith("doc") || documentName.endsWith("docx")
                                    || documentName.endsWith("pptx") || documentName.endsWith("ppt")
                                    || documentName.endsWith("xls") || documentName.endsWith("xlsx")
                                    || documentName.endsWith("pdf")) {
                                intent.setClass(AppMessageListActivity.this, DocumentLoadActivity.class);
                            } else if (documentName.endsWith("mp3")) {
                                intent.setClass(AppMessageListActivity.this, MusicLoadActivity.class);
                            } else if (documentName.endsWith("mp4") || documentName.endsWith("3gp")
                                    || documentName.endsWith("avi") || documentName.endsWith("flv")
                                    || documentName.endsWith("rmvb")) {
                                intent.setClass(AppMessageListActivity.this, VideoLoadActivity.class);
                            } else if (documentName.endsWith("jpg") || documentName.endsWith("jpeg")
                                    || documentName.endsWith("png") || documentName.endsWith("gif")
                                    || documentName.endsWith("bmp")) {
                                intent.setClass(AppMessageListActivity.this, ShowImageViewActivity.class);
                            } else {
                                intent.setClass(AppMessageListActivity.this, DocumentDetaiCannotShowlActivity.class);
                            }
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(AppMessageListActivity.this, AllDocumentListActivity.class);
                            // Here documents_id is read as an int and type_id comes from the outer
                            // object. The file branch instead passes documents_id as a string.
                            intent.putExtra("folder_id", msgJsonObject.getInt("documents_id"));
                            intent.putExtra("type", jsonObject.getInt("type_id"));
                            intent.putExtra("document_name", msgJsonObject.getString("documents_name"));
                            startActivity(intent);
                        }
                    } else if (appId == AppId.SCHEDULE.getId()) {
                        Intent intent = new Intent(AppMessageListActivity.this, ScheduleDetailActivity2.class);
                        intent.putExtra("calendar_id", msgJsonObject.getInt("calendar_id"));
                        startActivity(intent);
                    } else if (appId == AppId.EXAM.getId()) {
                        Intent intent = new Intent(AppMessageListActivity.this, TestDetailCreatActivity.class);
                        intent.putExtra("test_id", msgJsonObject.getInt("test_id"));
                        startActivity(intent);
                    } else if (appId == AppId.WEILIAO.getId()) {
                        Intent intent = new Intent(AppMessageListActivity.this, SmallTalkDetailActivity.class);
                        intent.putExtra("ichat_id", msgJsonObject.getInt("ichat_id"));
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected int getActionBarLeft() {
        return R.drawable.ic_back;
    }

    @Override
    protected void onOptionsMenu1Click() {

    }

    @Override
    protected void onOptionsMenu2Click() {

    }

    @Override
    protected void onActionBarLeftClick() {
        // Goes through onBackPressed so the left action-bar button gets the same exit handling as
        // the system back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit transition helper is called after super.onBackPressed has begun closing the
        // activity.
        ActivityTransitionUtils.slideHorizontalExit(this);
    }

    @Override
    protected void setActionBarTitle(TextView mTxtTitle) {
        // toId is a String, so each int id is turned into text before comparing. Ids with no
        // branch here leave the title unchanged.
        String appId = mImMessageItem.getToId();
        if (String.valueOf(AppId.MEETING.getId()).equals(appId)) {
            mTxtTitle.setText(AppId.MEETING.getName());
        } else if (String.valueOf(AppId.SCHEDULE.getId()).equals(appId)) {
            mTxtTitle.setText(AppId.SCHEDULE.getName());
        } else if (String.valueOf(AppId.DOC.getId()).equals(appId)) {
            mTxtTitle.setText(AppId.DOC.getName());
        } else if (String.valueOf(AppId.EXAM.getId()).equals(appId)) {
            mTxtTitle.setText(AppId.EXAM.getName());
        } else if (String.valueOf(AppId.NOTICE.getId()).equals(appId)) {
            mTxtTitle.setText(AppId.NOTICE.getName());
        } else if (String.valueOf(AppId.WEILIAO.getId()).equals(appId)) {
            mTxtTitle.setText(AppId.WEILIAO.getName());
        }
    }
}
