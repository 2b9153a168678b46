/*
 * Shows every member from the local member database as a list ranked by score. initVariable loads
 * and sorts the members and builds one text row for each; initData then binds those rows to the
 * list view, so it depends on initVariable having run first. The remaining FrameActivity hooks
 * supply the title, back icon and layout, and they return 0 for both option menus.
 */
package cn.com.pelrovio.projectk.act.person;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.act.im.base.FrameActivity;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.xinwang.projectk.act.R;

import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The company's members from the member database, highest score first ("积分排行"). */
public class PersonScoreList extends FrameActivity {

    /**
     * The rows are built once, numbered from 1 in sorted order, for example "1. name    120".
     */
    private final List<String> mRows = new ArrayList<String>();

    @Override
    protected void initVariable() {
        try {
            List<Member_id_info> members = IMDbHelper.loadMembers();
            // A null result leaves the list empty.
            if (members == null) return;
            Collections.sort(members, new Comparator<Member_id_info>() {
                @Override
                public int compare(Member_id_info a, Member_id_info b) {
                    // Sorts in descending order: a member with 120 compared with one with 80 gives
                    // 80 - 120 = -40, so the member with 120 comes first.
                    return score(b) - score(a);
                }
            });
            for (Member_id_info m : members) {
                // The rank is the current row count plus one; Collections.sort is stable, so tied
                // scores keep their database order and still get consecutive numbers.
                mRows.add((mRows.size() + 1) + ". " + m.getMember_name() + "    " + score(m));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private static int score(Member_id_info member) {
        try {
            // Trims the score string before parsing it, so "  42 " gives 42.
            return Integer.parseInt(member.getScore().trim());
        } catch (RuntimeException e) {
            // A null score (NullPointerException) and a non-numeric score (NumberFormatException)
            // both count as 0.
            return 0;
        }
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        ((ListView) findViewById(R.id.listview)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mRows));
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected int getOptionsMenu2() {
        return 0;
    }

    @Override
    protected int getOptionsMenu1() {
        return 0;
    }

    @Override
    protected int getActionBarLeft() {
        return R.drawable.ic_back;
    }

    @Override
    protected void onActionBarLeftClick() {
        finish();
    }

    @Override
    protected void onOptionsMenu1Click() {
    }

    @Override
    protected void onOptionsMenu2Click() {
    }

    @Override
    protected void setActionBarTitle(TextView txtTitle) {
        txtTitle.setText(R.string.home_score_title);
    }

    @Override
    protected int getContentView() {
        return R.layout.person_score_list;
    }
}
