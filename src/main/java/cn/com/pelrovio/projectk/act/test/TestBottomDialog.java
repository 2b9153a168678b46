/*
 * Dialog that lists every question as a numbered grid cell and shows answered and unanswered
 * counts. Tapping a cell moves the caller's ViewPager to that question and closes the dialog. The
 * counts are computed once in the constructor from the shared list, and dataSetChanged only
 * redraws the grid from that same list.
 */
package cn.com.pelrovio.projectk.act.test;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.List;

public class TestBottomDialog extends Dialog {

	private ViewPager mViewPager;
	private List<TestTestingBean.Questions> list;
	private Adapter mAdapter;
	View contentViews;
	PullToRefreshGridView test_plug_gridview;
	TextView answered_number_tv, noanswer_number_tv, close_tv;
	AQuery aq;
	
	private Context mContext;
	private View.OnClickListener clicks = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	public TestBottomDialog(Context context, ViewPager viewPager, List<TestTestingBean.Questions> list) {
		super(context, R.style.M_dialog2);
		mContext = context;
		mViewPager = viewPager;
		this.list = list;
		mAdapter = new Adapter();
		contentViews = LayoutInflater.from(context).inflate(R.layout.test_topicselecttion_dialog, null);
		
		test_plug_gridview = (PullToRefreshGridView)contentViews.findViewById(R.id.test_plug_gridview);
		answered_number_tv = (TextView)contentViews.findViewById(R.id.answered_number_tv);
		noanswer_number_tv = (TextView)contentViews.findViewById(R.id.noanswer_number_tv);
		close_tv = (TextView)contentViews.findViewById(R.id.close_tv);
		close_tv.setOnClickListener(clicks);

		int num = 0;
		// A question counts as answered when getIsSRight is non-null; for example, 10 questions
		// with 4 non-null give 4 answered and 6 unanswered.
		for(int j=0; j<list.size(); j++){
			if(list.get(j).getIsSRight() != null)
				num++;
		}
		answered_number_tv.setText(num + "");
		noanswer_number_tv.setText((list.size() - num) + "");
		
		
		aq = new AQuery(contentViews);
		test_plug_gridview.setAdapter(mAdapter);
		test_plug_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position is used directly as the pager page index, so the list order
				// must match the pager's pages.
				mViewPager.setCurrentItem(position, true);
				dismiss();				
			}
		});
		
		// Tapping outside the dialog, or on the close text, dismisses it.
		setCanceledOnTouchOutside(true);
		setContentView(contentViews);
	}
	
	public void dataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}

	class Adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			
			if(v == null){
				v = LayoutInflater.from(mContext).inflate(R.layout.test_gridview_dialog_item, null);
			}
			TextView tv = (TextView)v.findViewById(R.id.num_tv);
			// Cells are labelled from 1, so position 0 shows 1, and a recycled cell is relabelled
			// here.
			tv.setText((position + 1) + "");
			
			return v;
		}

	}
}
