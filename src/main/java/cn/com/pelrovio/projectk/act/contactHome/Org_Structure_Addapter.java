/*
 * Drives a list of an organization's structure in which each Contacts_Org row is either a
 * department header or a member row. A short tap on an expandable header expands it. Expanding
 * records the row in currentClickItem, marks it expanded and sends a message to the handler, which
 * scrolls the list and appends an Organization_sub view to the static
 * OrganizationStructureActivity.listviewLay. Collapsing removes the last child of that same
 * layout, so nested expansions behave as a stack. Member rows show an avatar, a dial button and a
 * message button that opens PersonMessageAct, or the SMS app when offline. The optional image set
 * through setImage is hidden while a header is expanded.
 */
package cn.com.pelrovio.projectk.act.contactHome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.act.contacts.Organization_sub;
import cn.com.pelrovio.projectk.act.person.PersonMessageAct;
import cn.com.pelrovio.projectk.domain.Contacts_Org;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.Basic_Util;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;

import java.util.List;

public class Org_Structure_Addapter extends BaseAdapter
{
    /**
     * The list this adapter feeds; it is scrolled, measured for the sub-list height and used to
     * stop parent touch interception.
     */
    ListView listview;
    private final int HANDLER_LAYOUT_SUB = 0;
    /**
     * Created with the no-argument Handler constructor, so it binds to the constructing thread's
     * Looper, and the adapter must be built on such a thread.
     */
    private Handler handler;
    /**
     * When true, the handler selects one row further down, and collapsing does not bring image
     * back.
     */
    private boolean isFirstPage;
    Context context;
    Holder holder;
    List<Contacts_Org> listdatas;
    /**
     * Down time of the last header touch, shared by all headers and read on the matching up event.
     */
    private long TitleTouchTime = 0;
    /**
     * Written just before the message is sent and read by the handler when it runs, so both refer
     * to the tapped row.
     */
    private int currentClickItem = 0;
    AQuery aq;
    ImageOptions options = new ImageOptions();

    public Org_Structure_Addapter(Context context, List<Contacts_Org> Datas, ListView view,boolean isfirstPage)
    {
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                // Scrolls to the tapped row; with isFirstPage an index of 3 selects position 4.
                case HANDLER_LAYOUT_SUB:
                    if(!isFirstPage){
                        listview.setSelection(currentClickItem);
                    }else{
                        listview.setSelection(currentClickItem+1);
                    }
                    // The sub-list is built from the row's tag and department-member flag, then
                    // pushed on top of listviewLay, where the matching collapse will remove it.
                    Organization_sub ed_Sub = new Organization_sub(Org_Structure_Addapter.this.context,
                            listdatas.get(currentClickItem).getTag(), listview,listdatas.get(currentClickItem).getIs_department_member());
                    OrganizationStructureActivity.listviewLay.addView(ed_Sub.getContentView());
                    break;
                }
            }
        };
        this.context = context;
        this.isFirstPage = isfirstPage;
        aq = new AQuery(context);
        options.round = 10;
        options.memCache = true;
        options.fileCache = true;
        options.fallback = R.drawable.user_default_avator;
        listdatas = Datas;
        this.listview = view;
    }

    @Override
    public int getCount()
    {
        return listdatas.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Rows are reached through listdatas, not getItem.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        // Final copy of the position for the listeners below.
        final int index = position;
        if (convertView == null)
        {
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.contact_organization_addapter,
                    null);
            holder = new Holder();
            holder.title = (RelativeLayout) convertView.findViewById(R.id.contact_org_addapter_t_layout);
            holder.SubViewLayout = (FrameLayout) convertView.findViewById(R.id.contact_org_addapter_t_listview);
            holder.content = (LinearLayout) convertView.findViewById(R.id.contact_org_addapter_layout);
            convertView.setTag(holder);
        } else
        {
            holder = (Holder) convertView.getTag();
        }
        final Contacts_Org org = listdatas.get(position);
        final TextView tv = (TextView) holder.title.findViewById(R.id.contact_org_addapter_t_text);
        // Indents by depth: level 1 gets 0 px and level 3 gets (3-1)*10 = 20 px.
        tv.setPadding((listdatas.get(position).getDeep_level()-1)*10, 0, 0, 0);
        tv.setText(listdatas.get(position).getName());
        // Three kinds of row: an expandable header, a header that has children but cannot expand
        // yet (progress shown), and a member row.
        if (org.isIshaschild() && org.isExpandAble())
        {
            holder.title.setVisibility(View.VISIBLE);
            holder.content.setVisibility(View.GONE);
            holder.title.findViewById(R.id.contact_org_addapter_t_image).setVisibility(View.VISIBLE);
            holder.title.findViewById(R.id.main_funct_progress).setVisibility(View.GONE);
            // The sub-list frame is shown from the bean's own expanded flag, since the view may be
            // recycled from another row.
            if (org.isIsexpand())
            {
                holder.SubViewLayout.setVisibility(View.VISIBLE);
            }else{
                holder.SubViewLayout.setVisibility(View.GONE);
            }
            // The leader line is emptied when there is no leader name.
            if(org.getDepartment_leader_name()!=null&&!(org.getDepartment_leader_name().equals(""))){
                TextView leader_tv = (TextView)convertView.findViewById(R.id.contact_org_addapter_t_leader);
                leader_tv.setText(context.getString(R.string.head_people)+org.getDepartment_leader_name());
            }else{
                TextView leader_tv = (TextView)convertView.findViewById(R.id.contact_org_addapter_t_leader);
                leader_tv.setText("");
            }
            holder.title.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                  
                    ((ViewGroup) listview.getParent()).requestDisallowInterceptTouchEvent(true);
                    if(listdatas.get(index).isIsexpand()){
                        listview.requestDisallowInterceptTouchEvent(true);
                    }
                    switch (event.getAction())
                    {
                    case MotionEvent.ACTION_DOWN:
                        TitleTouchTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        // a short tap toggles the sub-list
                        long currentTime = System.currentTimeMillis();
                        // Only a press under 200 ms from down to up toggles; longer presses do
                        // nothing, and every event is consumed by returning true.
                        if (currentTime - TitleTouchTime < 200)
                        {
                            // The header's parent row holds the sub-list frame and the arrow.
                            View view = (View) v.getParent();
                            FrameLayout lin = (FrameLayout) view
                                    .findViewById(R.id.contact_org_addapter_t_listview);
                            ImageView iv = (ImageView)view.findViewById(R.id.contact_org_addapter_t_image);
                            if (!listdatas.get(index).isIsexpand()){
                                if(image!=null){
                                    image.setVisibility(View.GONE);
                                }
                                lin.setVisibility(View.VISIBLE);
                                // The opened frame is made as tall as the whole list view.
                                lin.getLayoutParams().height = listview.getHeight();
                                iv.setImageResource(R.drawable.icon_daojiao);
                                currentClickItem = index;
                                listdatas.get(index).setIsexpand(true);
                                // The sub-list is built later in handleMessage, after this touch
                                // callback returns.
                                handler.sendEmptyMessage(HANDLER_LAYOUT_SUB);
                            } else{
                                listdatas.get(index).setIsexpand(false);
                                lin.getLayoutParams().height = 0;
                                lin.setVisibility(View.GONE);
                                // Removes the last child of listviewLay; it is this row's sub-list
                                // only if the expansions made after it were collapsed first.
                                OrganizationStructureActivity.listviewLay.removeViewAt(OrganizationStructureActivity.listviewLay.getChildCount()-1);
                                iv.setImageResource(R.drawable.icon_jiao);
                                // image comes back only off the first page.
                                if(!isFirstPage&&image!=null){
                                    image.setVisibility(View.VISIBLE);
                                }
                            }
                              
                            
                        }
                        break;
                    default:
                        break;
                    }
                    return true;
                }

            });

        }else if(org.isIshaschild()&&!org.isExpandAble()){
            holder.title.setVisibility(View.VISIBLE);
            holder.content.setVisibility(View.GONE);
            holder.title.findViewById(R.id.contact_org_addapter_t_image).setVisibility(View.GONE);
            holder.title.findViewById(R.id.main_funct_progress).setVisibility(View.VISIBLE);
            
        }
        else
        {
            // Member row: the header is hidden and the contact block is filled from the bean.
            holder.title.setVisibility(View.GONE);
            holder.content.setVisibility(View.VISIBLE);
            Contacts_Org bean = listdatas.get(position);
            TextView name = (TextView) convertView.findViewById(R.id.contact_org_addapter_name);
            name.setText(bean.getName());
            TextView person_position = (TextView) convertView.findViewById(R.id.contact_org_addapter_position);
            person_position.setText(bean.getPosition());
            String avator = bean.getIcon();
            // Same prefixing as for headers' data: a relative icon path gets GL_ADDRESS in front,
            // while null, empty and "http" values pass unchanged.
            if (avator != null && !avator.equals("") && !avator.startsWith("http"))
            {
                avator = HttpAddress.GL_ADDRESS + bean.getIcon();
            }
            aq.id(convertView.findViewById(R.id.contact_org_addapter_image)).image(avator, options);
          // Captured for both buttons' listeners.
          final  String phoneNum = bean.getMobile();
            ImageButton phone_b = (ImageButton) convertView.findViewById(R.id.contact_org_addapter_phone);
            ImageButton email_b = (ImageButton) convertView.findViewById(R.id.contact_org_addapter_message);
            phone_b.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    // ACTION_DIAL opens the dialer with the number filled in; it does not start
                    // the call.
                    Intent intent = new Intent();  
                    intent.setAction(Intent.ACTION_DIAL);  
                    intent.setData(Uri.parse("tel:"+phoneNum));  
                    context.startActivity(intent);  
                }
            });
            email_b.setOnClickListener(new View.OnClickListener()
            {

                public void onClick(View v)
                {
                    // without network fall back to a plain SMS
                    if (!Basic_Util.isNetworkConnected(context))
                    {
                        Uri uri = Uri.parse("smsto:" + phoneNum);
                        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                        it.putExtra("sms_body", "");
                        context.startActivity(it);
                    } else
                    {
                        // The tag is turned into text to compare with the logged-in member id.
                        // Messaging oneself shows the error_40002 toast instead.
                        String UserId = listdatas.get(index).getTag()+"";
                        if (UserId.equals(GlobalVar.UserInfo.member_id))
                        {
                            Toast.makeText(context, R.string.error_40002, Toast.LENGTH_SHORT).show();
                        } else
                        {
                            // Extra keys are spelled exactly as written; the receiving activity
                            // must read "Member_id", "phone" and "menber_name".
                            Intent intent = new Intent(context, PersonMessageAct.class);
                            intent.putExtra("Member_id", listdatas.get(index).getTag());
                            intent.putExtra("phone", listdatas.get(index).getMobile());
                            intent.putExtra("menber_name", listdatas.get(index).getName());
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }
        return convertView;
    }

    class Holder
    {
        RelativeLayout title;
        LinearLayout content;
        FrameLayout SubViewLayout;
    }
    /**
     * Optional view set from outside; every use checks it for null before showing or hiding it.
     */
    ImageView image;
    public void setImage(ImageView image){
        this.image = image;
    }
}
