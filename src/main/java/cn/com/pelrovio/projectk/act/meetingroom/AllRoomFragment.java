/*
 * Loads the company's meeting rooms into a list of cards and shows a room's description on
 * request. onCreateView sets up the adapter over mRooms and starts the request, and the AQuery
 * callback replaces mRooms with the parsed rooms. checkDetail reads mRooms by position, so
 * positions must match the adapter's rows.
 */
package cn.com.pelrovio.projectk.act.meetingroom;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All meeting rooms of the company (MEETING_ROOM_LIST) as cards; a card's reserve button books the
 * room, its check button shows the room's description.
 */
public class AllRoomFragment extends Fragment {
	/**
	 * Shared with the adapter and changed in place, so the adapter always shows this same list
	 * object.
	 */
	private List<MeetingRoom> mRooms = new ArrayList<MeetingRoom>();
	private AllRoomAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.meeting_room_fragment, container, false);
		// The adapter is handed this fragment as well as the list, so its cards can call back into
		// it.
		mAdapter = new AllRoomAdapter(getActivity(), this, mRooms);
		((ListView) root.findViewById(R.id.room_list)).setAdapter(mAdapter);
		// Each new view loads the list again. Its callback replaces the whole list rather than
		// adding to it.
		getRooms();
		return root;
	}

	private void getRooms() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("source", "3");
		params.put("version", "21");
		new AQuery(getActivity()).ajax(HttpAddress.MEETING_ROOM_LIST, params, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String str, AjaxStatus status) {
				// When the fragment has no activity by the time the reply comes, the reply is
				// dropped, since toasts and dialogs need a context.
				if (getActivity() == null) return;
				// AQuery gives a null body when the request fails.
				if (str == null) {
					Toast.makeText(getActivity(), R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					// A leading byte-order mark U+FEFF would stop JSONObject from parsing, so
					// every one is removed first.
					JSONObject object = new JSONObject(str.replace("\uFEFF", ""));
					if (object.getInt("code") != 0) {
						ShowServiceMessage.Show(getActivity(), object.getString("code"));
						return;
					}
					// The data field is parsed by Gson into MeetingRoom objects, matching their
					// fields by JSON key.
					List<MeetingRoom> rooms = new Gson().fromJson(object.getString("data"), new TypeToken<List<MeetingRoom>>() {}.getType());
					mRooms.clear();
					mRooms.addAll(rooms);
					mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void checkDetail(int position) {
		MeetingRoom room = mRooms.get(position);
		// A null or empty room_content shows R.string.nothing instead. The dialog has only an OK
		// button.
		new AlertDialog.Builder(getActivity()).setTitle(room.getRoom_name())
				.setMessage(room.getRoom_content() == null || room.getRoom_content().equals("") ? getString(R.string.nothing) : room.getRoom_content())
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
