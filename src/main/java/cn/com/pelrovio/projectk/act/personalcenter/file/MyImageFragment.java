/*
 * Shows a list of image messages as a three-column grid, or an empty-state layout when there are
 * none. The list travels in the fragment's arguments bundle and is read back from it in
 * onCreateView, so the view can be rebuilt from the arguments alone.
 */
package cn.com.pelrovio.projectk.act.personalcenter.file;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.com.pelrovio.projectk.domain.ImMessage;
import cn.com.xinwang.projectk.act.R;

import java.util.ArrayList;

/** The pictures tab of my files: a grid of thumbnails (MyImageGridViewAdapter); a tap opens or downloads one. */
public class MyImageFragment extends Fragment {

    /** images: null when there are none. */
    public static MyImageFragment newInstance(ArrayList<ImMessage> images) {
        Bundle args = new Bundle();
        // A null list is replaced with an empty one, so onCreateView never gets null and shows the
        // empty layout instead.
        args.putSerializable("list", images == null ? new ArrayList<ImMessage>() : images);
        MyImageFragment fragment = new MyImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<ImMessage> images = (ArrayList<ImMessage>) getArguments().getSerializable("list");
        // An empty list inflates the shared empty-state layout instead of building a grid.
        if (images.isEmpty()) return inflater.inflate(R.layout.my_file_empty, container, false);
        GridView grid = new GridView(getActivity());
        // Three thumbnails per row.
        grid.setNumColumns(3);
        grid.setAdapter(new MyImageGridViewAdapter(getActivity(), images));
        // Clicks are handed to MyFileItemClickListener, built with the host activity.
        grid.setOnItemClickListener(new MyFileItemClickListener(getActivity()));
        return grid;
    }
}
