package cn.com.pelrovio.projectk.util;

import android.content.Context;

import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.http.HttpAddress;

import com.yuntongxun.ecsdk.ECChatManager;

/**
 * The IM session of the logged-in member.
 */
public class YunSDKCoreHelper {

    private static YunSDKCoreHelper instance;
    /** Set when the account signed in elsewhere and this session was ended. */
    public boolean mKickOff = false;
    private ECChatManager mChatManager;
    private String mMemberId;

    public static synchronized YunSDKCoreHelper getInstance() {
        if (instance == null) {
            instance = new YunSDKCoreHelper();
        }
        return instance;
    }

    /** The chat manager of the session; null while not logged in. */
    public static ECChatManager getECChatManager() {
        return getInstance().mChatManager;
    }

    /**
     * Logs the member of {@link GlobalVar#UserInfo} in to IM, with IMChattingHelper receiving; does nothing
     * while that member is logged in already.
     */
    public synchronized void login(Context context) {
        String memberId = GlobalVar.UserInfo.member_id;
        if (mChatManager != null && memberId != null && memberId.equals(mMemberId)) {
            return;
        }
        logout();
        mMemberId = memberId;
        final ECChatManager[] manager = new ECChatManager[1];
        manager[0] = mChatManager = new ECChatManager(HttpAddress.GL_ADDRESS, Login_util.getInstance().getToken(context),
                IMChattingHelper.getInstance(), new Runnable() {
            @Override
            public void run() {
                synchronized (YunSDKCoreHelper.this) {
                    if (mChatManager == manager[0]) {
                        mChatManager = null;
                        mKickOff = true;
                    }
                }
            }
        });
    }

    /** Ends the IM session. */
    public synchronized void logout() {
        mKickOff = false;
        if (mChatManager != null) {
            mChatManager.logout();
            mChatManager = null;
        }
        mMemberId = null;
    }
}
