/*
 * Backs a post detail list: row 0 is the post itself, drawn in the micro_chat_list_item layout,
 * and each further row is one comment from listDatas. getItem, getView and commentView all
 * subtract one from the position to find a comment. Separate view types keep a recycled header
 * from being handed to a comment row, where commentView would reuse it without inflating the
 * comment layout. itemListener fills the header and wires its avatar and forward clicks, and a
 * click on a comment builds a reply that goes to SmallTaklUtil.startReply.
 */
package cn.com.pelrovio.projectk.act.small_talk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.pelrovio.projectk.act.micro_chat.CustomTagHandler;
import cn.com.pelrovio.projectk.act.micro_chat.RichtextParse;
import cn.com.pelrovio.projectk.act.person.PersonInfoAct;
import cn.com.pelrovio.projectk.domain.Micro_Chat_bean;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.example.androidwidgetlibrary.face.MyTextViewEx;

import java.util.List;

/**
 * Row 0 renders the single bean passed in (none until it is known); the comments of listDatas
 * follow it. Tapping a comment replies to it.
 */
public class TalkDetailAdapter extends BaseAdapter {

	private Context context;
	private List<SmalltalkListBean> listDatas;
	SmalltalkListBean bean;

	public TalkDetailAdapter(Context mcontext, List<SmalltalkListBean> mlistDatas,SmalltalkListBean bean1) {
		this.context = mcontext;
		this.listDatas = mlistDatas;
		this.bean = bean1;
	}

	@Override
	public int getCount() {
		// With bean set and three comments this gives 4 rows; while bean is null the list stays
		// empty even if comments are loaded.
		return bean == null ? 0 : listDatas.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 2, for example, gives listDatas.get(1), the second comment.
		return position == 0 ? bean : listDatas.get(position - 1);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the id passed to click callbacks does not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Row 0 always inflates a new view and ignores convertView; the others are comments.
		if (position==0) {
			convertView=((Activity)context).getLayoutInflater().inflate(R.layout.micro_chat_list_item, null);
			itemListener(convertView);
		}else {
			// Rows from 1 on map to the comments from index 0 on.
			convertView = commentView(listDatas.get(position - 1), convertView);
			if (position==1) {
				radioListener(convertView);
			}
		}
		
		return convertView;
	}
	/**
	 * A comment: its author, time and text; a tap replies to it.
	 */
	private View commentView(final SmalltalkListBean comment, View convertView) {
		if (convertView == null) {
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.smalltalk_comment_item, null);
		}
		// Binds to the view being reused, so every field is set again and no value from an earlier
		// comment remains.
		AQuery aq = new AQuery(convertView);
		aq.id(R.id.userName).text(comment.getMember_name());
		aq.id(R.id.time).text(comment.getCreate_date());
		// Same KK tag rewrite as in itemListener; getContent() must not return null here.
		Spanned sp = Html.fromHtml("<body>" + comment.getContent().replace("KK>", "</KK>").replace("<KK", "<KK>"), null, new CustomTagHandler());
		MyTextViewEx content = (MyTextViewEx) aq.id(R.id.content).getView();
		content.insertGif(RichtextParse.formatContentNoClick(sp.toString(), context));
		// Set on every bind, so a recycled view always replies to the comment it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For comment 42 under post 7 this builds ichat_id 42 and reply_id 7, plus the
				// comment author's name.
				Micro_Chat_bean reply = new Micro_Chat_bean();
				reply.setIchat_id(comment.getIchat_id());
				reply.setReply_id(bean.getIchat_id());
				reply.setMember_name(comment.getMember_name());
				SmallTaklUtil.startReply(context, reply);
			}
		});
		return convertView;
	}

	/**
	 * 单选方式，添加监听
	 * @param convertView
	 */
	private void radioListener(View convertView) {
		
	}
	 /**
     * 加载微聊列表的item数据，并添加监听事件
     * @param convertView
     */
	private void itemListener(View convertView) {
		AQuery aq=new AQuery(convertView);
		aq.id(R.id.userName).text(bean.getMember_name());
		aq.id(R.id.time).text(bean.getCreate_date());
		
		aq.id(R.id.from).text(bean.getSource());
		aq.id(R.id.talk_type).text(bean.getTag_name());
		// The count is made into text with +"" because AQuery's text(int) would take the int as a
		// string resource id.
		aq.id(R.id.forwarded_num).text(bean.getTransnum()+"");//转发数
		aq.id(R.id.discuss_num).text(bean.getMreply()+"");//评论数
		aq.id(R.id.priase_num).text(bean.getMdig()+"");//赞数目
		aq.id(R.id.save_num).text(bean.getMfav()+"");//收藏数目
		//发帖地址
		if (bean.getAddress()== null || bean.getAddress().equals("")) {
			aq.id(R.id.micro_chat_address).visibility(View.GONE);
		} else {
			aq.id(R.id.micro_chat_address).visibility(View.VISIBLE);
			aq.id(R.id.micro_chat_address).text(bean.getAddress());
		}
		//是否已收藏
		if (bean.getIsFaved() == 1) {
			aq.id(R.id.save_num_img).image(R.drawable.icon_shouchang_press);
		} else {
			aq.id(R.id.save_num_img).image(R.drawable.icon_shouchang);
		}
		//是否已赞
		if (bean.getIsDiged() == 1) {
			aq.id(R.id.priase_num_img).image(R.drawable.icon_zan_press);
		} else {
			aq.id(R.id.priase_num_img).image(R.drawable.icon_zan);
		}
		
		
		MyTextViewEx content=((MyTextViewEx)aq.id(R.id.content).getView());
		// getContent() must be non-null here. KK tags are rewritten into a pair, e.g. "<KKabcKK>"
		// becomes "<KKabc</KK>" and then "<KK>abc</KK>", which CustomTagHandler handles. The order
		// matters: replacing "<KK" first would let the second replace also turn "<KK>" into
		// "<</KK>". The leading <body> keeps a tag at the very start from being taken for the
		// document's root, which closes only after the whole text.
		String repStr = bean.getContent().replace("KK>", "</KK>");
		/**<br>、<html><html>这样的标签不能识别问题*/
		Spanned sp = Html.fromHtml("<body>" + repStr.replace("<KK", "<KK>"),
				null,
				new CustomTagHandler());
		// The text goes through insertGif, RichtextParse, setText and insertGif again, each step
		// working on what the view holds after the step before.
		content.insertGif(sp.toString());
		
		SpannableString spann = RichtextParse.formatContentNoClick(
				content.getText(), context);
		content.setText(spann);
		content.insertGif(content.getText());
		// Stays empty unless a parent post is shown; then it takes this post's displayed text,
		// which the forward click passes on.
		String str="";
		content.setMovementMethod(LinkMovementMethod.getInstance());
		
		
		//===========转发的父微聊添加
		SmalltalkListBean bean_parent=bean.getParent();
		// The parent block is shown only for a non-null parent with non-empty content; otherwise
		// it is hidden below.
		if (bean_parent!=null&&bean_parent.getContent()!=null&&!"".equals(bean_parent.getContent())) {
			str=content.getText().toString();
			MyTextViewEx content_parent=((MyTextViewEx)aq.id(R.id.content_parent).getView());
			aq.id(R.id.linear).visibility(View.VISIBLE);
			String repStr_parent = bean_parent.getContent().replace("KK>", "</KK>");
			/**<br>、<html><>这样的标签不能识别问题*/
			Spanned sp_parent = Html.fromHtml("<body>" + repStr_parent.replace("<KK", "<KK>"),
					null,
					new CustomTagHandler());
			content_parent.setClickable(true);
			content_parent.insertGif(sp_parent.toString());
			
			SpannableString spann_ = RichtextParse.formatContentNoClick(
					content_parent.getText(), context);
			content_parent.setText(spann_);
			content_parent.insertGif(content_parent.getText());
			content_parent.setMovementMethod(LinkMovementMethod.getInstance());
			
			
			if (bean_parent.getImages() != null && !bean_parent.getImages().equals("")) {
			} 
			
		}else{
			aq.id(R.id.linear).visibility(View.GONE);
		}
		
		// Caches the avatar in memory and on file, and shows the default avatar when loading
		// fails.
		ImageOptions options = new ImageOptions();
        options.memCache = true;
        options.fileCache = true;
        options.fallback = R.drawable.user_default_avator;
        
        LogUtils.erroLog("bean", (bean==null)+","); 
        try {
              	// An avatar that contains "http" is used as it is; otherwise it is taken as a
              	// path, so "/upload/a.png" becomes GL_ADDRESS + "/upload/a.png". A null avatar
              	// throws inside the try and is only printed, so no image is requested.
              	if(bean.getAvatar().contains("http")){
      				aq.id(R.id.userIcon).image(bean.getAvatar(),options);
      			}else
      				aq.id(R.id.userIcon).image(HttpAddress.GL_ADDRESS + bean.getAvatar(),options);
      			
          } catch (Exception e) {
              e.printStackTrace();
          }
		
       
		aq.id(R.id.userIcon).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonInfoAct.class);
				  // The "" + prefix compares the ids as strings, so a null member id becomes
				  // "null". The user's own id opens the profile with isME, and any other id is
				  // passed as UserID.
				  if (("" + bean.getMember_id()).equals(GlobalVar.UserInfo.member_id)) {
		                intent.putExtra("isME", true);
		            } else {
		                intent.putExtra("UserID", "" +bean
		                        .getMember_id());
		            }
				  context.startActivity(intent);
			}
		});
		
		if (bean.getImages() != null && !bean.getImages().equals("")) {
		}
		// A final copy so that the click listener below can capture it.
		final String str1 = str;
		aq.id(R.id.frowarded_layout).clicked(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				SmallTaklUtil.startForward(context, bean,str1);
			}
		});
		
	}
}
