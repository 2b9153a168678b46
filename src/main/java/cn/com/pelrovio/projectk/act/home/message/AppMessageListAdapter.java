/*
 * Renders stored app notifications as list rows, each with a local timestamp, a send date, and a
 * title and body built from the message's JSON payload. The adapter holds the caller's list itself
 * rather than a copy, so rows follow changes the activity makes to that list. getView reuses a
 * recycled row when given one and looks up its four text views through ViewHolderUtils. It then
 * fills them from the ImMessage at that position, switching the wording on the message's app id
 * and, for documents and the colleague feed, on the outer type_id.
 */
package cn.com.pelrovio.projectk.act.home.message;

import android.content.Context;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelrovio.projectk.constants.AppId;
import cn.com.pelrovio.projectk.domain.ImMessage;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP 消息列表Adapter
 */
public class AppMessageListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The initial empty list is replaced by the constructor's argument, so a null argument leaves
     * this field null, and getCount then reports 0.
     */
    private List<ImMessage> mImMessage = new ArrayList<ImMessage>();
    /**
     * When true, the row's local-time view is hidden; otherwise it shows the message's stored
     * time.
     */
    private boolean isHistory;

    public AppMessageListAdapter(Context context, List<ImMessage> imMessage) {
        this.mContext = context;
        this.mImMessage = imMessage;
    }

    @Override
    public int getCount() {
        return mImMessage == null ? 0 : mImMessage.size();
    }

    @Override
    public ImMessage getItem(int position) {
        // There is no null or range check here; the list view asks only for positions below
        // getCount.
        return mImMessage.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent with attachToRoot false, so the list view can add the
            // row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.app_message_list_item, parent, false);
        }
        TextView txtMsgTime = (TextView) ViewHolderUtils.get(convertView, R.id.txt_msg_time);
        TextView txtTile = (TextView) ViewHolderUtils.get(convertView, R.id.txt_title);
        TextView txtDate = (TextView) ViewHolderUtils.get(convertView, R.id.txt_date);
        TextView txtContent = (TextView) ViewHolderUtils.get(convertView, R.id.txt_content);

        ImMessage imMessage = getItem(position);

        if (isHistory) {
            txtMsgTime.setVisibility(View.GONE);
        } else {
            txtMsgTime.setVisibility(View.VISIBLE);

            // 计算时间
            long msgTime = imMessage.getDateTime();
            Time time = new Time();
            // getDateTime is passed to Time.set as milliseconds as it stands, while send_time
            // below is first scaled from seconds.
            time.set(msgTime);
            txtMsgTime.setText(time.format("%Y-%m-%d %H:%M"));
        }

        try {
            JSONObject jsonObject = new JSONObject(imMessage.getJsonData());
            JSONObject msgJsonObject = jsonObject.getJSONObject("message");

            // send_time is in seconds, and multiplying by 1000 gives the milliseconds Time.set
            // expects; for example, 1500 becomes 1500000.
            long sendTime = jsonObject.getLong("send_time") * 1000;
            Time time = new Time();
            time.set(sendTime);
            txtDate.setText(time.format("%Y-%m-%d %H:%M"));

            // The wording branch uses the message's own appId field, not anything in the JSON.
            int appId = imMessage.getAppId();

            StringBuilder content = new StringBuilder();
            // Fields read with getString throw when absent, which sends control to the catch block
            // that blanks the row's title and body.
            if (appId == AppId.MEETING.getId()) {
                txtTile.setText("会议提醒");
                content.append("“").append(msgJsonObject.getString("title")).append("”");
                content.append("\n");
                content.append("时间: ");
                content.append(msgJsonObject.getString("add_date"));
                content.append("\n");
                content.append("方式: ");
                content.append(msgJsonObject.getString("meeting_type_name"));
                content.append("\n");
                content.append("地点: ");
                content.append(msgJsonObject.getString("meeting_address"));
            } else if (appId == AppId.DOC.getId()) {
                txtTile.setText("新文档通知");
                content.append(msgJsonObject.getString("member_name"));
                // type_id 1 is a personal document and 2 a public one; the document's name follows in
                // quotes.
                switch (jsonObject.getInt("type_id")) {
                    case 1:
                        content.append("给你共享了个人文档“");
                        break;
                    case 2:
                        content.append("给你共享了公共文档“");
                        break;
                }
                // An unlisted type_id adds no phrase, so the quoted name follows the member name
                // directly.
                content.append(msgJsonObject.getString("documents_name")).append("”");
            } else if (appId == AppId.SCHEDULE.getId()) {
                txtTile.setText("日程提醒");
                content.append("时间: ");
                content.append(msgJsonObject.getString("start_time"));
                content.append("~");
                content.append(msgJsonObject.getString("end_time"));
                content.append("\n");
                content.append("内容: ");
                content.append(msgJsonObject.getString("title"));
            } else if (appId == AppId.NOTICE.getId()) {
                txtTile.setText("新公告通知");
                content.append(msgJsonObject.getString("title"));
                content.append("\n");
                content.append(msgJsonObject.getString("content"));
            } else if (appId == AppId.EXAM.getId()) {
                txtTile.setText("新考试通知");
                // optString returns an empty string for a missing key, so an exam row still
                // renders with a blank name or date instead of being cleared.
                content.append(msgJsonObject.optString("test_name"));
                content.append("\n");
                content.append("考试时间: ");
                content.append(msgJsonObject.optString("date"));
            } else if (appId == AppId.WEILIAO.getId()) {
                txtTile.setText("新同事圈消息");
                content.append(msgJsonObject.optString("member_name"));
                // type_id picks the action phrase. Only case 5 reads a further field, and an
                // unlisted id leaves just the member name.
                switch (jsonObject.getInt("type_id")) {
                    case 1:
                        content.append("评论了你的微聊。");
                        break;
                    case 2:
                        content.append("回复了你的评论。");
                        break;
                    case 3:
                        content.append("在微聊中提到了你。");
                        break;
                    case 4:
                        content.append("转发了我的微聊。");
                        break;
                    case 5:
                        content.append("发起了一个投票:");
                        content.append(msgJsonObject.getString("content"));
                        break;
                }
            }
            // This line is reached only when every required field parsed. After a JSONException,
            // the title and content views are cleared.
            txtContent.setText(content.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            txtTile.setText("");
            txtContent.setText("");
        }
        return convertView;
    }
}
