package cn.com.pelrovio.projectk.act.im;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.AdapterView;

/**
 * A list of choices with the current one checked (-1 for none); a tap closes the dialog and
 * hands the row to the listener.
 */
public class ListDialogFragment extends DialogFragment {

    private String[] mItems;
    private int mChecked;
    private AdapterView.OnItemClickListener mListener;

    public static ListDialogFragment newInstance(String[] items, int checked, AdapterView.OnItemClickListener listener) {
        ListDialogFragment fragment = new ListDialogFragment();
        fragment.mItems = items;
        fragment.mChecked = checked;
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setSingleChoiceItems(mItems, mChecked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
                mListener.onItemClick(((AlertDialog) dialog).getListView(), null, which, which);
            }
        }).create();
    }
}
