/*
 * Gathers a list of distinct, valid mobile numbers and sends one SMS invite addressed to all of
 * them. onclick serves both the add button and the invite action. On first use it also starts
 * InvitedSucessPageAct and passes on every extra of this screen. The screen always finishes after
 * an invite, even when no SMS app is found.
 */
package cn.com.pelrovio.projectk.act.init;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.util.Basic_Util;
import cn.com.xinwang.projectk.act.R;

import java.util.ArrayList;

/**
 * After registration: the user lists colleagues' phone numbers and invites them by SMS, then goes on
 * to InvitedSucessPageAct. Opened from there again (isDefault=false), it only returns to it.
 */
public class UserInvitedListAct extends RegisterBaseActivity {

    /**
     * Backs the adapter directly, so after a change only notifyDataSetChanged is needed.
     */
    private final ArrayList<String> mobiles = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private EditText mobileView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.init_userinvited_list);
        super.onCreate(savedInstanceState);
        // um fills the invite SMS text later in onclick.
        um = getIntent().getStringExtra("userName");
        pw = getIntent().getStringExtra("password");
        setTitle(getString(R.string.invite_colleagues));
        mobileView = (EditText) findViewById(R.id.invited_et_mobile);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mobiles);
        ((ListView) findViewById(R.id.invited_lv)).setAdapter(adapter);
    }

    /**
     * Any view other than the add button is taken as the invite action.
     */
    public void onclick(View view) {
        if (view.getId() == R.id.invited_bt_add) {
            String mobile = mobileView.getText().toString().trim();
            // The number is trimmed first. An invalid number shows a toast and leaves the field as
            // typed.
            if (!Basic_Util.isMobileNO(mobile)) {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            } else if (!mobiles.contains(mobile)) {
                mobiles.add(mobile);
                adapter.notifyDataSetChanged();
                mobileView.setText("");
            }
        } else if (mobiles.isEmpty()) {
            Toast.makeText(this, R.string.invite_no_mobile, Toast.LENGTH_SHORT).show();
        } else {
            // The extra defaults to true, so a caller that omits it gets the success page.
            if (getIntent().getBooleanExtra("isDefault", true)) {
                startActivity(new Intent(this, InvitedSucessPageAct.class).putExtras(getIntent()));
            }
            // All numbers go in one SMS address, joined by ';'. For example, the list [a, b] gives
            // "smsto:a;b".
            Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + TextUtils.join(";", mobiles)));
            sms.putExtra("sms_body", getString(R.string.invite_sms, um));
            // Without an app that handles SENDTO, no SMS is sent, but the screen still finishes.
            if (sms.resolveActivity(getPackageManager()) != null) {
                startActivity(sms);
            }
            finish();
        }
    }
}
