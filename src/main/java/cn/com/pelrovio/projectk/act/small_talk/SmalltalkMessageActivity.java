/*
 * Shows a list with three fixed rows, each a PopBean with a text, an icon and a count of 0.
 * setValue fills mListDAta before the adapter is created, so the adapter gets a list that already
 * holds all three rows. Tapping a row only logs its position.
 */
package cn.com.pelrovio.projectk.act.small_talk;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.List;

public class SmalltalkMessageActivity extends BaseActivity {
	private ListView listview ; 
	private Smalltalk_message_adapter mAdapter; 
	private AQuery mAq ; 
	private List<PopBean> mListDAta = new ArrayList<PopBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.smalltalk_message_layout);
		super.onCreate(savedInstanceState);
		initWidget(); 
		initData(); 
	}
	
	private void initWidget(){
		setTitle(getString(R.string.main_center_information));
		// Must run before the adapter is built so that the list is full when it is first drawn.
		setValue();
		mAq = new AQuery(getActivity()); 
		 listview = (ListView)findViewById(R.id.listview) ; 
		 mAdapter = new Smalltalk_message_adapter(getActivity(), mAq, mListDAta);
		 listview.setAdapter(mAdapter);
	}
	private void initData(){
		 listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view,
	                                    int position, long id) {
	            	LogUtils.erroLog("position", position+",");
	            }
	        });
	}
	
	private void setValue(){
		// Parallel arrays: entry i of decStr and of drawImg make up row i, so both must keep the
		// same length as the loop bound of 3.
		int [] decStr = {R.string.refertome,R.string.question_txt_2,R.string.micro_praise}; 
		int [] drawImg = {R.drawable.smalltalk_message_a_img,R.drawable.smalltalk_message_comment_img,R.drawable.smalltalk_message_good_img}; 
		for(int i = 0 ;i< 3 ;i++){
			PopBean  popBean = new PopBean();
			popBean.setName(getString(decStr[i]));
			popBean.setDrawImg(drawImg[i]);
			popBean.setNum(0);
			mListDAta.add(popBean);
		}
	}
}
