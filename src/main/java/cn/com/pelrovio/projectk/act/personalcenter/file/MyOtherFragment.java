/*
 * Shows a list of file messages in a plain list, or an empty-state layout when there are none. The
 * list is passed through the fragment's arguments bundle, and onCreateView reads it back from
 * there.
 */
package cn.com.pelrovio.projectk.act.personalcenter.file;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.pelrovio.projectk.domain.ImMessage;
import cn.com.xinwang.projectk.act.R;

import java.util.ArrayList;

/** The "other" tab of my files: the files of no known type; a tap opens or downloads one. */
public class MyOtherFragment extends Fragment {

    /** files: null when there are none. */
    public static MyOtherFragment newInstance(ArrayList<ImMessage> files) {
        Bundle args = new Bundle();
        // A null list becomes an empty one, so onCreateView can call isEmpty without a null check.
        args.putSerializable("list", files == null ? new ArrayList<ImMessage>() : files);
        MyOtherFragment fragment = new MyOtherFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<ImMessage> files = (ArrayList<ImMessage>) getArguments().getSerializable("list");
        // An empty list inflates the shared empty-state layout instead of a list.
        if (files.isEmpty()) return inflater.inflate(R.layout.my_file_empty, container, false);
        ListView list = new ListView(getActivity());
        list.setAdapter(new MyFileChildListAdapter(getActivity(), files, 0));
        // Clicks go to MyFileItemClickListener, as in the image grid.
        list.setOnItemClickListener(new MyFileItemClickListener(getActivity()));
        return list;
    }
}
