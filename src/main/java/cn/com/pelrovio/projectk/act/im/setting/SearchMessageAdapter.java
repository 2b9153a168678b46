/*
 * Lists message search results, one row per message, with the sender's avatar, name, message text
 * and time. getItemResource names the row layout, and getItemView fills the given row view for one
 * position.
 */
package cn.com.pelrovio.projectk.act.im.setting;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.im.base.SimpleBaseAdapter;
import cn.com.pelrovio.projectk.domain.ImMessage;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

import java.util.List;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

public class SearchMessageAdapter extends SimpleBaseAdapter<ImMessage> {
    public SearchMessageAdapter(Context context, List<ImMessage> baseModelList) {
        super(context, baseModelList);
    }

    @Override
    public View getItemView(int position, View convertView) {
        ImageView imgAvatar = ViewHolderUtils.get(convertView, R.id.img_avatar);
        TextView txtTitle = ViewHolderUtils.get(convertView, R.id.txt_title);
        TextView txtDate = ViewHolderUtils.get(convertView, R.id.txt_date);
        TextView txtContent = ViewHolderUtils.get(convertView, R.id.txt_content);
        ImMessage imMessage = getItem(position);
        // The time is shown as fixed UTC+8 wall time whatever the device zone, so a value of 0
        // epoch millis shows as 01-01 08:00.
        LocalDateTime dateTime = new LocalDateTime(imMessage.getDateTime(), DateTimeZone.forOffsetHours(8));

        // The avatar string goes to the image loader as it is, with options built around the
        // default avatar drawable.
        BaseApplication.getImageLoader().displayImage(imMessage.getAvatar(), imgAvatar, BaseApplication.getImageOptions(R.drawable.user_default_avator));
        txtTitle.setText(imMessage.getSenderName());
        txtContent.setText(imMessage.getText());
        txtDate.setText(dateTime.toString("MM-dd HH:mm"));
        return convertView;
    }

    @Override
    public int getItemResource() {
        return R.layout.search_message_list_item;
    }
}
