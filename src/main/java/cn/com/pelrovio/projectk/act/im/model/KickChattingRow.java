/*
 * A row of view type 9 that builds nothing: buildChattingView returns null, and both data-binding
 * overrides have empty bodies.
 */
package cn.com.pelrovio.projectk.act.im.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.pelrovio.projectk.domain.ImMessage;

public class KickChattingRow extends BaseChattingRow {

	/**
	 * This private field hides the inherited mContext, so the constructor never sets the base
	 * class's copy.
	 */
	private Context mContext;

	public KickChattingRow(Context context) {
		mContext = context;
	}

	
	@Override
	public View buildChattingView(LayoutInflater inflater, View convertView) {
	
		
		return null;
	}

	@Override
	protected void buildChattingData(Context context, ImMessage imMessage,
									 int position, boolean showTimer) {


	}

	@Override
	public int getChatViewType() {
		return 9;
	}


	/**
	 * The empty override means none of the inherited base binding runs for this row.
	 */
	@Override
	public void buildChattingBaseData(Context context, ImMessage imMessage,
									  int position, boolean showTime, boolean isGroup) {

	}
}
