/*
 * Shows a screen with a name, content text and a copy button under a title bar whose left button
 * closes it. onCreate sets the layout before initView runs, because initView looks its views up by
 * id in that layout.
 */
package cn.com.pelrovio.projectk.act.document;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.pelrovio.projectk.BaseActivity2;
import cn.com.xinwang.projectk.act.R;

public class CopyURlActivity extends BaseActivity2 {
	Button document_copy_url_copy_bt; 
	TextView document_copy_url_content_tv;
	TextView document_copy_url_name_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.document_copy_url);
		initTitle();
		initView();
	}
					
	/**
	 * Binds the content, name and copy button views by id; the click listener on the copy button
	 * has an empty body.
	 */
	private void initView() {
		document_copy_url_content_tv = (TextView)findViewById(R.id.document_copy_url_content_tv);
		document_copy_url_name_tv = (TextView)findViewById(R.id.document_copy_url_name_tv);
		document_copy_url_copy_bt = (Button)findViewById(R.id.document_copy_url_copy_bt);
		document_copy_url_copy_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		
	}
	/**
	 * Uses title-bar fields inherited from BaseActivity2. It shows only the back image button,
	 * which finishes this activity, hides the left text, both divider lines and the right button,
	 * and sets the copy_url title.
	 */
	private void initTitle() {
        btn_title_left.setVisibility(View.VISIBLE);
        btn_title_left.setBackgroundResource(R.drawable.pub_back);
        btn_title_left_txt.setVisibility(View.GONE);
        iv_title_ver_line_left.setVisibility(View.GONE);
        btn_title_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CopyURlActivity.this.finish();
            }
        });
        txt_title.setText(getString(R.string.copy_url));
        iv_title_ver_line_right.setVisibility(View.GONE);
        btn_title_right.setVisibility(View.GONE);
    }
}
