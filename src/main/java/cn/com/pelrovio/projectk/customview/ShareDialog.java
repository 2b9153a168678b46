/*
 * Chooser with two panels in one layout: a share panel and a file-attachment panel offering
 * camera, picture, video and file. The type passed to the constructor picks the title and which
 * panel is visible, and the other panel is hidden with GONE. Each setter binds one item view to a
 * callback that receives the dialog and the tapped view, so the caller decides what each choice
 * does and whether to dismiss.
 */
package cn.com.pelrovio.projectk.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.xinwang.projectk.act.R;

public class ShareDialog extends Dialog {

	// 自定义回调接口
	public interface MC_DialogClick {
		void click(Dialog dialog, View v);
	}

	String type;
	EditText editText;

	View contentView;

	Context context;

	LinearLayout choose_file_dialog_ll;
	LinearLayout share_dialog_ll;

	TextView share_dialog_title;

	/**
	 * type must be non-null, since equals is called on it; only the exact string "0" selects
	 * sharing, and any other value selects the attachment panel.
	 */
	public ShareDialog(Context context, String type) {
		super(context, R.style.no_title_dialog);
		this.context = context;
		this.type = type;
		contentView = LayoutInflater.from(context).inflate(
				R.layout.share_dialog, null);
		setContentView(contentView);
		choose_file_dialog_ll = (LinearLayout) findViewById(R.id.choose_file_dialog_ll);
		share_dialog_ll = (LinearLayout) findViewById(R.id.share_dialog_ll);
		share_dialog_title = (TextView) findViewById(R.id.share_dialog_title);

		// Example: type "0" titles the dialog "分享到" and shows share_dialog_ll; type "1" titles it
		// "上传附件" and shows choose_file_dialog_ll.
		if (type.equals("0")) {// 为分享

			share_dialog_title.setText("分享到");
			share_dialog_ll.setVisibility(View.VISIBLE);
			choose_file_dialog_ll.setVisibility(View.GONE);
		} else {
			share_dialog_title.setText("上传附件");
			share_dialog_ll.setVisibility(View.GONE);
			choose_file_dialog_ll.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void shareToBussiness(final MC_DialogClick click) {
		contentView.findViewById(R.id.share_dialog_cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						click.click(ShareDialog.this, v);
					}
				});
	}

	public void shareToBussinesses(final MC_DialogClick click) {
		contentView.findViewById(R.id.share_dialog_cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						click.click(ShareDialog.this, v);
					}
				});
	}

	/**
	 * The callback runs on every tap of share_dialog_cancle; setting a new callback on that view
	 * replaces the old one.
	 */
	public void setCancel(final MC_DialogClick click) {
		contentView.findViewById(R.id.share_dialog_cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						click.click(ShareDialog.this, v);
					}
				});

	}

	/**
	 * Bound to the share_dialog_copy_ll view, so a tap anywhere on that view triggers the
	 * callback.
	 */
	public void shareCopy(final MC_DialogClick click) {
		contentView.findViewById(R.id.share_dialog_copy_ll).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						click.click(ShareDialog.this, v);
					}
				});

	}

	/**
	 * 相机模块的点击处理
	 * 
	 * @param click
	 */
	public void setTakePhoto(final MC_DialogClick click) {
		contentView.findViewById(R.id.choose_file_take_photoo_ll)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						click.click(ShareDialog.this, v);
					}
				});
	}

	/**
	 * The picture, video and file setters follow the same pattern, each on its own item view, so
	 * their callbacks are independent.
	 */
	public void setPicture(final MC_DialogClick click) {
		contentView.findViewById(R.id.choose_file_picture_ll)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						click.click(ShareDialog.this, v);
					}
				});
	}

	public void setVideo(final MC_DialogClick click) {
		contentView.findViewById(R.id.choose_file_video_ll)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						click.click(ShareDialog.this, v);
					}
				});
	}

	public void setFile(final MC_DialogClick click) {
		contentView.findViewById(R.id.choose_file_file_ll)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						click.click(ShareDialog.this, v);
					}
				});
	}

}
