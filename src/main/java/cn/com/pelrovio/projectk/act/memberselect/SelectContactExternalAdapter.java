/*
 * Binds a list of external contacts to rows that show an avatar, a name, an alphabetical catalog
 * header and a checkbox. One ImageOptions instance, configured in the constructor, is shared by
 * every row's avatar load. updateListView swaps the backing list and refreshes the view. The
 * section helpers compare first sort letters to decide which row heads each letter group.
 */
package cn.com.pelrovio.projectk.act.memberselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.pelrovio.projectk.act.contacts.NewContact;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;

import java.util.List;

public class SelectContactExternalAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<NewContact> mContacts;
	private boolean isMultiChoice = false;

	/**
	 * options is already built here, because field initializers run before the constructor body
	 * even though its declaration comes later in the class.
	 */
	public SelectContactExternalAdapter(Context context, List<NewContact> datas, boolean isMultiChoice) {
		this.isMultiChoice = isMultiChoice;
		this.mContext = context;
		this.mContacts = datas;
		options.round = 10;
		options.memCache = true;
		options.fileCache = true;
		options.fallback = R.drawable.user_default_avator;
	}

	@Override
	public int getCount() {
		return mContacts.size();
	}

	@Override
	public NewContact getItem(int position) {
		return mContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	 private ImageOptions options=new ImageOptions();
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.select_contact_external_item, null);

		AQuery aq = new AQuery(convertView);
		if(!isMultiChoice)
			aq.id(R.id.checkbox).visibility(View.GONE);
		NewContact member = getItem(position);
		String avator=member.getAvatar();
		// Relative paths get the server base address prepended; values already starting with
		// "http", as well as null and empty values, pass through unchanged.
		if(avator!=null&&!avator.equals("")){
			if(!avator.startsWith("http")){
				avator=HttpAddress.GL_ADDRESS+avator;
			}
		}
		aq.id(R.id.contact_org_addapter_image).image(avator,options);
		aq.id(R.id.contact_org_addapter_name).text(member.getMember_name());

		// A row shows the catalog letter only when it is the first position whose upper-cased
		// first sort letter equals its own first char. For example, sort letters "B", "B", "C" put
		// headers on rows 0 and 2.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			aq.id(R.id.catalog).visibility(View.VISIBLE);
			aq.id(R.id.catalog).text(member.getSortLetters());
		} else {
			aq.id(R.id.catalog).visibility(View.GONE);
		}

		if (!member.isSeleced()) {
			aq.id(R.id.checkbox).visibility(View.GONE);
		} else {
			aq.id(R.id.checkbox).visibility(View.VISIBLE);
		}

		aq.id(R.id.checkbox).getCheckBox().setChecked(member.isSeleced());
		return convertView;
	}

	public void updateListView(List<NewContact> list) {
		this.mContacts = list;
		notifyDataSetChanged();
	}

	public int getSectionForPosition(int position) {
		return mContacts.get(position).getSortLetters().charAt(0);
	}

	/**
	 * Scans linearly from the top and returns -1 when no contact matches; charAt(0) needs every
	 * sort string to be non-empty.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mContacts.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}
}
