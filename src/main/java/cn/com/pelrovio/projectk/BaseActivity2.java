/*
 * Alternative base activity built around a window custom title. One method installs either the
 * shared title layout or a caller-given layout as the custom title. initDefaultTitle then binds
 * the title bar's buttons, texts and divider lines to public fields that subclasses can use. The
 * class also shows and hides a progress dialog, with or without a message.
 */
package cn.com.pelrovio.projectk;

import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.xinwang.projectk.act.R;

import com.example.androidwidgetlibrary.dialog.ProgressBar_util;

public class BaseActivity2 extends FragmentActivity {

	/**
	 * android:id="@+id/btn_title_right" android:id="@+id/btn_title_right_txt"
	 * android
	 * :id="@+id/iv_title_ver_line_left"android:id="@+id/title_txt_title"
	 * android :id="@+id/btn_title_left"android:id="@+id/btn_title_left_txt"
	 * android:id="@+id/iv_title_ver_line_right"
	 * */
	public RelativeLayout btn_title_right, btn_title_left, title_layout;
	public TextView btn_title_right_txt, btn_title_left_txt, txt_title,
			titleTimeLimit_tv, titletimeOut_tv,titletimeOutfuhao_tv;
	public ImageView iv_title_ver_line_left, iv_title_ver_line_right;
	public TextView  txt_title_tel;
	
	long _pressKeyDownTime;

	public BaseActivity2() {
	}

	/**
	 * 设置系统默认的Title样式
	 */
	public void setDefaultTitle() {
		// Android applies FEATURE_CUSTOM_TITLE only if the activity requested that window feature
		// before setContentView, and this call has to come after setContentView.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
	}

	/**
	 * 设置自定义的Title栏
	 * 
	 */
	public void addMyTitle(int Layoutid) {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layoutid);
	}

	public void initDefaultTitle() {
		// Call only after the custom title layout is installed; otherwise these ids are not found
		// and the fields stay null.
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		btn_title_right = (RelativeLayout) findViewById(R.id.btn_title_right);
		btn_title_right_txt = (TextView) findViewById(R.id.btn_title_right_txt);
		iv_title_ver_line_left = (ImageView) findViewById(R.id.iv_title_ver_line_left);
		txt_title = (TextView) findViewById(R.id.title_txt_title);
		btn_title_left = (RelativeLayout) findViewById(R.id.btn_title_left);
		btn_title_left_txt = (TextView) findViewById(R.id.btn_title_left_txt);
		iv_title_ver_line_right = (ImageView) findViewById(R.id.iv_title_ver_line_right);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	
	
	
	public void showProgreessDialog(String msg) {
		// A null or empty message shows the dialog without text.
		if (msg != null && !msg.equals("")) {
			ProgressBar_util.startProgressDialog(this, msg);
		} else {
			ProgressBar_util.startProgressDialog(this);
		}
	}

	public void dismissProgressDialog() {
		ProgressBar_util.stopProgressDialog();
	}

}
