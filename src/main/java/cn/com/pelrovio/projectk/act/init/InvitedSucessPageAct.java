/*
 * Shows the page after invitations succeed and offers three next steps. onCreate stores the
 * userName and password extras in um and pw. onclick opens the colleague invite list or the
 * set-leader screen, forwarding userName, password and token from the current intent. Otherwise it
 * logs in through Login_util with um and pw.
 */
package cn.com.pelrovio.projectk.act.init;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.xinwang.projectk.act.R;

public class InvitedSucessPageAct extends RegisterBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.init_userinvited_sucessed);
        super.onCreate(savedInstanceState);
        um = getIntent().getStringExtra("userName");
        pw = getIntent().getStringExtra("password");
        setTitle(getString(R.string.invite_success_page_registe));

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the intent makes the first two buttons forward the newest extras. um and pw
        // keep the values read in onCreate.
        setIntent(intent);
    }

    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.invited_bt_contitune://邀请同事
                Intent intent = new Intent(getActivity(), UserInvitedListAct.class);
                intent.putExtra("userName", getIntent().getStringExtra("userName"));
                intent.putExtra("password", getIntent().getStringExtra("password"));
                intent.putExtra("token", getIntent().getStringExtra("token"));
                // Only the invite list receives isDefault, and here it is always false.
                intent.putExtra("isDefault", false);
                startActivity(intent);
                break;
            case R.id.invited_bt_setleader://直接绑定直接上级
                Intent intent1 = new Intent(getActivity(), Register_SetLeaderAct.class);
                intent1.putExtra("userName", getIntent().getStringExtra("userName"));
                intent1.putExtra("password", getIntent().getStringExtra("password"));
                intent1.putExtra("token", getIntent().getStringExtra("token"));
                startActivity(intent1);
                break;
            case R.id.register_bt_enterMain:
                // Login uses the credentials captured in onCreate, with an empty string and false
                // as the remaining arguments.
                Login_util.getInstance().login(um, pw, "", getActivity(), false);
                break;


            default:
                break;
        }
    }
}
