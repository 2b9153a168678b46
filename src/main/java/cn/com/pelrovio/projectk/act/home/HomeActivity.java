package cn.com.pelrovio.projectk.act.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.domain.ImMessageItem;
import cn.com.pelrovio.projectk.domain.Main_Function;
import cn.com.pelrovio.projectk.gl.FunctionList;
import cn.com.pelrovio.projectk.service.ActivityManager;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.pelrovio.projectk.util.YunSDKCoreHelper;
import cn.com.xinwang.projectk.act.R;

import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * The main screen after login: the entries of {@link FunctionList}, each opening its screen, the
 * unread count of the conversations, and a tab bar that switches to the contacts or small-talk tab.
 * It logs the member in to IM, so chat messages arrive.
 */
public class HomeActivity extends FragmentActivity {

    private TextView unreadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        ActivityManager.getInstant().saveActivity(this);
        unreadView = (TextView) findViewById(R.id.home_unread);
        GridView grid = (GridView) findViewById(R.id.home_function_grid);
        grid.setAdapter(new FunctionAdapter(FunctionList.fuctionlist));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openFunction(FunctionList.fuctionlist.get(position));
            }
        });
        View.OnClickListener tabs = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(v.getId());
            }
        };
        findViewById(R.id.home_tab_apps).setOnClickListener(tabs);
        findViewById(R.id.home_tab_contacts).setOnClickListener(tabs);
        findViewById(R.id.home_tab_smalltalk).setOnClickListener(tabs);
        setUnReadNum();
        YunSDKCoreHelper.getInstance().login(this);
    }

    /**
     * Shows the tab of the clicked button in place of the function grid, or the grid again. The other
     * tab is detached, so that only one tab's views are in the window.
     */
    private void showTab(int tabId) {
        String tag = tabId == R.id.home_tab_contacts ? "contacts" : tabId == R.id.home_tab_smalltalk ? "smalltalk" : null;
        findViewById(R.id.home_function_grid).setVisibility(tag == null ? View.VISIBLE : View.GONE);
        findViewById(R.id.home_tab_content).setVisibility(tag == null ? View.GONE : View.VISIBLE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (String other : new String[]{"contacts", "smalltalk"}) {
            Fragment f = fm.findFragmentByTag(other);
            if (f != null && !other.equals(tag)) ft.detach(f);
        }
        if (tag != null) {
            Fragment f = fm.findFragmentByTag(tag);
            if (f == null) {
                ft.add(R.id.home_tab_content, "contacts".equals(tag) ? new Contacts_main_fragment() : new Smalltalk_main_fragment(), tag);
            } else {
                ft.attach(f);
            }
        }
        ft.commit();
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstant().removeActivity(this);
        super.onDestroy();
    }

    private void openFunction(Main_Function function) {
        try {
            startActivity(new Intent(this, Class.forName(function.getF_invokeTo())));
        } catch (ClassNotFoundException e) {
            Toast.makeText(this, R.string.home_function_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    /** Shows the sum of the conversations' unread counts. */
    public void setUnReadNum() {
        int total = 0;
        try {
            List<ImMessageItem> items = IMDbHelper.loadAllImMessageItem();
            if (items != null) {
                for (ImMessageItem item : items) {
                    total += item.getUnreadNum();
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        unreadView.setText(String.valueOf(total));
        unreadView.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
    }

    private class FunctionAdapter extends BaseAdapter {
        private final List<Main_Function> functions;

        FunctionAdapter(List<Main_Function> functions) {
            this.functions = functions;
        }

        @Override
        public int getCount() {
            return functions.size();
        }

        @Override
        public Object getItem(int position) {
            return functions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.home_function_item, parent, false);
            }
            Main_Function function = functions.get(position);
            TextView name = (TextView) convertView.findViewById(R.id.home_function_name);
            name.setText(function.getF_name());
            name.setCompoundDrawablesWithIntrinsicBounds(0, function.getF_imageId(), 0, 0);
            return convertView;
        }
    }
}
