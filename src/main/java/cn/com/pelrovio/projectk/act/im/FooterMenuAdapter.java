/*
 * Serves the cells of a grid menu from two parallel arrays: the name at a position is the cell's
 * text, and the icon at the same position is drawn above it.
 */
package cn.com.pelrovio.projectk.act.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.xinwang.projectk.act.R;

/** The cells of the chat's "+" menu: an icon over its name. */
public class FooterMenuAdapter extends BaseAdapter {
    private final Context mContext;
    private final int[] mIcons;
    private final String[] mNames;

    public FooterMenuAdapter(Context context, int[] icons, String[] names) {
        mContext = context;
        mIcons = icons;
        mNames = names;
    }

    @Override
    public int getCount() {
        // The count follows the names, so the icons array needs at least as many entries, or
        // getView throws for the last cells.
        return mNames.length;
    }

    @Override
    public String getItem(int position) {
        return mNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cell layout's root must be a TextView, since the recycled or inflated view is cast
        // to one.
        TextView cell = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.im_footer_menu_item, parent, false));
        cell.setText(mNames[position]);
        cell.setCompoundDrawablesWithIntrinsicBounds(0, mIcons[position], 0, 0);
        return cell;
    }
}
