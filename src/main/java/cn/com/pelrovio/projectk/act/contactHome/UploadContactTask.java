package cn.com.pelrovio.projectk.act.contactHome;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.memberselect.Cakecontrol;
import cn.com.pelrovio.projectk.http.HttpAddress;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;

/**
 * Reads the phone book's numbers and sends them to the server, which matches them to members.
 */
public class UploadContactTask {

	/** The phone book's numbers (digits only), comma separated; null when there are none. */
	public static String getPhoneNum(Context context) {
		StringBuilder numbers = new StringBuilder();
		Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
		if (c != null) {
			while (c.moveToNext()) {
				String number = c.getString(0) == null ? "" : c.getString(0).replaceAll("[^0-9]", "");
				if (number.length() > 0) numbers.append(numbers.length() > 0 ? "," : "").append(number);
			}
			c.close();
		}
		return numbers.length() == 0 ? null : numbers.toString();
	}

	/** Uploads the phone book once and remembers how many members it matched. */
	public static void upload_contact(final Context context) {
		String mobiles = getPhoneNum(context);
		if (mobiles == null) return;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(context));
		params.put("mobile", mobiles);
		new AQuery(context).ajax(HttpAddress.UPLOAD_CONTACTS, params, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String result, AjaxStatus status) {
				try {
					org.json.JSONObject reply = new org.json.JSONObject(result);
					if (reply.getInt("code") == 0) Cakecontrol.setContactCount(context, reply.getJSONArray("data").length());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
