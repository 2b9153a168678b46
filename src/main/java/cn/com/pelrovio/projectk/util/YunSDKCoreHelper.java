package cn.com.pelrovio.projectk.util;

/**
 * The IM session of the logged-in member.
 */
public class YunSDKCoreHelper {

    private static YunSDKCoreHelper instance;
    /** Set when the account signed in elsewhere and this session was ended. */
    public boolean mKickOff = false;

    public static synchronized YunSDKCoreHelper getInstance() {
        if (instance == null) {
            instance = new YunSDKCoreHelper();
        }
        return instance;
    }

    /** Ends the IM session. */
    public void logout() {
        mKickOff = false;
    }
}
