/*
 * Plain fragment activity base. It installs either the shared title layout or a given layout as
 * the window's custom title, binds that title's left and right buttons and center text to public
 * fields through initDefaultTitle, and shows or hides a progress dialog.
 */
package cn.com.pelrovio.projectk;

import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.xinwang.projectk.act.R;

import com.example.androidwidgetlibrary.dialog.ProgressBar_util;

public class BaseFragmentActivityNotHome extends FragmentActivity {
	public String tag;
	//android:id="@+id/btn_title_right"    android:id="@+id/btn_title_right_txt"
	public RelativeLayout btn_title_right,btn_title_left;
	public TextView btn_title_right_txt,btn_title_left_txt,txt_title; 
	public void setDefaultTitle() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
	}
	public void setMyCustomTitle(int title_id){
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				title_id);
	}
	public void initDefaultTitle(){
		// Useful only after one of the custom title layouts is installed; ids that are missing
		// leave their fields null.
		btn_title_left = (RelativeLayout) findViewById(R.id.btn_title_left);
		btn_title_left_txt = (TextView) findViewById(R.id.btn_title_left_txt);
		txt_title = (TextView) findViewById(R.id.title_txt_title);
		btn_title_right = (RelativeLayout)findViewById(R.id.btn_title_right);
		btn_title_right_txt = (TextView) findViewById(R.id.btn_title_right_txt);
	}


	
	public void showProgreessDialog(String msg)
	{
		// A null or empty message shows the dialog without text.
		if(msg !=null && !msg.equals("")){
			ProgressBar_util.startProgressDialog(this,msg);
		}else{
			ProgressBar_util.startProgressDialog(this);
		}
	}
	
	public void dismissProgressDialog()
	{
		ProgressBar_util.stopProgressDialog();
	}
	
	
	
	
	protected BaseFragmentActivityNotHome getActivity()
	{
		return this;
	}

}
