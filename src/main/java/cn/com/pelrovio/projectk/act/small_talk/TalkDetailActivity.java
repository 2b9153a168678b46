package cn.com.pelrovio.projectk.act.small_talk;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for one post, which arrives as a Serializable extra. The back button hands the
 * same bean back as the result.
 */
public class TalkDetailActivity extends BaseActivity {

    private static final boolean DEBUG = true;
    private int WEILIAO_TYPE = 0;
    AQuery mAQuery;
    /**
     * The same key is used for the incoming extra and for the result extra set in the back
     * handler.
     */
    private static final String EXTRA_KEY = "microChatBean";
    PullToRefreshListView mListview;
    private SmalltalkListBean microChatBean;
    private TalkDetailAdapter adapter;
    List<SmalltalkListBean> listDatas = new ArrayList<SmalltalkListBean>();

	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.smalltalk_detail_layout);
        super.onCreate(savedInstanceState);
        initWdget();
        initListener();
    }

    private void initWdget() {
    	mAQuery = new AQuery(this);
    	setTitle(R.string.micro_chat_detai);
        // Defaults to 0 when the caller sets no type.
        WEILIAO_TYPE = getIntent().getIntExtra("WEILIAO_TYPE", 0);
        mAQuery = new AQuery(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
        	 microChatBean = (SmalltalkListBean) bundle.getSerializable(EXTRA_KEY);
            // On a missing bean this returns early, skipping the back handler and the button
            // bindings. initListener still runs afterwards, with microChatBean null.
            if (microChatBean == null) {
                Toast.makeText(getActivity(), getResources().getString(R.string.toast_public_connecterror), Toast.LENGTH_LONG).show();
                return;
            }
            
            setLeftButtonListener(R.drawable.pub_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The caller gets the bean back with RESULT_OK only through this button.
                    intent.putExtra("microChatBean", microChatBean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            
            mListview=(PullToRefreshListView) findViewById(R.id.listview);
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
			switch (v.getId()) {
			case R.id.micro_chat_detail_forward:
				break;
			case R.id.micro_chat_detail_comment:
				break;
			case R.id.micro_chat_detail_praise:
				break;
			case R.id.micro_chat_detail_collect:
				break;
			}
		}
	};

    private void initListener() {
    	// Looked up again here because initWdget can return before it assigns mListview.
    	mListview=(PullToRefreshListView) findViewById(R.id.listview);
  
    	mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					
					// Both pull directions only refresh the last-updated label with the current
					// date and time. No data is loaded.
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
    	// The adapter shares listDatas by reference and receives microChatBean, which is null if
    	// the extra was missing.
    	adapter=new TalkDetailAdapter(getActivity(), listDatas ,microChatBean);
    	mListview.setAdapter(adapter);
   
    }

    

}
