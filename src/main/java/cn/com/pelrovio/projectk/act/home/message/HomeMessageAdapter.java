/*
 * Builds each row of the home conversation list from an ImMessageItem: a relative date, an avatar,
 * a title, the last message and an unread badge. Rows whose senderId is "0" are app channels;
 * comparing toId with the AppId ids picks a fixed title and icon for them. Any other row is a
 * group chat when toId starts with G in either case, or a one-to-one chat otherwise. Its avatar
 * comes from the group or member record loaded through IMDbHelper. getItemViewType splits rows
 * into read and unread kinds, which getViewTypeCount declares as two.
 */
package cn.com.pelrovio.projectk.act.home.message;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.im.base.SimpleBaseAdapter;
import cn.com.pelrovio.projectk.act.im.utils.ExpressionUtils;
import cn.com.pelrovio.projectk.constants.AppId;
import cn.com.pelrovio.projectk.domain.Group;
import cn.com.pelrovio.projectk.domain.ImMessageItem;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.util.AvatarUtils;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

import com.lidroid.xutils.exception.DbException;

import java.util.List;
import java.util.regex.Pattern;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

/**
 * 消息列表
 */
public class HomeMessageAdapter extends SimpleBaseAdapter<ImMessageItem> {
    /* 表情正则表达式 */
    Pattern pattern = Pattern.compile("<KK.*?KK>");

    public HomeMessageAdapter(Context context, List<ImMessageItem> items) {
        super(context, items);
    }

    @Override
    public View getItemView(int position, View convertView) {
        ImageView imgAvatar = (ImageView) ViewHolderUtils.get(convertView, R.id.img_avatar);
        ImageView imgSilence = (ImageView) ViewHolderUtils.get(convertView, R.id.img_silence);
        TextView txtTitle = (TextView) ViewHolderUtils.get(convertView, R.id.txt_title);
        TextView txtDate = (TextView) ViewHolderUtils.get(convertView, R.id.txt_date);
        TextView txtContent = (TextView) ViewHolderUtils.get(convertView, R.id.txt_content);
        // 未读颜色提示
        TextView txtCircle = (TextView) ViewHolderUtils.get(convertView, R.id.txt_circle_red);
        View circle = ViewHolderUtils.get(convertView, R.id.circle_red);
        ImMessageItem item = getItem(position);
        // The today, yesterday and day-before labels are measured from when the row is drawn, in UTC+8.
        LocalDateTime now = LocalDateTime.now(DateTimeZone.forOffsetHours(8));
        // getDateTime is in seconds, hence the factor 1000L; the long literal keeps the product in
        // long arithmetic.
        LocalDateTime time = new LocalDateTime(item.getDateTime() * 1000L, DateTimeZone.forOffsetHours(8));
        // Labels compare day-of-year within the same calendar year only. A message on day 100
        // viewed on day 101 shows 昨天, and viewed on day 102 shows 前天. One from the last days of
        // the previous year falls through to the MM-dd form.
        if (time.getYear() == now.getYear() && time.getDayOfYear() == now.getDayOfYear()) {
            txtDate.setText(time.toString("HH:mm"));
        } else if (time.getYear() == now.getYear() && time.getDayOfYear() + 1 == now.getDayOfYear()) {
            txtDate.setText("昨天");
        } else if (time.getYear() == now.getYear() && time.getDayOfYear() + 2 == now.getDayOfYear()) {
            txtDate.setText("前天");
        } else {
            txtDate.setText(time.toString("MM-dd"));
        }

        String toId = item.getToId();
        // senderId "0" marks an app notification channel, and these rows never show the
        // do-not-disturb icon.
        if ("0".equals(item.getSenderId())) {
            imgSilence.setVisibility(View.GONE);
            String title = null;
            if (String.valueOf(AppId.MEETING.getId()).equals(toId)) {
                title = "会议";
                imgAvatar.setImageResource(R.drawable.message_meeting);
            } else if (String.valueOf(AppId.SCHEDULE.getId()).equals(toId)) {
                title = "日程";
                imgAvatar.setImageResource(R.drawable.message_schedule);
            } else if (String.valueOf(AppId.DOC.getId()).equals(toId)) {
                title = "文档";
                imgAvatar.setImageResource(R.drawable.message_doc);
            } else if (String.valueOf(AppId.EXAM.getId()).equals(toId)) {
                title = "考试";
                imgAvatar.setImageResource(R.drawable.message_exam);
            } else if (String.valueOf(AppId.NOTICE.getId()).equals(toId)) {
                title = "公告";
                imgAvatar.setImageResource(R.drawable.message_notice);
            } else if (String.valueOf(AppId.WEILIAO.getId()).equals(toId)) {
                title = AppId.WEILIAO.getName();
                imgAvatar.setImageResource(R.drawable.message_weiliao);
            }
            if (item.getUnreadNum() != 0) {
                circle.setVisibility(View.GONE);
                txtCircle.setVisibility(View.VISIBLE);
                // The count is shown as digits only up to two characters: 99 shows "99", while 100
                // shows "...".
                if (String.valueOf(item.getUnreadNum()).length() > 2) {
                    txtCircle.setText("...");
                } else {
                    txtCircle.setText(String.valueOf(item.getUnreadNum()));
                }
            }

            // The title is wrapped in a font tag and parsed by Html.fromHtml to colour it. The app
            // row's last message is set as plain text without expression parsing.
            txtTitle.setText(Html.fromHtml(new StringBuilder().append("<font color='#4D6AA1'>").append(title).append("</font>").toString()));
            txtContent.setText(item.getLastMessage());
        } else {
            // toUpperCase makes both "g" and "G" prefixes count as group ids.
            if (toId.toUpperCase().startsWith("G")) {
                // 显示群头像
                try {
                    Group group = IMDbHelper.loadGroupByImId(toId);
                    if (group != null) {
                        String avatarUrl = AvatarUtils.getAvatarUrl(group.getGroup_logo());
                        // The default avatar drawable is passed into the image options. A missing
                        // group record or a DbException sets that drawable directly instead.
                        BaseApplication.getImageLoader().displayImage(avatarUrl, imgAvatar,
                                BaseApplication.getImageOptions(R.drawable.user_default_avator));
                    } else {
                        imgAvatar.setImageResource(R.drawable.user_default_avator);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                    imgAvatar.setImageResource(R.drawable.user_default_avator);
                }
            } else {
                try {
                    Member_id_info member = IMDbHelper.loadMemberById(toId);
                    if (member != null) {
                        String avatarUrl = AvatarUtils.getAvatarUrl(member.getAvatar());
                        BaseApplication.getImageLoader().displayImage(avatarUrl, imgAvatar,
                                BaseApplication.getImageOptions(R.drawable.user_default_avator));
                    } else {
                        imgAvatar.setImageResource(R.drawable.user_default_avator);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                    imgAvatar.setImageResource(R.drawable.user_default_avator);
                }
            }
            txtTitle.setText(item.getName());

            String content = item.getLastMessage();
            // A null last message becomes empty so ExpressionUtils gets a string. If the parsing
            // throws, the content view keeps whatever text it already had.
            content = content == null ? "" : content;
            try {
                SpannableString expressionText = ExpressionUtils.getExpressionText(content, mContext);
                txtContent.setText(expressionText);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 免打扰
            if (item.getSilence() == 1) {
                // With unread messages, a silenced chat shows the icon and a plain dot instead of
                // the count.
                imgSilence.setVisibility(View.VISIBLE);
                if (item.getUnreadNum() != 0) {
                    circle.setVisibility(View.VISIBLE);
                    txtCircle.setVisibility(View.GONE);
                }
            } else {
                imgSilence.setVisibility(View.GONE);
                if (item.getUnreadNum() != 0) {
                    circle.setVisibility(View.GONE);
                    txtCircle.setVisibility(View.VISIBLE);
                    if (String.valueOf(item.getUnreadNum()).length() > 2) {
                        txtCircle.setText("...");
                    } else {
                        txtCircle.setText(String.valueOf(item.getUnreadNum()));
                    }
                }
            }
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        ImMessageItem item = mItems.get(position);
        // Unread rows are type 1 and the rest type 0, so a recycled row is reused only for a row
        // in the same read state. getViewTypeCount must stay at 2 to cover both values.
        return (item.getUnreadNum() == 0) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemResource() {
        return R.layout.home_message_item;
    }

}
