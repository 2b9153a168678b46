/*
 * Shows friend requests as rows carrying the other member's name, position and avatar, plus either
 * a status label or an accept button. Which one appears depends on whether the logged-in member
 * sent or received the request and on the request's deal_result. getView binds each NewFriendsBean
 * to a recycled row. The accept button calls getData, which posts the acceptance through AQuery.
 * When the server answers with code 0, getData sets the bean's deal_result to 1 and asks the list
 * to redraw, so the row changes to the added label without reloading the list.
 */
package cn.com.pelrovio.projectk.act.contactHome;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.ImageOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendsListAdapter extends BaseAdapter
{

    private Context          mContext;
    private List<NewFriendsBean> mList;
    AQuery aq;
    /**
     * Shared by every avatar load: corners rounded by 10, memory and file caching on, and the
     * default avatar drawable as fallback.
     */
    ImageOptions options = new ImageOptions();
    /**
     * Leaves mContext, mList and aq unset; only the two-argument constructor prepares them.
     */
    public NewFriendsListAdapter(){}
    public NewFriendsListAdapter(Context context, List<NewFriendsBean> list)
    {
        super();
        this.mContext = context;
        this.mList = list;
        // One AQuery serves both the avatar loads in getView and the accept request in getData.
        aq  = new AQuery(context);
        options.round = 10;
        options.memCache = true;
        options.fileCache = true;
        options.fallback = R.drawable.user_default_avator;
        
    }

    @Override
    public int getCount()
    {
        // Counts whatever list is current, so it follows updateListView.
        return mList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // A row is inflated only when there is no recycled view; its child views are looked up
        // once and kept in the tag.
        if (convertView == null)
        {
            // The cast needs mContext to be an Activity.
            convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.contact_newfriends_list_layout,
                    null);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.contact_org_addapter_name);
            holder.positionTv = (TextView) convertView.findViewById(R.id.contact_org_addapter_position);
            holder.statusTv = (TextView) convertView.findViewById(R.id.status_tv);
            holder.sureBtn = (Button) convertView.findViewById(R.id.add_accept_ibt);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener below can act on this row's bean.
        final NewFriendsBean bean = mList.get(position);
        // The other side's profile arrives from the server for members not in the local database.
        Member_id_info info = bean.getFrom_member_id_info() != null ? bean.getFrom_member_id_info() : new Member_id_info();
        holder.nameTv.setText(info.getMember_name());
        holder.positionTv.setText(info.getPosition_name());
        // The logged-in member sent the request, so rows only ever show a status label and never
        // the button; 0, 1 and 2 pick the pending, added and denied texts.
        if(bean.getFrom_member_id().equals(GlobalVar.UserInfo.member_id)){
            if(bean.getDeal_result()==0){
                holder.statusTv.setVisibility(View.VISIBLE);
                holder.sureBtn.setVisibility(View.GONE);
                holder.statusTv.setText(mContext.getResources().getString(R.string.validation___));
            }else if(bean.getDeal_result()==1){
                holder.statusTv.setVisibility(View.VISIBLE);
                holder.sureBtn.setVisibility(View.GONE);
                holder.statusTv.setText(mContext.getResources().getString(R.string.have_added));
            }else if(bean.getDeal_result()==2){
                holder.statusTv.setVisibility(View.VISIBLE);
                holder.sureBtn.setVisibility(View.GONE);
                holder.statusTv.setText(mContext.getResources().getString(R.string.clocking_denial));
            }
        }else if(bean.getMember_id().equals(GlobalVar.UserInfo.member_id)){
            if(bean.getDeal_result()==0){
                holder.statusTv.setVisibility(View.GONE);
                holder.sureBtn.setVisibility(View.VISIBLE);
                holder.statusTv.setText(mContext.getResources().getString(R.string.validation___));
                holder.sureBtn.setText(mContext.getString(R.string.accept));
            }else if(bean.getDeal_result()==1){
                holder.statusTv.setVisibility(View.VISIBLE);
                holder.sureBtn.setVisibility(View.GONE);
                holder.statusTv.setText(mContext.getResources().getString(R.string.have_added));
            }else if(bean.getDeal_result()==2){
                holder.statusTv.setVisibility(View.VISIBLE);
                holder.sureBtn.setVisibility(View.GONE);
                holder.statusTv.setText(mContext.getResources().getString(R.string.clocking_denial));
            }
        }
        
        
       
        // A relative avatar path gets the server address in front, so "a.png" becomes GL_ADDRESS +
        // "a.png". Null, empty and "http" values pass unchanged.
        String avator = info.getAvatar();
        if (avator != null && !avator.equals("") && !avator.startsWith("http"))
        {
            avator = HttpAddress.GL_ADDRESS + avator;
        }
        // The avatar view is found on each bind, not through the holder.
        aq.id(convertView.findViewById(R.id.img_avatar)).image(
                avator, options);
        // The listener is replaced on every bind so a recycled button accepts this row's request,
        // not the one it last showed.
        holder.sureBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
               getData(bean);
            }
        });

        return convertView;

    }

    class ViewHolder
    {

        TextView iconTv;
        TextView nameTv;
        TextView positionTv;
        TextView statusTv;
        Button  sureBtn;
      
    }
    /**
     * 更新listview
     * @param list
     */
    public void updateListView(List<NewFriendsBean> list)
    {
        // Keeps the given list itself, not a copy, and redraws every row from it.
        this.mList = list;
        notifyDataSetChanged();
    }
    
     /**
      * Sends the acceptance for one request with the login token, source "3", deal_result 1 and
      * the bean's request_id.
      */
     private void getData(final NewFriendsBean bean){
         String request_id = bean.getRequest_id();
         Map<String, Object> params = new HashMap<String, Object>();
         params.put("token", Login_util.getInstance().getToken(mContext));
         params.put("source", "3");
         params.put("deal_result", 1);
         params.put("request_id", request_id);
         LogUtils.erroLog("request_id", request_id+",");
         aq.ajax(HttpAddress.ADD_FRIENDS_CONTACT, params,
                 String.class, new AjaxCallback<String>()
                 {
                     @Override
                     public void callback(String url, String object_str, AjaxStatus status)
                     {
                         // A null body means no usable response arrived, so only a
                         // connection-error toast is shown and the bean is left as it was.
                         if (object_str == null)
                         {
                             Toast.makeText(mContext, R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
                         } else
                         {
                             LogUtils.erroLog("添加好友", object_str.toString());
                             JSONObject object;
                             try
                             {
                                 // retry without the first character if the response does not parse as is
                                 try
                                 {
                                     object = new JSONObject(object_str);
                                 } catch (JSONException e)
                                 {
                                     // Math.min keeps substring in range. For a one-character body
                                     // it drops that character, the text left is empty, the parse
                                     // fails again and the outer catch handles it.
                                     object = new JSONObject(object_str.substring(Math.min(1, object_str.length())));
                                 }
                                 // Code 0 is taken as success; any other code is passed as text to
                                 // ShowServiceMessage.
                                 if (object.getInt("code") == 0)
                                 {
                                     // The row is redrawn from the bean, now accepted.
                                     bean.setDeal_result(1);
                                     notifyDataSetChanged();
                                 } else
                                 {
                                     ShowServiceMessage.Show(mContext, object.getString("code"));
                                 }
                             } catch (JSONException e)
                             {
                                 // A body that still fails to parse, or lacks "code", is only
                                 // printed; the row stays unchanged.
                                 e.printStackTrace();
                             }
                         }
 
                     }
                 });
       
     }

}
