/*
 * Shows a single-choice list in a dialog. newInstance puts the items and the ticked index in the
 * arguments, which survive recreation, and the listener in a field, which does not. onCreate reads
 * the arguments back, and onCreateView builds the list from them.
 */
package cn.com.pelrovio.projectk.act.im;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** A list of choices with the current one ticked; a tap closes it and goes to the listener. */
public class ListDialogFragment extends DialogFragment {
    private String[] mItems;
    private int mChecked;
    private AdapterView.OnItemClickListener mListener;

    public static ListDialogFragment newInstance(String[] items, int checkedIndex, AdapterView.OnItemClickListener listener) {
        ListDialogFragment f = new ListDialogFragment();
        Bundle args = new Bundle();
        args.putStringArray("items", items);
        args.putInt("checked", checkedIndex);
        f.setArguments(args);
        f.mListener = listener;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mItems = getArguments().getStringArray("items");
        mChecked = getArguments().getInt("checked");
        // The listener can't be kept when the screen is recreated, so a restored list closes
        // instead of offering choices that nothing takes.
        if (mListener == null) dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Drops the dialog's title bar; getDialog() is null when the fragment is shown as a plain
        // view, hence the check.
        if (getDialog() != null) getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView list = new ListView(getActivity());
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, mItems));
        // With CHOICE_MODE_SINGLE this ticks just the one row, matching the radio-style
        // simple_list_item_single_choice layout.
        list.setItemChecked(mChecked, true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closing first means a tap both ends the dialog and reports the position, for
                // example 2 for the third item; with a null listener the tap only closes it.
                dismiss();
                if (mListener != null) mListener.onItemClick(parent, view, position, id);
            }
        });
        return list;
    }
}
