/*
 * Renders a list of Group objects as rows of the search_group_item layout, filling in each group's
 * name, id and creator text. The constructor keeps the caller's list by reference, so later
 * changes to that list show up once the adapter is notified.
 */
package cn.com.pelrovio.projectk.act.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.domain.Group;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list, so mGroups holds whatever the caller passed,
     * including null.
     */
    private List<Group> mGroups = new ArrayList<>();
    private Context mContext;

    public SearchGroupAdapter(Context c, List<Group> groups) {
        mGroups = groups;
        mContext = c;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view never asks for items from it.
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public Group getItem(int position) {
        return mGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id changes when items are inserted or removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A row is inflated only when no recycled row is offered. Recycled rows are rebound below,
        // so any field set here must be set for every position.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_group_item, parent, false);
        }

        ImageView imgAvatar = ViewHolderUtils.get(convertView, R.id.img_avatar);
        TextView txtGroupName = ViewHolderUtils.get(convertView, R.id.txt_group_name);
        TextView txtGroupId = ViewHolderUtils.get(convertView, R.id.txt_group_id);
        TextView txtCreater = ViewHolderUtils.get(convertView, R.id.txt_creater);
        TextView txtAuth = ViewHolderUtils.get(convertView, R.id.txt_auth);
        Button btnAdd = ViewHolderUtils.get(convertView, R.id.btn_add);

        Group group = getItem(position);

        txtGroupName.setText(group.getGroup_name());
        txtGroupId.setText(group.getGroup_id());
        txtCreater.setText(group.getGroup_creator());

        return convertView;
    }
}
