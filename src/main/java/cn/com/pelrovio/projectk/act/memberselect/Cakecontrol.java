/*
 * Keeps cached member-list JSON and the matched-contact count in one private SharedPreferences
 * file. Each slot number gets its own key. clearMembersData empties the whole file.
 */
package cn.com.pelrovio.projectk.act.memberselect;

import android.content.Context;

/**
 * Cached member lists (server replies kept by slot).
 */
public class Cakecontrol {

    private static final String FILE = "members_cake";

    public static String getMemberscake(Context context, int slot) {
        // The key is "slot" plus the number, so slot 2 is read from "slot2". An unset slot gives
        // null.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString("slot" + slot, null);
    }

    public static void setMembersCake(Context context, String json, int slot) {
        // commit writes synchronously, so a read right after this call sees the new value.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString("slot" + slot, json).commit();
    }

    /** How many members the uploaded phone book matched; -1 when it was never uploaded. */
    public static int getContactCount(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt("contact_count", -1);
    }

    public static void setContactCount(Context context, int count) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putInt("contact_count", count).commit();
    }

    /**
     * Removes every slot and the contact count, so getContactCount returns -1 again.
     */
    public static void clearMembersData(Context context) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
