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

import cn.com.pelrovio.projectk.act.home.message.MessageFragment2;
import cn.com.pelrovio.projectk.act.init.PhoneVerificationCodeActivity;
import cn.com.pelrovio.projectk.act.init.RegisterSuccessDialog;
import cn.com.pelrovio.projectk.domain.ImMessageItem;
import cn.com.pelrovio.projectk.domain.Main_Function;
import cn.com.pelrovio.projectk.gl.FunctionList;
import cn.com.pelrovio.projectk.service.ActivityManager;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.pelrovio.projectk.util.YunSDKCoreHelper;
import cn.com.xinwang.projectk.act.R;

import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.List;

/**
 * The main screen after login: a tab bar over the conversations (shown first), the entries of
 * {@link FunctionList}, each opening its screen, the contacts, small talk, the personal centre and
 * the "more" page, and the unread count of the conversations. It logs the member in to IM, so chat
 * messages arrive.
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
        for (int button : TAB_BUTTONS) {
            findViewById(button).setOnClickListener(tabs);
        }
        EventBus.getDefault().register(this);
        YunSDKCoreHelper.getInstance().login(this);
        if (savedInstanceState == null) {
            showTab(R.id.home_tab_message);
        }
        if (PhoneVerificationCodeActivity.isregister) {
            // the company was just registered: offer to complete the profile
            PhoneVerificationCodeActivity.isregister = false;
            new RegisterSuccessDialog(this).show();
        }
    }

    /** The tab buttons and the tags of their fragments; the apps tab is the function grid. */
    private static final int[] TAB_BUTTONS = {R.id.home_tab_message, R.id.home_tab_apps, R.id.home_tab_contacts,
            R.id.home_tab_smalltalk, R.id.home_tab_me, R.id.home_tab_more};
    private static final String[] TAB_TAGS = {"message", null, "contacts", "smalltalk", "me", "more"};

    /**
     * Shows the tab of the clicked button in place of the function grid, or the grid again. The other
     * tabs are detached, so that only one tab's views are in the window; the conversations tab, whose
     * views no other tab looks up, is only hidden, so that it keeps following new messages.
     */
    private void showTab(int tabId) {
        String tag = null;
        for (int i = 0; i < TAB_BUTTONS.length; i++) {
            if (TAB_BUTTONS[i] == tabId) tag = TAB_TAGS[i];
        }
        findViewById(R.id.home_function_grid).setVisibility(tag == null ? View.VISIBLE : View.GONE);
        findViewById(R.id.home_tab_content).setVisibility(tag == null ? View.GONE : View.VISIBLE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (String other : TAB_TAGS) {
            Fragment f = other == null ? null : fm.findFragmentByTag(other);
            if (f != null && !other.equals(tag)) {
                if ("message".equals(other)) ft.hide(f);
                else ft.detach(f);
            }
        }
        if (tag != null) {
            Fragment f = fm.findFragmentByTag(tag);
            if (f == null) {
                ft.add(R.id.home_tab_content, newTab(tag), tag);
            } else if ("message".equals(tag)) {
                ft.show(f);
            } else {
                ft.attach(f);
            }
        }
        ft.commit();
    }

    private static Fragment newTab(String tag) {
        switch (tag) {
            case "message":
                return new MessageFragment2();
            case "contacts":
                return new Contacts_main_fragment();
            case "smalltalk":
                return new Smalltalk_main_fragment();
            case "me":
                return new PersonalCenterFragment();
            default:
                return new MyMoreFragment();
        }
    }

    /** Back on home: the unread count again, and the forced logout when IM ended the session elsewhere. */
    @Override
    protected void onResume() {
        super.onResume();
        setUnReadNum();
        if (YunSDKCoreHelper.getInstance().mKickOff) {
            KickOffDialogHelper.getInstance().showKickOffDialog(this);
        }
    }

    /** A conversation changed (IMChattingHelper posts "0"): the unread count again. */
    @Subscribe
    public void onEventMainThread(String msg) {
        setUnReadNum();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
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
