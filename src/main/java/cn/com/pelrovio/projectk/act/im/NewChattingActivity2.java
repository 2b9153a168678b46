/*
 * Lists a fixed set of ids and opens ChattingActivity for the one tapped, passing that id as the
 * "to_id" extra. initData attaches the list adapter and the click handler, and the action bar's
 * left action closes the screen.
 */
package cn.com.pelrovio.projectk.act.im;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.pelrovio.projectk.act.im.base.FrameActivity;
import cn.com.xinwang.projectk.act.R;

import com.lidroid.xutils.HttpUtils;

public class NewChattingActivity2 extends FrameActivity {
	/**
	 * Each entry is passed unchanged as "to_id" when its row is tapped.
	 */
	private String[] mItems = {"683","684","685","686", "g89300224","g89300221"};
	
	private HttpUtils mHttpUtils;
	private ArrayAdapter mAdapter;

	@Bind(R.id.listview) ListView mListview;
	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,mItems);
		mListview.setAdapter(arrayAdapter);

		// position indexes mItems directly, which matches because the adapter shows mItems in the
		// same order.
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NewChattingActivity2.this,ChattingActivity.class);
				intent.putExtra("to_id",mItems[position]);
				startActivity(intent);
			}
		});



	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initVariable() {
		
	}

	@Override
	protected void onActionBarLeftClick() {
		// The left action only finishes this screen and returns no result.
		finish();

	}

	@Override
	protected void onOptionsMenu1Click() {

	}

	@Override
	protected void onOptionsMenu2Click() {

	}

	@Override
	protected int getActionBarLeft() {
		return R.drawable.notice_back;
	}

	@Override
	protected int getOptionsMenu1() {

		return 0;
	}

	@Override
	protected int getOptionsMenu2() {
		return 0;
	}

	@Override
	protected void setActionBarTitle(TextView mTxtTitle) {

	}

	@Override
	protected int getContentView() {
		return R.layout.new_chatting_layout2;
	}

}
