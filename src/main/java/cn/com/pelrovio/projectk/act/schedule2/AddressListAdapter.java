/*
 * Backs a letter-indexed list of places, showing each place's address under an optional letter
 * heading. A heading is visible only on the row where getPositionForSection finds the first place
 * with that sort letter. This only groups correctly when places with the same letter sit next to
 * each other in the list.
 */
package cn.com.pelrovio.projectk.act.schedule2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelrovio.projectk.util.Address;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

import java.util.List;

/**
 * Places sorted by their first letter, a letter heading over the first place of each letter.
 */
public class AddressListAdapter extends BaseAdapter {

    private List<Address.Place> mPlaces;
    private final Context mContext;

    public AddressListAdapter(List<Address.Place> places, Context context) {
        mPlaces = places;
        mContext = context;
    }

    /**
     * Swaps in a new list reference and redraws; nothing is copied or sorted here.
     */
    public void updateListView(List<Address.Place> places) {
        mPlaces = places;
        notifyDataSetChanged();
    }

    /** The first position of the letter, -1 when no place has it. */
    public int getPositionForSection(int section) {
        // A linear scan that compares the first sort character with section as a char code, so
        // each call costs up to one full pass.
        for (int i = 0; i < mPlaces.size(); i++) {
            if (mPlaces.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return mPlaces.size();
    }

    @Override
    public Address.Place getItem(int position) {
        return mPlaces.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sort_list_item, parent, false);
        }
        Address.Place place = getItem(position);
        TextView catalog = ViewHolderUtils.get(convertView, R.id.catalog);
        // Example: with the letters A, A, B, positions 0 and 2 are first for their letter and show
        // a heading, while position 1 does not.
        boolean first = position == getPositionForSection(place.getSortLetters().charAt(0));
        // Visibility is set in both directions because a recycled row may still carry the state of
        // a different position.
        catalog.setVisibility(first ? View.VISIBLE : View.GONE);
        catalog.setText(place.getSortLetters());
        ViewHolderUtils.<TextView>get(convertView, R.id.title).setText(place.getAddress());
        return convertView;
    }
}
