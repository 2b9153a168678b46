package cn.com.pelrovio.projectk.act.personalcenter.file;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import cn.com.pelrovio.projectk.domain.ImMessage;
import cn.com.xinwang.projectk.act.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A tab of my files by type: one group a type, in the order of the type labels, each with a header
 * and its files (MyFileArrayApapter); a tap on a file opens or downloads it.
 */
public class MyFileDocumentsFragment extends Fragment {

    /** map: files by type label, null when there are none; types: the labels in the order to show. */
    public static MyFileDocumentsFragment newInstance(LinkedHashMap<String, ArrayList<ImMessage>> map, String[] types) {
        LinkedHashMap<String, ArrayList<ImMessage>> ordered = new LinkedHashMap<String, ArrayList<ImMessage>>();
        for (String type : types) {
            if (map != null && map.containsKey(type)) ordered.put(type, map.get(type));
        }
        Bundle args = new Bundle();
        args.putSerializable("map", ordered);
        MyFileDocumentsFragment fragment = new MyFileDocumentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinkedHashMap<String, ArrayList<ImMessage>> map = (LinkedHashMap<String, ArrayList<ImMessage>>) getArguments().getSerializable("map");
        if (map.isEmpty()) return inflater.inflate(R.layout.my_file_empty, container, false);
        ScrollView scroll = new ScrollView(getActivity());
        LinearLayout groups = new LinearLayout(getActivity());
        groups.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(groups);
        MyFileArrayApapter adapter = new MyFileArrayApapter(getActivity(), map);
        for (int i = 0; i < adapter.getCount(); i++) {
            View group = adapter.getView(i, null, groups);
            // the files of a group show whole, inside the scrolling page
            ListView files = (ListView) group.findViewById(R.id.content_listview);
            ListAdapter rows = files.getAdapter();
            int height = files.getDividerHeight() * Math.max(0, rows.getCount() - 1);
            for (int j = 0; j < rows.getCount(); j++) {
                View row = rows.getView(j, null, files);
                row.measure(0, 0);
                height += row.getMeasuredHeight();
            }
            files.getLayoutParams().height = height;
            groups.addView(group);
        }
        return scroll;
    }
}
