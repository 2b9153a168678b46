/*
 * Binds a list of short posts to rows, each showing the author, counters, rich text, attached
 * files, an optional quoted parent post, audio or video, and pictures, and wires each row's
 * buttons to server requests. getView fills a row from the bean at its position and installs
 * listeners. The request callbacks change that bean's flags and counts and call
 * notifyDataSetChanged, so the next getView pass redraws from the updated list. One label list,
 * arrayStr, is rebuilt by the drop-down click and then read by dropDownOperate, saveCancelCollect
 * and attentionCheck, so it must be filled before the menu opens. A single MediaPlayer and
 * currentPlayPath are shared by all rows: loadMedia reads them to pick the audio icon, playMedia
 * changes them, and releaseMediaPlayer frees the player.
 */
package cn.com.pelrovio.projectk.act.small_talk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.act.gallery.GalleryActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.micro_chat.CustomTagHandler;
import cn.com.pelrovio.projectk.act.micro_chat.RichtextParse;
import cn.com.pelrovio.projectk.act.micro_chat.VideoViewActivity;
import cn.com.pelrovio.projectk.act.person.PersonInfoAct;
import cn.com.pelrovio.projectk.domain.AttentionBean;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.pubv.dialog.ListItemDialog;
import cn.com.pelrovio.projectk.pubv.previewImg.ActPreViewImage;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.ImageOptions;
import com.example.androidwidgetlibrary.face.MyTextViewEx;
import com.lidroid.xutils.exception.DbException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmallTalkAdapter extends BaseAdapter {
	/**
	 * The caller's list, held by reference; the request callbacks change its beans in place and
	 * look them up by position when the response arrives.
	 */
	List<SmalltalkListBean> listDatas;
	Context context;
	AQuery mAq;
	/**
	 * Full URL last handed to the player, after playMedia has added GL_ADDRESS to a relative path;
	 * it starts empty and is compared with equals in playMedia but with contains in loadMedia,
	 * because rows hold the unprefixed URL.
	 */
	String currentPlayPath = "";
	/**
	 * One player shared by every row, so starting a new track releases the previous one; null
	 * until the first audio tap and again after releaseMediaPlayer.
	 */
	MediaPlayer mMediaPlayer;
	/**
	 * Menu labels for the drop-down dialog, shared by all rows and rebuilt on each drop-down
	 * click: index 0 is the favorite or unfavorite label, and index 1, present only for other
	 * members' posts, is the follow or unfollow label. Its size tells dropDownOperate which
	 * actions are offered.
	 */
	List<String> arrayStr = new ArrayList<String>();
	/**
	 * Members the current user follows, matched by member id; attentionCheck adds or removes an
	 * entry on success so later menus show the right follow label.
	 */
	List<AttentionBean> mattentionList;

	public SmallTalkAdapter(Context context, List<SmalltalkListBean> listData,
			List<AttentionBean> attentionList) {
		this.context = context;
		listDatas = listData;
		mattentionList = attentionList;
		mAq = new AQuery(context);
	}

	@Override
	public int getCount() {
		return listDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return listDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup view) {
		// Rows are recycled, so each optional part below sets its visibility in both branches and
		// clears its container; skipping one would leave the previous item's state showing.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.micro_chat_list_item, null);
		}

		// Wraps the row so that each aq.id lookup searches only this row's views.
		final AQuery aq = new AQuery(convertView);
		final SmalltalkListBean bean = listDatas.get(position);
		/**
		 * *****************摆放Item数据*********************
		 */
		aq.id(R.id.userName).text(bean.getMember_name());
		aq.id(R.id.time).text(bean.getCreate_date());
		aq.id(R.id.from).text(bean.getSource());
		if (bean.getTag_name() == null || bean.getTag_name().equals("")) {
			aq.id(R.id.talk_type).visibility(View.GONE);
		} else {
			aq.id(R.id.talk_type).visibility(View.VISIBLE);
			aq.id(R.id.talk_type).text(bean.getTag_name());
		}
		// Concatenating with "" hands a string to text(); a bare int would be taken by AQuery as a
		// string resource id.
		aq.id(R.id.forwarded_num).text("" + bean.getTransnum());
		aq.id(R.id.discuss_num).text("" + bean.getMreply());
		aq.id(R.id.priase_num).text("" + bean.getMdig());
		aq.id(R.id.save_num).text("" + bean.getMfav());
		// The position name comes from the local member table, not the bean; on a DbException the
		// label keeps whatever text it last had.
		try {
			Member_id_info member = IMDbHelper.loadMemberById(bean
					.getMember_id());
			aq.id(R.id.positionName).text(member.getPosition_name());
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		if (bean.getAddress() == null || bean.getAddress().equals("")) {
			aq.id(R.id.micro_chat_address).visibility(View.GONE);
		} else {
			aq.id(R.id.micro_chat_address).visibility(View.VISIBLE);
			aq.id(R.id.micro_chat_address).text(bean.getAddress());
		}
		// Only a value of exactly 1 counts as favorited, and any other value shows the plain icon;
		// isDiged below follows the same rule.
		if (bean.getIsFaved() == 1) {
			aq.id(R.id.save_num_img).image(R.drawable.icon_shouchang_press);
		} else {
			aq.id(R.id.save_num_img).image(R.drawable.icon_shouchang);
		}
		if (bean.getIsDiged() == 1) {
			aq.id(R.id.priase_num_img).image(R.drawable.icon_zan_press);
		} else {
			aq.id(R.id.priase_num_img).image(R.drawable.icon_zan);
		}

		// The post body is rendered in stages: the marked-up text goes through Html.fromHtml with
		// CustomTagHandler, the result is flattened to plain text and handed to insertGif,
		// RichtextParse then formats the view's text without click spans, and insertGif runs again
		// over that formatted text.
		MyTextViewEx content = (MyTextViewEx) aq.id(R.id.content).getView();
		// turn the KK markers into well-formed tags for the tag handler
		String repStr = bean.getContent().replace("KK>", "</KK>");
		// The order of the two replacements matters. "<KKx KK>" becomes "<KKx </KK>" and then
		// "<KK>x </KK>". If the two steps were swapped, the inserted "<KK>" would end in "KK>" and
		// be rewritten to "<</KK>". The leading <body> keeps a tag at the very start from being
		// taken for the document's root, which closes only after the whole text.
		String str = "<body>" + repStr.replace("<KK", "<KK>");
		Spanned sp = Html.fromHtml(str, null, new CustomTagHandler());
		content.insertGif(sp.toString());
		SpannableString spann = RichtextParse.formatContentNoClick(
				content.getText(), context);
		content.setText(spann);
		content.insertGif(content.getText());
		final String str2;
		// LinkMovementMethod lets link spans in the text react to taps.
		content.setMovementMethod(LinkMovementMethod.getInstance());
		String pasedContent = "";
		LogUtils.erroLog("bean---getFiles()", bean.getFiles() + ",");
		// getFiles() may be null; length() would then throw, and the catch keeps that from leaving
		// getView.
		try {
			LogUtils.erroLog("bean-size-getFiles()", ","
					+ bean.getFiles().length());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		((LinearLayout) aq.id(R.id.talk_file_layout).getView()).removeAllViews();
		// A files string of three characters or fewer hides the section; for example "[]" (two
		// characters) hides it, while anything longer is handed to SmallTaklUtil.initImages to
		// fill the layout.
		if (bean.getFiles() == null || bean.getFiles().length() <= 3) {
			aq.id(R.id.talk_file_layout).visibility(View.GONE);
		} else {
			aq.id(R.id.talk_file_layout).visibility(View.VISIBLE);
			SmallTaklUtil.getInstance(context).initImages(
					(LinearLayout) aq.id(R.id.talk_file_layout).getView(),
					bean.getFiles());
		}
		// The parent post appears in the quoted block only when it exists and has non-empty
		// content; its rendering repeats the main body's stages into content_parent.
		SmalltalkListBean bean_parent = bean.getParent();
		if (bean_parent == null || bean_parent.getContent() == null
				|| "".equals(bean_parent.getContent())) {
			aq.id(R.id.linear).visibility(View.GONE);
		} else {
			// The main body's rendered text is captured only when a parent exists; it later
			// becomes str2, the text handed to the forward action, so forwarding a post without a
			// parent passes an empty string.
			pasedContent = content.getText().toString();
			final MyTextViewEx content_parent = (MyTextViewEx) aq
					.id(R.id.content_parent).getView();
			aq.id(R.id.linear).visibility(View.VISIBLE);
			String repStr_parent = bean_parent.getContent()
					.replace("KK>", "</KK>");
			String str_p = "<body>" + repStr_parent.replace("<KK", "<KK>");
			Spanned sp_parent = Html.fromHtml(str_p, null,
					new CustomTagHandler());
			content_parent.setClickable(true);
			content_parent.insertGif(sp_parent.toString());
			SpannableString spann_ = RichtextParse.formatContentNoClick(
					content_parent.getText(), context);
			content_parent.setText(spann_);
			content_parent.insertGif(content_parent.getText());
			content_parent.setMovementMethod(LinkMovementMethod.getInstance());
			// Parent pictures follow the main rule: a null or empty value hides both the single
			// image and the grid.
			if (bean_parent.getImages() == null
					|| bean_parent.getImages().equals("")) {
				aq.id(R.id.image_parent).visibility(View.GONE);
				aq.id(R.id.gridview_imgs_parent).visibility(View.GONE);
			} else {
				initImages(aq.id(R.id.image_parent).getImageView(), aq
						.id(R.id.gridview_imgs_parent).getGridView(),
						bean_parent.getImages(), aq);
			}
			// Parent media goes into its own layout; the main post's media is loaded next into
			// micro_media_lay.
			loadMedia(bean_parent, aq.id(R.id.micro_media_p_lay).getView());
		}
		/**
		 * *******************************************
		 */
		/**
		 * *************主Item多媒体加载***************
		 */
		loadMedia(bean, aq.id(R.id.micro_media_lay).getView());
		/**
		 * ********************************************
		 * /** *******头像加载及点击事件***********
		 */
		ImageOptions options = new ImageOptions();
		options.memCache = true;
		options.fileCache = true;
		options.fallback = R.drawable.user_default_avator;
		LogUtils.erroLog("bean", (bean == null) + ",");
		try {
			// An avatar containing "http" anywhere is used as a full URL; otherwise it is treated
			// as a path under GL_ADDRESS. A null avatar throws in contains and is caught, leaving
			// the icon untouched.
			if (bean.getAvatar().contains("http")) {
				aq.id(R.id.userIcon).image(bean.getAvatar(), options);
			} else {
				aq.id(R.id.userIcon).image(
						HttpAddress.GL_ADDRESS + bean.getAvatar(), options);
			}
		} catch (Exception er) {
			er.printStackTrace();
		}
		// The tapped row is read from listDatas at click time. Its member id is compared as a
		// string with the logged-in user's id: a match opens the profile screen with isME, and
		// anything else passes the id as UserID.
		aq.id(R.id.userIcon).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonInfoAct.class);
				if (("" + listDatas.get(position).getMember_id())
						.equals(GlobalVar.UserInfo.member_id)) {
					intent.putExtra("isME", true);
				} else {
					intent.putExtra("UserID", ""
							+ listDatas.get(position).getMember_id());
				}
				context.startActivity(intent);
			}
		});
		/**
		 * ********************************
		 */
		/**
		 * ***********多图加载*************
		 */
		if (bean.getImages() == null || bean.getImages().equals("")) {
			aq.id(R.id.image).visibility(View.GONE);
			aq.id(R.id.gridview_imgs).visibility(View.GONE);
		} else {
			initImages(aq.id(R.id.image).getImageView(), aq
					.id(R.id.gridview_imgs).getGridView(), bean.getImages(), aq);
		}
		// Assigned once here so the forward listener below can capture it as a final local.
		str2 = pasedContent;
		/**
		 * *******************************************
		 */
		/**
		 * ***************转发监听********************
		 */
		aq.id(R.id.frowarded_layout).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Forwarding gets the bean plus str2, which is empty unless the post quotes a
				// parent.
				SmallTaklUtil.startForward(context, bean, str2);
			}
		});
		/**
		 * *******************************************
		 */
		/**
		 * ***************评论监听********************
		 */
		aq.id(R.id.discuss_layout).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the detail screen with isEntercomment set and the bean itself passed as an
				// extra.
				Intent intent = new Intent(context, SmallTalkDetailActivity.class);
				intent.putExtra("microChatBean", bean);
				intent.putExtra("isEntercomment", true);
				context.startActivity(intent);
			}
		});
		/**
		 * *******************************************
		 */
		/**
		 * ********************点赞监听*****************
		 */
		aq.id(R.id.priase_layout).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtils.erroLog("isdiged___", listDatas.get(position)
						.getIsDiged() + ",");
				String url;
				// The URL follows the current state: liked posts send the cancel request, others
				// the praise request. Local state flips only after the server replies with code 0.
				// For example, isDiged 1 with mdig 5 sends the cancel URL and, on success, becomes
				// isDiged 0 with mdig 4.
				if (listDatas.get(position).getIsDiged() == 1) {
					url = HttpAddress.MICRO_CHAT_PRAISE_CANCEL;
				} else {
					url = HttpAddress.MICRO_CHAT_PRAISE;
				}
				AQuery httpAq = new AQuery(context);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("token",
						Login_util.getInstance().getToken(context));
				params.put("source", "3");
				params.put("version", "21");
				params.put("ichat_id", listDatas.get(position).getIchat_id());
				httpAq.ajax(url, params, String.class,
						new AjaxCallback<String>() {

							@Override
							public void callback(String url, String result,
									AjaxStatus status) {
								LogUtils.erroLog("result_dianzhan", result
										+ ",");
								if (result != null) {
									JSONObject object;
									try {
										// If the whole reply does not parse, it is parsed again
										// without its first character, so a reply with one stray
										// character before the JSON still works; a reply that
										// fails both times, or lacks code, is logged and ignored.
										try {
											object = new JSONObject(result);
										} catch (Exception e) {
											object = new JSONObject(result
													.substring(Math.min(1, result.length())));
										}
										// Any non-zero code is shown through ShowServiceMessage
										// and leaves the bean as it was.
										if (object.getInt("code") != 0) {
											ShowServiceMessage.Show(context,
													object.getInt("code") + "");
										} else {
											// The bean is fetched again by position when the reply
											// arrives, and notifyDataSetChanged redraws the row
											// with the new count and icon.
											SmalltalkListBean bean = listDatas
													.get(position);
											if (bean.getIsDiged() == 1) {
												bean.setIsDiged(0);
												bean.setMdig(bean.getMdig() - 1);
											} else {
												bean.setIsDiged(1);
												bean.setMdig(bean.getMdig() + 1);
											}
											notifyDataSetChanged();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
			}
		});
		/**
		 * *************************************
		 */
		/**
		 * ******************下拉监听*************
		 */
		aq.id(R.id.dialog_layout).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label list is rebuilt from scratch on each tap because it is shared with
				// whichever row opened the menu last.
				arrayStr.clear();
				// Other members' posts get two entries, favorite and follow; the user's own posts
				// get only the favorite entry.
				if (!GlobalVar.UserInfo.member_id
						.equals("" + bean.getMember_id())) {
					arrayStr.add("收藏");
					arrayStr.add("关注");
					// Follow turns into unfollow when the author's member id is found in
					// mattentionList, and the bean is marked as followed so attentionCheck later
					// sends the cancel request.
					if (mattentionList != null && mattentionList.size() > 0) {
						for (int i = 0; i < mattentionList.size(); i++) {
							if (mattentionList.get(i).getMember_id() == bean
									.getMember_id()) {
								arrayStr.set(1, "取消关注");
								listDatas.get(position).setAttentiono(true);
								break;
							}
						}
					}
					LogUtils.erroLog("", bean.getIsFaved() + arrayStr.get(1));
				} else {
					arrayStr.add("收藏");
				}

				// Index 0 is then set from isFaved for both menu shapes: 1 gives the unfavorite
				// label, anything else the favorite label.
				if (bean.getIsFaved() == 1) {
					arrayStr.set(0, "取消收藏");
				} else {
					arrayStr.set(0, "收藏");
				}
				LogUtils.erroLog("", bean.getIsFaved() + "," + arrayStr.get(0)
						+ "," + bean.getMember_id() + "," + bean.getIchat_id());

				// arrayStr must be complete before this call, because the dialog is built from it.
				dropDownOperate(position, bean);
			}
		});
		/**
		 * ****************************************
		 */
		aq.id(R.id.save_layout).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url;
				// Same flow as the praise button, against the favorites endpoints: the URL follows
				// the current isFaved, and mfav and isFaved flip only on code 0. For example,
				// isFaved 0 with mfav 2 sends the favorite request and, on success, becomes
				// isFaved 1 with mfav 3.
				if (listDatas.get(position).getIsFaved() == 1) {
					url = HttpAddress.MICRO_CHAT_FAVORITES_CANCEL;
				} else {
					url = HttpAddress.MICRO_CHAT_FAVORITES;
				}
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("token",
						Login_util.getInstance().getToken(context));
				params.put("version", "21");
				params.put("ichat_id", listDatas.get(position).getIchat_id());
				params.put("source", "3");
				AQuery httpAq = new AQuery(context);
				httpAq.ajax(url, params, String.class,
						new AjaxCallback<String>() {

							@Override
							public void callback(String url, String result,
									AjaxStatus status) {
								if (result != null) {
									JSONObject object;
									try {
										try {
											object = new JSONObject(result);
										} catch (JSONException e) {
											object = new JSONObject(result
													.substring(Math.min(1, result.length())));
										}
										if (object.getInt("code") != 0) {
											ShowServiceMessage.Show(context,
													object.getInt("code") + "");
										} else {
											SmalltalkListBean bean = listDatas
													.get(position);
											if (bean.getIsFaved() == 1) {
												bean.setMfav(bean.getMfav() - 1);
												bean.setIsFaved(0);
											} else {

												bean.setMfav(bean.getMfav() + 1);
												bean.setIsFaved(1);
											}
											notifyDataSetChanged();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
			}
		});
		return convertView;
	}

	/**
	 * 初始化图片
	 */
	private void initImages(ImageView imgView, GridView gridview, String data,
			AQuery aq) {
		// Parses data as a JSON array of objects with images_small and images keys, prefixing any
		// path that does not start with "http" by GL_ADDRESS. Exactly one picture shows in the
		// single ImageView with tap-to-preview; any other count, zero included, shows the grid. A
		// parse error is logged and leaves both views with the visibility they had.
		List<ImagePath> gridViewDatas = new ArrayList<ImagePath>();
		try {
			JSONArray imgsData = new JSONArray(data);
			for (int i = 0; i < imgsData.length(); i++) {
				JSONObject job = imgsData.getJSONObject(i);
				String paht_thumb = job.getString("images_small");
				String paht_img = job.getString("images");
				ImagePath bean = this.new ImagePath();
				if (!paht_thumb.startsWith("http")) {
					paht_thumb = HttpAddress.GL_ADDRESS + paht_thumb;
				}
				if (!paht_img.startsWith("http")) {
					paht_img = HttpAddress.GL_ADDRESS + paht_img;
				}
				bean.setImg_uri(paht_img);
				bean.setThumb(paht_thumb);
				gridViewDatas.add(bean);
			}
			// One picture: the thumbnail loads into imgView, and a tap opens ActPreViewImage with
			// both the thumbnail and the full-size URL.
			if (gridViewDatas.size() == 1) {
				gridview.setVisibility(View.GONE);
				imgView.setVisibility(View.VISIBLE);
				Bitmap placeholder = aq.getCachedImage(R.drawable.defalt_bg);
				final String paht_img;
				if (gridViewDatas.get(0).getImg_uri().startsWith("http")) {
					paht_img = gridViewDatas.get(0).getImg_uri();
				} else {
					paht_img = HttpAddress.GL_ADDRESS
							+ gridViewDatas.get(0).getImg_uri();
				}
				final String paht_thumb;
				if (gridViewDatas.get(0).getThumb().startsWith("http")) {
					paht_thumb = gridViewDatas.get(0).getThumb();
				} else {
					paht_thumb = HttpAddress.GL_ADDRESS
							+ gridViewDatas.get(0).getThumb();
				}
				// AQuery loads the thumbnail with memory and file caching, a target width of 100,
				// defalt_bg as fallback, the cached placeholder bitmap shown while loading, and a
				// height-to-width ratio of 1.0 so the view is square.
				aq.id(imgView).image(
						paht_thumb,
						true,
						true,
						100,
						R.drawable.defalt_bg,
						placeholder,
						-1,
						1.0f);
				aq.id(imgView).clicked(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context, ActPreViewImage.class);
						intent.putExtra("bmp_thumb", paht_thumb);
						intent.putExtra("bmp_big", paht_img);
						context.startActivity(intent);
					}
				});
			} else {
				imgView.setVisibility(View.GONE);
				gridview.setVisibility(View.VISIBLE);
				// Rows are the picture count divided by three, rounded up; each row is one item
				// width, plus a margin of five scaled units. For example, four pictures give 4 / 3
				// + 1 = 2 rows, so height = 2 × item width + 5 × getPx; six pictures give exactly
				// 2 rows, and zero give 0 rows and a height of just the margin.
				float gridViwItemwidth = GlobalVar.getPx(context) * 250.0f / 3.0f;
				int i;
				if (gridViewDatas.size() % 3 == 0) {
					i = gridViewDatas.size() / 3;
				} else {
					i = gridViewDatas.size() / 3 + 1;
				}
				int height = (int) (i * gridViwItemwidth + 5.0f * GlobalVar
						.getPx(context));
				// The grid's height is set directly so all its rows show at once inside the list
				// row.
				gridview.getLayoutParams().height = height;
				GridViewAddapter addapter = new GridViewAddapter(gridViewDatas,
						aq);
				gridview.setAdapter(addapter);
				gridview.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						final ImagePath item = (ImagePath) gridview
								.getAdapter().getItem(position);
						Intent intent = new Intent();
						// Every full-size URL is collected from the grid's adapter in order and
						// the tapped index is passed along, so the gallery opens on the tapped
						// picture with the rest available.
						ArrayList<String> imgList = new ArrayList<String>();
						for (int i = 0; i < gridview.getAdapter().getCount(); i++) {
							ImagePath imagePath = (ImagePath) gridview
									.getAdapter().getItem(i);
							imgList.add(imagePath.getImg_uri());
						}
						intent.setClass(context, GalleryActivity.class);
						intent.putExtra("img_list", imgList);
						intent.putExtra("index", position);
						context.startActivity(intent);
					}
				});
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/***
	 * 解析内容
	 * 
	 * @param content
	 * @return
	 */
	private String parseFases(String content) {
		// Returns the text between the last 《 and the last 》: "note《song》" gives "song". When 》 is
		// missing its index is -1 and substring throws, so the catch returns the input unchanged;
		// when only 《 is missing the start is 0, so "song》x" gives "song"; when the last 》 comes
		// before the last 《, substring also throws and the input is kept.
		try {
			content = content.substring(content.lastIndexOf("《") + 1,
					content.lastIndexOf("》"));
		} catch (Exception e) {
		}
		return content;
	}

	/**
	 * 播放多媒体
	 * 
	 * @param path
	 */
	private void playMedia(String path) {

		// Relative paths get GL_ADDRESS so the comparison below and currentPlayPath both use the
		// full URL.
		if (!path.startsWith("http")) {
			path = HttpAddress.GL_ADDRESS + path;
		}
		// Only these audio suffixes, in all-lower or all-upper case, play in the shared player;
		// any other path, such as one ending in ".Mp3" or ".mp4", opens VideoViewActivity instead.
		if (path.endsWith("mp3") || path.endsWith("MP3") || path.endsWith("wav")
				|| path.endsWith("WAV") || path.endsWith("WMA")
				|| path.endsWith("wma") || path.endsWith("RM")
				|| path.endsWith("rm")) {
			// Tapping the track already loaded toggles between pause and start; a different track
			// releases the old player and builds a new one through setMediaDataSourse.
			if (currentPlayPath.equals(path) && mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
				} else {
					mMediaPlayer.start();
				}
			} else {
				if (mMediaPlayer != null) {
					mMediaPlayer.pause();
					mMediaPlayer.release();
					setMediaDataSourse(path);
				} else {
					setMediaDataSourse(path);
				}
			}
			// Recorded on each audio tap, so loadMedia's contains check can match it against a
			// row's raw URL.
			currentPlayPath = path;
		} else {
			Intent intent = new Intent();
			intent.putExtra("VedioUrl", path);
			// The video name is the part of the path after the last slash, or the whole path if it
			// has none.
			intent.putExtra("VedioName", path.substring(path.lastIndexOf("/") + 1));
			intent.setClass(context, VideoViewActivity.class);
			context.startActivity(intent);
		}
	}

	private void setMediaDataSourse(String path) {
		// Playback is asynchronous: a toast is shown, prepareAsync returns at once, and the
		// prepared listener starts playback later.
		Toast.makeText(context, R.string.toast_micro_char_prompt_1, Toast.LENGTH_SHORT).show();
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mMediaPlayer.start();
			}
		});
		// On a playback error a toast is shown and false is returned, which tells MediaPlayer the
		// error was not handled, so it goes on to call its completion listener, none of which is
		// set here.
		mMediaPlayer.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(context, R.string.toast_micro_char_prompt_2, Toast.LENGTH_SHORT)
						.show();
				return false;
			}
		});
		// Failures in setDataSource or prepareAsync are only logged, and mMediaPlayer still refers
		// to the new player.
		try {
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 释放媒体播放器
	 */
	public void releaseMediaPlayer() {
		// stop and release free the native player, and nulling the field makes the next audio tap
		// create a fresh player instead of using a released one.
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/***
	 * 加载多媒体
	 * 
	 * @param bean
	 * @param mainView
	 */
	private void loadMedia(final SmalltalkListBean bean, View mainView) {
		// is_media 0 hides the media block; 2 is treated as audio and 1 as video for the icon, and
		// any other non-zero value shows the block with no icon change.
		if (bean.getIs_media() != 0) {
			mainView.setVisibility(View.VISIBLE);
			ImageView imgV = (ImageView) mainView
					.findViewById(R.id.micro_media_img);
			TextView txtV = (TextView) mainView
					.findViewById(R.id.micro_media_txt);
			// The label is the part of the post text between the last 《 and 》, as parseFases
			// extracts it.
			txtV.setText(parseFases(bean.getContent()));
			JSONArray array = null;
			try {
				array = new JSONArray(bean.getMedia());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = "";
			if (array != null) {
				// Each entry overwrites url, so the last entry's file_url is the one played; the
				// file_name and file_id reads only throw, and are caught, when those keys are
				// missing.
				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject jsono = array.getJSONObject(i);
						url = jsono.getString("file_url");
						jsono.getString("file_name");
						jsono.getString("file_id");
					} catch (Exception er) {
						er.printStackTrace();
					}
				}
			}
			// The audio icon shows pause only when the shared player exists, is playing, and its
			// current path contains this row's URL; contains is used because currentPlayPath holds
			// the prefixed URL while url may be relative.
			if (bean.getIs_media() == 2) {
				if (mMediaPlayer != null) {
					if (currentPlayPath.contains(url)) {
						if (mMediaPlayer.isPlaying()) {
							imgV.setImageResource(R.drawable.icon_audio_pause);
						} else {
							imgV.setImageResource(R.drawable.icon_audio_play);
						}
					} else {
						imgV.setImageResource(R.drawable.icon_audio_play);
					}
				} else {
					imgV.setImageResource(R.drawable.icon_audio_play);
				}
			} else if (bean.getIs_media() == 1) {
				imgV.setImageResource(R.drawable.icon_vedio);
			}
			final String VedioUrl = url;
			final int mediaType = bean.getIs_media();
			mainView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// For audio the icon is flipped before playMedia runs, matching its effect:
					// the current track pauses if playing, resumes if paused, and any other track
					// starts loading.
					if (mediaType == 2) {
						ImageView imgV = (ImageView) v
								.findViewById(R.id.micro_media_img);
						if (currentPlayPath.contains(VedioUrl)
								&& mMediaPlayer != null) {
							if (mMediaPlayer.isPlaying()) {
								imgV.setImageResource(R.drawable.icon_audio_play);
							} else {
								imgV.setImageResource(R.drawable.icon_audio_pause);
							}
						} else {
							imgV.setImageResource(R.drawable.icon_audio_pause);
						}
					}
					playMedia(VedioUrl);
				}
			});
		} else {
			mainView.setVisibility(View.GONE);
		}
	}

	/***
	 * 下拉操作
	 * 
	 * @param position
	 * @param bean
	 */
	private void dropDownOperate(final int position,
			final SmalltalkListBean bean) {
		// Shows arrayStr as an untitled dialog list. A two-entry list maps item 0 to favorite and
		// item 1 to follow; a one-entry list offers only favorite. Any tap closes the dialog.
		final ListItemDialog dialog = new ListItemDialog(context);
		dialog.setNoTitle();
		dialog.setItems(arrayStr, new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The click's own position shadows the row position here, so it is the menu index
				// that reaches saveCancelCollect and attentionCheck.
				if (arrayStr.size() > 1) {
					switch (position) {
					case 0:
						saveCancelCollect(position, bean);

						break;
					case 1:
						attentionCheck(position, bean);
						break;
					default:
						break;
					}
				} else if (arrayStr.size() == 1) {
					switch (position) {
					case 0:
						saveCancelCollect(position, bean);
						break;
					default:
						break;
					}
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/***
	 * 收藏取消
	 * 
	 * @param position
	 * @param bean
	 */
	private void saveCancelCollect(final int position, final SmalltalkListBean bean) {
		final String url;
		// Works on the bean passed in rather than a list lookup; on code 0 it flips isFaved and
		// mfav and rewrites label 0 to match, and a non-zero code is shown through
		// ShowServiceMessage.
		if (bean.getIsFaved() == 1) {
			url = HttpAddress.MICRO_CHAT_FAVORITES_CANCEL;

		} else {
			url = HttpAddress.MICRO_CHAT_FAVORITES;
		}
		LogUtils.erroLog("", bean.getIsFaved() + "," + arrayStr.get(0) + ","
				+ bean.getMember_id() + "," + bean.getIchat_id());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(context));
		params.put("version", "21");
		params.put("ichat_id", bean.getIchat_id());
		params.put("source", "3");
		AQuery httpAq = new AQuery(context);
		httpAq.ajax(url, params, String.class, new AjaxCallback<String>() {

			@Override
			public void callback(String url, String result, AjaxStatus status) {
				if (result != null) {
					JSONObject object;
					try {
						try {
							object = new JSONObject(result);
						} catch (JSONException e) {
							// The same one-character retry as the row buttons.
							object = new JSONObject(result.substring(Math.min(1, result.length())));
						}
						if (object.getInt("code") != 0) {
							ShowServiceMessage.Show(context,
									object.getInt("code") + "");
						} else {
							LogUtils.erroLog("bean.getIsFaved()",
									bean.getIsFaved() + ",");
							if (bean.getIsFaved() == 1) {
								bean.setMfav(bean.getMfav() - 1);
								bean.setIsFaved(0);
								arrayStr.set(0, "收藏");
							} else {
								bean.setMfav(bean.getMfav() + 1);
								bean.setIsFaved(1);
								arrayStr.set(0, "取消收藏");
							}
							notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 关注检测
	 * 
	 * @param position
	 * @param bean
	 */
	private void attentionCheck(final int position, final SmalltalkListBean bean) {
		final String url;
		// The bean's follow flag, set when the menu was built, picks unfollow or follow; the
		// request names the author through to_member_id rather than the post.
		if (bean.isAttentiono()) {
			url = HttpAddress.MICRO_CHAT_ATTENTION_CANCEL;
		} else {
			url = HttpAddress.MICRO_CHAT_ATTENTION;
		}
		LogUtils.erroLog("", bean.isAttentiono() + "," + arrayStr.get(1) + ","
				+ bean.getMember_id() + "," + bean.getIchat_id());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(context));
		params.put("version", "21");
		params.put("to_member_id", bean.getMember_id());
		params.put("source", "3");
		AQuery httpAq = new AQuery(context);
		httpAq.ajax(url, params, String.class, new AjaxCallback<String>() {

			@Override
			public void callback(String url, String result, AjaxStatus status) {
				LogUtils.erroLog("attention_url", result + ",");
				if (result != null) {
					JSONObject object;
					try {
						try {
							object = new JSONObject(result);
						} catch (JSONException e) {
							object = new JSONObject(result.substring(Math.min(1, result.length())));
						}
						// A non-zero code shows no message; it marks the bean as not followed and
						// sets label 1 back to follow.
						if (object.getInt("code") != 0) {
							bean.setAttentiono(false);
							arrayStr.set(1, "关注");
						} else {
							// On success an unfollow clears the flag and removes the first
							// matching entry from mattentionList, while a follow sets the flag and
							// adds a new AttentionBean holding only the member id, so the next
							// menu built for any post by that member shows unfollow.
							if (bean.isAttentiono()) {
								bean.setAttentiono(false);
								arrayStr.set(1, "关注");
								for (int i = 0; i < mattentionList.size(); i++) {
									if (mattentionList.get(i).getMember_id() == bean
											.getMember_id()) {
										arrayStr.set(1, "取消关注");
										mattentionList.remove(i);
										break;
									}
								}

							} else {
								bean.setAttentiono(true);
								AttentionBean abean = new AttentionBean();
								arrayStr.set(1, "取消关注");
								abean.setMember_id(bean.getMember_id());
								mattentionList.add(abean);
							}
							notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * gridview 数据类
	 */
	public class ImagePath {
		/**
		 * Full-size and thumbnail URLs of one picture; initImages fills both already prefixed, the
		 * grid shows thumb, and the gallery receives img_uri.
		 */
		String img_uri;
		String thumb;

		public String getImg_uri() {
			return img_uri;
		}

		public void setImg_uri(String img_uri) {
			this.img_uri = img_uri;
		}

		public String getThumb() {
			return thumb;
		}

		public void setThumb(String thumb) {
			this.thumb = thumb;
		}

	}

	/**
	 * Feeds the picture grid, sharing the row's AQuery for loading.
	 */
	private class GridViewAddapter extends BaseAdapter {
		List<ImagePath> gridViewDatas;
		AQuery aq;

		GridViewAddapter(List<ImagePath> gridViewDatas, AQuery aq) {
			this.gridViewDatas = gridViewDatas;
			this.aq = aq;
		}

		@Override
		public int getCount() {
			return gridViewDatas.size();
		}

		@Override
		public ImagePath getItem(int position) {
			return gridViewDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.person_info_incon_bg_addapter_adp,
						null);
			}
			ImageView mainImage = (ImageView) convertView
					.findViewById(R.id.person_info_bg_download_image);
			ImagePath bean = gridViewDatas.get(position);
			// When AQuery's shouldDelay says loading should wait, as during a fast scroll with the
			// image not yet cached, only the placeholder is shown at a 0.75 ratio; otherwise the
			// thumbnail loads with caching, a target width of 60 and a square ratio.
			Bitmap placeholder = aq.getCachedImage(R.drawable.defalt_bg);
			if (aq.shouldDelay(position, convertView, parent, bean.getThumb())) {
				aq.id(mainImage).image(placeholder, 0.75f);
			} else {
				aq.id(mainImage).image(
						bean.getThumb().startsWith("http") ? bean.getThumb()
								: HttpAddress.GL_ADDRESS + bean.getThumb(),
						true, true, 60, R.drawable.defalt_bg, placeholder,
						-1, 1.0f);
			}

			return convertView;
		}

	}

	class ViewHolder {

	}
}
