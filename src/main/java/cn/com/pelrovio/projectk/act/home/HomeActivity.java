package cn.com.pelrovio.projectk.act.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
 * The main screen after login: the entries of {@link FunctionList}, each opening its screen, and
 * the unread count of the conversations. It logs the member in to IM, so chat messages arrive.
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
        setUnReadNum();
        YunSDKCoreHelper.getInstance().login(this);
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
