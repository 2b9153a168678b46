package cn.com.pelrovio.projectk.act.document_center;

import android.support.v4.app.Fragment;

/**
 * A document list page of a type (0, 1, 3: the kinds whose notices its showing clears). Smallest
 * version for BaseFragActivity until the documents issue brings the list itself.
 */
public class Document_list extends Fragment {
	private int type;

	public int getType() {
		return type;
	}
}
