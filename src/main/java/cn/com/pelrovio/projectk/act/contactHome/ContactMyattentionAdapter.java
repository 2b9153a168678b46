/*
 * Binds Member_id_info records to contact rows and implements SectionIndexer over each member's
 * sort letter, so a sidebar can jump to the first row for a letter. In type 0 a row shows call and
 * message buttons and a letter header on the first row of each section. In type 1 the header is
 * hidden, and the row shows either an add button or an "already added" status, found by checking
 * the member against friends read from IMDbHelper. The members list is held by reference and
 * replaced through updateListView. Each bind points the aq field at the row being drawn, and
 * addFriends updates views through that same field, so its result lands on the row bound most
 * recently.
 */
package cn.com.pelrovio.projectk.act.contactHome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.act.im.ChattingActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.Basic_Util;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.ImageOptions;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getItem and the section methods read members directly, so every call needs a non-null list.
 */
public class ContactMyattentionAdapter extends BaseAdapter implements SectionIndexer {
    private Context mContext;
    private List<Member_id_info> members;
    private int addOrShowType; // 0 代表显示，1添加

    /**
     * Image settings shared by every row: rounded corners of 10, memory and file caching, and the
     * default avatar when an image can't be shown.
     */
    private ImageOptions options = new ImageOptions();;
    AQuery aq;

    /**
     * This constructor leaves members null, so updateListView must supply a list before the
     * adapter is attached.
     */
    public ContactMyattentionAdapter() {
    }

    public ContactMyattentionAdapter(Context context, List<Member_id_info> members, int type) {
        super();
        mContext = context;
        this.members = members;
        this.addOrShowType = type;

        options.round = 10;
        options.memCache = true;
        options.fileCache = true;
        options.fallback = R.drawable.user_default_avator;
    }

    public int getCount() {
        return members.size();
    }

    public Object getItem(int position) {
        return members.get(position);
    }

    public long getItemId(int position) {
        // Every row reports item id 0.
        return 0;
    }

    /**
     * 适配器显示的内容，有联系人表示的话，会显示头像
     *
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // 找控件
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            convertView = inflater.inflate(R.layout.contact_contact_list_adapter, null);
            holder.name = (TextView) convertView.findViewById(R.id.contact_org_addapter_name);
            holder.person_position = (TextView) convertView.findViewById(R.id.contact_org_addapter_position);

            holder.phone_b = (ImageButton) convertView.findViewById(R.id.contact_org_addapter_phone);
            holder.email_b = (ImageButton) convertView.findViewById(R.id.contact_org_addapter_message);
            holder.catalogTv = (TextView) convertView.findViewById(R.id.catalog);

            // 添加按钮，在某些条件下显示
            holder.add_accept_ibt = (Button) convertView.findViewById(R.id.add_accept_ibt);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A new AQuery is made for each bind and stored in the shared aq field, so later aq.id
        // lookups search this row.
        aq = new AQuery(convertView);
        final Member_id_info member = (Member_id_info) getItem(position);
        String avator = member.getAvatar();
        // Relative avatar paths get the server prefix: "/img/a.png" becomes GL_ADDRESS +
        // "/img/a.png". Null, empty and "http…" values, including https, pass through unchanged.
        if (avator != null && !avator.equals("") && !avator.startsWith("http")) {
            avator = HttpAddress.GL_ADDRESS + avator;
        }

        aq.id(R.id.img_avatar).image(avator, options);
        holder.name.setText(member.getMember_name());
        holder.person_position.setText(member.getPosition_name());
        // Captured for the listeners below. The listeners are set again on every bind, so a
        // recycled view always acts on its current member.
        final String phoneNum = member.getMobile();
        // 打手机 按钮点击事件
        holder.phone_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                intent.setData(Uri.parse("tel:" + phoneNum));
                mContext.startActivity(intent);
            }
        });

        // 发邮件/发信息 按钮点击事件
        holder.email_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no network the phone's SMS app opens for this number. Otherwise in-app chat
                // opens, unless the member is the logged-in user.
                if (!Basic_Util.isNetworkConnected(mContext)) {
                    Uri uri = Uri.parse("smsto:" + phoneNum);
                    Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                    it.putExtra("sms_body", "");
                    mContext.startActivity(it);
                } else {
                    String UserId = member.getMember_id() + "";
                    // The member id is turned into a String so it can be compared with the
                    // logged-in user's id.
                    if (UserId.equals(GlobalVar.UserInfo.member_id)) {
                        Toast.makeText(mContext, R.string.error_40002, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(mContext, ChattingActivity.class);
                        intent.putExtra("to_id", String.valueOf(member.getMember_id()));
                        mContext.startActivity(intent);
                    }
                }
            }
        });

        // 添加按钮事件，跳转到发送好友请求页面
        holder.add_accept_ibt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SendFriendRequestActivity.class);
                // SendFriendRequestActivity receives the member id and company id as extras.
                intent.putExtra("memberId", member.getMember_id());
                intent.putExtra("companyId", member.getCompany_id());
                mContext.startActivity(intent);
            }
        });

        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);

        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            holder.catalogTv.setVisibility(View.VISIBLE);
            aq.id(R.id.catalog).text(member.getSortLetters());

        } else {
            holder.catalogTv.setVisibility(View.GONE);
        }

        // 选择正常显示，还是添加好友的不同显示状态
        if (addOrShowType == 0) {
            // 隐藏右方整体按钮布局
            aq.id(R.id.right_layout).visibility(View.GONE);
            // 显示手机和邮件按钮布局
            aq.id(R.id.phone_emmage_layout).visibility(View.VISIBLE);
        } else if (addOrShowType == 1) {
            // 隐藏分类标题
            holder.catalogTv.setVisibility(View.GONE);
            // 显示右方整体按钮布局
            aq.id(R.id.right_layout).visibility(View.VISIBLE);
            aq.id(R.id.phone_emmage_layout).visibility(View.GONE);

            // In add mode the friend list is read from the database again on every bind. If the
            // read fails or returns no friends, the add button shows.
            aq.id(R.id.status_tv).visibility(View.GONE);
            aq.id(R.id.add_accept_ibt).visibility(View.VISIBLE);
            ArrayList<Member_id_info> listM = null;
            try {
                listM = (ArrayList<Member_id_info>) IMDbHelper.loadFriends();
            } catch (DbException e) {
                e.printStackTrace();
            }
            // Stays on the add button unless a friend with the same member id is found. The loop
            // stops at the first match, and the else branch only sets the default state again.
            if (listM != null && listM.size() > 0) {
                for (Member_id_info bean : listM) {

                    if (member.getMember_id() == bean.getMember_id()) {
                        // 已是好友，显示“已添加”
                        aq.id(R.id.status_tv).visibility(View.VISIBLE);
                        aq.id(R.id.add_accept_ibt).visibility(View.GONE);
                        aq.id(R.id.status_tv).text(mContext.getResources().getString(R.string.have_added));
                        break;
                    } else {
                        // 添加好友
                        aq.id(R.id.status_tv).visibility(View.GONE);
                        aq.id(R.id.add_accept_ibt).visibility(View.VISIBLE);
                    }
                }

            }
        }

        return convertView;

    }

    /**
     * 更新ListView数据并刷新展示
     * 
     * @param list
     */
    public void updateListView(List<Member_id_info> list) {
        // Stores the given list itself, not a copy, so later changes to that list show after the
        // next refresh.
        this.members = list;
        notifyDataSetChanged();
    }

    /**
     * Caches each row's views in the convertView tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView catalogTv;
        TextView name;
        ImageButton phone_b;
        ImageButton email_b;
        TextView person_position;

        public Button add_accept_ibt;

        public TextView friendsNumTv;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     * 
     * @param position
     */
    public int getSectionForPosition(int position) {
        // Requires a non-empty sortLetters on the member; filledDataMember always sets either a
        // letter or "#".
        return members.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置，没有则返回-1
     */
    public int getPositionForSection(int section) {
        // A linear scan from the top. getView calls it for every bound row, so each bind costs
        // O(n).
        for (int i = 0; i < getCount(); i++) {
            String sortStr = members.get(i).getSortLetters();
            // Both sides are compared in uppercase, so a lowercase sort letter still matches its
            // uppercase section.
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    public Object[] getSections() {
        return null;
    }

    // 添加好友
    private void addFriends(String request_id) {
        // Posts the login token, source "3" and deal_result 1 to HttpAddress.ADD_FRIENDS_CONTACT.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", Login_util.getInstance().getToken(mContext));
        params.put("source", "3");
        params.put("deal_result ", 1);
        aq.ajax(HttpAddress.ADD_FRIENDS_CONTACT, params, String.class, new AjaxCallback<String>() {

            @Override
            public void callback(String url, String object_str, AjaxStatus status) {
                if (object_str == null) {
                    Toast.makeText(mContext, R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
                } else {
                    LogUtils.erroLog("添加好友", object_str.toString());
                    JSONObject object;

                    try {
                        try {
                            object = new JSONObject(object_str);
                        } catch (JSONException e) {
                            // As in the friend-request reply, a failed parse is retried once
                            // without the first character.
                            object = new JSONObject(object_str.substring(Math.min(1, object_str.length())));
                        }
                        // On success the status text switches to the validation message, on the
                        // row that aq currently points at.
                        if (object.getInt("code") == 0) {
                            aq.id(R.id.status_tv).visibility(View.VISIBLE);
                            aq.id(R.id.add_accept_ibt).visibility(View.GONE);
                            aq.id(R.id.status_tv).text(mContext.getString(R.string.validation___));
                        } else {
                            ShowServiceMessage.Show(mContext, object.getString("code"));
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

}
