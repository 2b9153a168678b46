package cn.com.pelrovio.projectk.act.memberselect;

import android.content.Context;

/**
 * Cached member lists (server replies kept by slot).
 */
public class Cakecontrol {

    private static final String FILE = "members_cake";

    public static String getMemberscake(Context context, int slot) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString("slot" + slot, null);
    }

    public static void setMembersCake(Context context, String json, int slot) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString("slot" + slot, json).commit();
    }

    public static void clearMembersData(Context context) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
