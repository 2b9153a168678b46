/*
 * Shows one post and its comments, and reloads both from the detail endpoint each time the screen
 * resumes and on each pull-down. initWdget must run before initListener, because the adapter is
 * built from the bean and id that initWdget reads from the extras. loadDetail replaces
 * microChatBean and also sets it as adapter.bean, so the list, the buttons and the back result all
 * share that one object. mark changes its praise and favourite counts in place once the server
 * answers with code 0. The comment screen opens at most once per "isEntercomment" extra, because
 * the extra is removed as soon as it is acted on.
 */
package cn.com.pelrovio.projectk.act.small_talk;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for one post, which arrives as a Serializable extra (or by its id, "ichat_id"),
 * with its comments below it. The back button hands the bean, with its counts as now, back as the
 * result. With "isEntercomment" the comment screen opens at once.
 */
public class SmallTalkDetailActivity extends BaseActivity {

    private static final boolean DEBUG = true;
    private int WEILIAO_TYPE = 0;
    AQuery mAQuery;
    private static final String EXTRA_KEY = "microChatBean";
    PullToRefreshListView mListview;
    private SmalltalkListBean microChatBean;
    private TalkDetailAdapter adapter;
    /**
     * The list the adapter shows; loadDetail refills it in place and never reassigns it, so the
     * adapter keeps seeing the same list.
     */
    List<SmalltalkListBean> listDatas = new ArrayList<SmalltalkListBean>();
    /**
     * 0 means no post is known, and in that case no load is ever started.
     */
    private int ichatId;

	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.smalltalk_detail_layout);
        super.onCreate(savedInstanceState);
        // initListener passes microChatBean to the adapter, so this order matters: run the other
        // way round, the adapter would always start with null.
        initWdget();
        initListener();
        if (microChatBean != null && getIntent().getBooleanExtra("isEntercomment", false)) {
            // The extra is removed here so that loadDetail's callback, which checks the same
            // extra, does not open the comment screen a second time.
            getIntent().removeExtra("isEntercomment");
            SmallTaklUtil.startComment(this, microChatBean);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on return from the comment or forward screen, so new comments and counts
        // appear without a pull.
        if (ichatId != 0) {
            loadDetail();
        }
    }

    /** Loads the post with its counts as now, and its comments. */
    private void loadDetail() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", Login_util.getInstance().getToken(this));
        params.put("source", "3");
        params.put("version", "21");
        params.put("ichat_id", ichatId);
        mAQuery.ajax(HttpAddress.MICRO_CHAT_DETAIL, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String result, AjaxStatus status) {
                // This callback also ends a pull-down, so the spinner is stopped first, before any
                // early return.
                mListview.onRefreshComplete();
                if (result == null) {
                    Toast.makeText(getActivity(), R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // A leading byte-order mark is stripped, because JSONObject would fail to
                    // parse it.
                    JSONObject object = new JSONObject(result.replace("\uFEFF", ""));
                    if (object.getInt("code") != 0) {
                        ShowServiceMessage.Show(getActivity(), object.getString("code"));
                        return;
                    }
                    JSONObject data = object.getJSONObject("data");
                    microChatBean = SmallTalkFragment.getChatBeanSmalltalk(data);
                    // The adapter keeps its own reference to the post; without this line it would
                    // keep drawing the old bean.
                    adapter.bean = microChatBean;
                    // Comments are parsed into a separate list first, so a JSONException partway
                    // through leaves the shown list as it was.
                    List<SmalltalkListBean> loaded = new ArrayList<SmalltalkListBean>();
                    JSONArray comments = data.getJSONArray("comments");
                    for (int i = 0; i < comments.length(); i++) {
                        loaded.add(SmallTalkFragment.getChatBeanSmalltalk(comments.getJSONObject(i)));
                    }
                    listDatas.clear();
                    listDatas.addAll(loaded);
                    adapter.notifyDataSetChanged();
                    // This only fires when the post came by id alone, since onCreate already used
                    // and removed the extra whenever a bean was passed in.
                    if (getIntent().getBooleanExtra("isEntercomment", false)) {
                        getIntent().removeExtra("isEntercomment");
                        SmallTaklUtil.startComment(getActivity(), microChatBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Praises (or favourites) the post, or takes it back; the count follows on success. */
    private void mark(final boolean favourite) {
        // on is the state being asked for. For example, with isDiged 0, on is true, so praise is
        // sent; on success isDiged becomes 1 and mdig goes up by one. Tapping again sends
        // praiseCancel and lowers mdig.
        final boolean on = favourite ? microChatBean.getIsFaved() == 0 : microChatBean.getIsDiged() == 0;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", Login_util.getInstance().getToken(this));
        params.put("source", "3");
        params.put("version", "21");
        params.put("ichat_id", microChatBean.getIchat_id());
        AjaxCallback<String> callback = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String result, AjaxStatus status) {
                try {
                    // A null reply is parsed as "{}", so optInt falls back to -1 and the failure
                    // branch runs instead of throwing.
                    JSONObject object = new JSONObject(result == null ? "{}" : result.replace("\uFEFF", ""));
                    if (object.optInt("code", -1) != 0) {
                        ShowServiceMessage.Show(getActivity(), object.optString("code"));
                    } else if (favourite) {
                        microChatBean.setIsFaved(on ? 1 : 0);
                        microChatBean.setMfav(microChatBean.getMfav() + (on ? 1 : -1));
                    } else {
                        microChatBean.setIsDiged(on ? 1 : 0);
                        microChatBean.setMdig(microChatBean.getMdig() + (on ? 1 : -1));
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        SmallTaklUtil util = SmallTaklUtil.getInstance(this);
        // Picks one of four requests from the two flags: add or cancel, for favourite or praise.
        // All four share the same params and callback.
        if (favourite && on) {
            util.favorites(params, callback);
        } else if (favourite) {
            SmallTaklUtil.favoritesCancel(params, callback);
        } else if (on) {
            util.praise(params, callback);
        } else {
            util.praiseCancel(params, callback);
        }
    }

    private void initWdget() {
    	mAQuery = new AQuery(this);
    	setTitle(R.string.micro_chat_detai);
        WEILIAO_TYPE = getIntent().getIntExtra("WEILIAO_TYPE", 0);
        mAQuery = new AQuery(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
        	 microChatBean = (SmalltalkListBean) bundle.getSerializable(EXTRA_KEY);
            // The bean's own id takes precedence over an "ichat_id" extra. When only an id
            // arrives, microChatBean stays null until the first load finishes.
            ichatId = microChatBean != null ? microChatBean.getIchat_id() : bundle.getInt("ichat_id");
            // Without a bean or an id this returns early, skipping the back handler and the button
            // bindings. initListener still runs afterwards, with microChatBean null.
            if (ichatId == 0) {
                Toast.makeText(getActivity(), getResources().getString(R.string.toast_public_connecterror), Toast.LENGTH_LONG).show();
                return;
            }
            
            setLeftButtonListener(R.drawable.pub_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The result uses the same key as the incoming extra, so the caller can read
                    // it back the same way. The bean carries any counts changed by mark or by a
                    // reload; it is null if no load succeeded.
                    intent.putExtra("microChatBean", microChatBean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            
            // This lookup is repeated in initListener, because this method can return before
            // reaching it.
            mListview=(PullToRefreshListView) findViewById(R.id.listview);
            // All four buttons share one listener, which switches on the view id.
            mAQuery.id(R.id.micro_chat_detail_forward).clicked(clicks);
            mAQuery.id(R.id.micro_chat_detail_comment).clicked(clicks);
            mAQuery.id(R.id.micro_chat_detail_praise).clicked(clicks);
            mAQuery.id(R.id.micro_chat_detail_collect).clicked(clicks);
           

        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.toast_public_connecterror), Toast.LENGTH_LONG).show();
        }

    }
    View.OnClickListener clicks = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Nothing to act on until the post has loaded.
			if (microChatBean == null) {
				return;
			}
			switch (v.getId()) {
			case R.id.micro_chat_detail_forward:
				SmallTaklUtil.startForward(getActivity(), microChatBean, "");
				break;
			case R.id.micro_chat_detail_comment:
				SmallTaklUtil.startComment(getActivity(), microChatBean);
				break;
			case R.id.micro_chat_detail_praise:
				mark(false);
				break;
			case R.id.micro_chat_detail_collect:
				mark(true);
				break;
			}
		}
	};

    private void initListener() {
    	// The list is found again here because the early return in initWdget can skip the first
    	// lookup.
    	mListview=(PullToRefreshListView) findViewById(R.id.listview);
  
    	mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					
					// Pulling down loads the post and its comments again; pulling up only
					// refreshes the last-updated label with the current date and time.
					if (ichatId != 0) {
						loadDetail();
					}
					String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
					            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					// Update the LastUpdatedLabel
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					
					  String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
					            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					// Update the LastUpdatedLabel
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				}
			});
    	// The bean may still be null at this point; loadDetail supplies it later through
    	// adapter.bean. listDatas is passed by reference, so loadDetail's clear and addAll show up
    	// in this adapter.
    	adapter=new TalkDetailAdapter(getActivity(), listDatas ,microChatBean);
    	mListview.setAdapter(adapter);
   
    }

    

}
