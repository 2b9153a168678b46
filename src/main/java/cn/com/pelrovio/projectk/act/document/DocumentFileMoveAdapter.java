/*
 * Gives the base adapter the document_move_list_item layout and fills each row from a
 * Document_bean: the folder's name and its owner's member name.
 */
package cn.com.pelrovio.projectk.act.document;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.pelrovio.projectk.act.im.base.SimpleBaseAdapter;
import cn.com.pelrovio.projectk.domain.Document_bean;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

import java.util.List;

/**
 * The folders a document can be moved into, one row each with its name and owner.
 */
public class DocumentFileMoveAdapter extends SimpleBaseAdapter<Document_bean> {

    public DocumentFileMoveAdapter(Context context, List<Document_bean> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.document_move_list_item;
    }

    @Override
    public View getItemView(int position, View convertView) {
        // The two TextViews are looked up in convertView by id through ViewHolderUtils, so the row
        // layout must contain both ids.
        Document_bean folder = getItem(position);
        ((TextView) ViewHolderUtils.get(convertView, R.id.document_move_item_name_tv)).setText(folder.getDocuments_name());
        ((TextView) ViewHolderUtils.get(convertView, R.id.document_move_item_owner_tv)).setText(folder.getMember_name());
        return convertView;
    }
}
