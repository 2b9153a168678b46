/*
 * Shows an update prompt that compares the installed version name with a newer version, its size
 * and its release notes, and offers a later button and a download-now button. The layout is
 * inflated in the constructor, so callers can attach button callbacks through setCancel and
 * setDownLoad before showing the dialog. onCreate then installs that same view and fills in the
 * texts. Each button passes the dialog and the clicked view to the caller's callback, which
 * decides whether to dismiss or download.
 */
package cn.com.pelrovio.projectk.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.pelrovio.projectk.util.Utils;
import cn.com.xinwang.projectk.act.R;

public class CheckVersionDialog extends Dialog {

	// 自定义回调接口
	public interface MC_DialogClick {
		void click(Dialog dialog, View v);
	}

	String app_version;

	String app_size;

	String description;

	TextView check_version_current_tv;
	TextView check_version_new_tv;
	TextView check_version_str;

	Button check_version_download_latter;

	Button check_version_download_now;

	View contentView;

	Context context;

	/**
	 * Only stores the strings and inflates the view; no text is set until onCreate runs.
	 */
	public CheckVersionDialog(Context context, String app_version,
			String app_size, String description) {
		super(context, R.style.M_dialog_for_upload);
		this.app_size = app_size;
		this.description = description;
		this.app_version = app_version;
		this.context = context;
		contentView = LayoutInflater.from(context).inflate(
				R.layout.check_version_dialog, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);
		initView();
	}

	private void initView() {

		check_version_current_tv = (TextView) findViewById(R.id.check_version_current_tv);
		check_version_new_tv = (TextView) findViewById(R.id.check_version_new_tv);
		check_version_str = (TextView) findViewById(R.id.check_version_str);

		check_version_download_latter = (Button) findViewById(R.id.check_version_download_latter);
		check_version_download_now = (Button) findViewById(R.id.check_version_download_now);
		check_version_current_tv.setText(getCurrentVersionName(context));

		// Example: version "2.1" and size "5M" give "->2.1  (5M)"; when Utils.StringIsNull flags
		// the version, this text view is left untouched.
		if (!Utils.StringIsNull(app_version))
			check_version_new_tv.setText("->" + app_version + "  (" + app_size
					+ ")");

		// Drops a tab that follows a newline, so "a\n\tb" displays as "a\nb".
		if (!Utils.StringIsNull(description))
			check_version_str.setText(description.replace("\n\t", "\n"));

	}

	/**
	 * 
	 * @功能描述 :获取当前版本
	 */
	public String getCurrentVersionName(Context context) {
		String versionName = "";
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = null;
		// Returns an empty string when the package lookup fails, since the exception is swallowed
		// and packInfo stays null.
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (packInfo != null) {
			versionName = packInfo.versionName;
		}

		return versionName;
	}

	public void setCancel(final MC_DialogClick click) {
		contentView.findViewById(R.id.check_version_download_latter)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						click.click(CheckVersionDialog.this, v);
					}
				});
	}

	public void setDownLoad(final MC_DialogClick click) {
		contentView.findViewById(R.id.check_version_download_now)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						click.click(CheckVersionDialog.this, v);
					}
				});

	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void cancel() {
		super.cancel();
	}

}
