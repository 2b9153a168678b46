/*
 * Base for list adapters with one row layout: getView inflates getItemResource() only when no
 * recycled row is given, then lets the subclass's getItemView fill it, so subclasses must set
 * every view on each call.
 */
package cn.com.pelrovio.projectk.act.im.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter whose rows are one layout, filled by {@link #getItemView}.
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mItems;

    public SimpleBaseAdapter(Context context, List<T> items) {
        this.mContext = context;
        this.mItems = items;
    }

    @Override
    public int getCount() {
        // A null list counts as no rows, so getItem is then never asked for a position.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent without attaching keeps the row's layout params from
            // the list.
            convertView = LayoutInflater.from(mContext).inflate(getItemResource(), parent, false);
        }
        return getItemView(position, convertView);
    }

    /** The row layout. */
    public abstract int getItemResource();

    /** Fills the row for the item at the position. */
    public abstract View getItemView(int position, View convertView);
}
