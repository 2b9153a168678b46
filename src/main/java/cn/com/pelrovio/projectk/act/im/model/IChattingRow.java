/*
 * Contract for a chat list row: build or reuse the row view, fill it from a message, and report a
 * view type number that tells row kinds apart.
 */
package cn.com.pelrovio.projectk.act.im.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.pelrovio.projectk.domain.ImMessage;

public interface IChattingRow {
	void buildChattingBaseData(Context context, ImMessage imMessage, int pos, boolean isSame, boolean isGroup);
	public abstract View buildChattingView(LayoutInflater inflater, View convertView);
	public abstract int  getChatViewType();
}
