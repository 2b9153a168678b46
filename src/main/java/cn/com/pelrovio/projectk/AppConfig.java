/*
 * Static helpers that keep a few app settings in preferences through PreferencesUtils: a schedule
 * color, a push configuration stored as JSON text, two meeting on/off flags and the id of the
 * member currently being chatted with. Each value has a setter and a getter that share one key
 * constant, and each getter supplies its own default when nothing is stored.
 */
package cn.com.pelrovio.projectk;

import android.content.Context;
import android.graphics.Color;

import cn.com.pelrovio.projectk.domain.MessageConfig;
import cn.com.pelrovio.projectk.util.PreferencesUtils;

import com.google.common.base.Strings;

public class AppConfig {
	public static final String PUSH_CONFIG = "push_config";
	public static final String MEETING_VOICE_STATUS = "meeting_voice_status";
	public static final String MEETING_TIPS_STATUS = "meeting_tips_status";
	public static final String CURRENT_CHATTING_MEMBER_ID = "current_chatting_member_id";
	public static final String KEY_SCHEDULE_COLOR = "key_schedule_color";
	/**
	 * Fallback grey used whenever no schedule color has been saved or the saved value is 0.
	 */
	public static final int SCHEDULE_DEFAULT_COLOR = Color.parseColor("#bcbcbc");

	public static void setScheduleDefaultColor(Context ctx, int color) {
		PreferencesUtils.putInt(ctx, KEY_SCHEDULE_COLOR, color);
	}

	public static int getScheduleDefaultColor(Context ctx) {
		int color = PreferencesUtils.getInt(ctx, KEY_SCHEDULE_COLOR, SCHEDULE_DEFAULT_COLOR);
		// A stored 0 counts as unset, so after clearScheduleDefaultColor writes 0 this returns
		// SCHEDULE_DEFAULT_COLOR instead of 0, which would be fully transparent black.
		return color == 0 ? SCHEDULE_DEFAULT_COLOR : PreferencesUtils.getInt(ctx, KEY_SCHEDULE_COLOR, SCHEDULE_DEFAULT_COLOR);
	}

	public static void clearScheduleDefaultColor(Context ctx) {
		PreferencesUtils.putInt(ctx, KEY_SCHEDULE_COLOR, 0);
	}

	public static void setPushConfig(Context ctx, String config) {
		PreferencesUtils.putString(ctx, PUSH_CONFIG, config);
	}

	/**
	 * Returns null when nothing is stored, when the stored text is empty, or when
	 * MessageConfig.json2Obj throws; a parse failure is only printed, not rethrown.
	 */
	public static MessageConfig getPushConfig(Context ctx) {
		String json = PreferencesUtils.getString(ctx, PUSH_CONFIG, "");
		MessageConfig config = null;
		if (!Strings.isNullOrEmpty(json)) {
			try {
				config = MessageConfig.json2Obj(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return config;
	}

	public static void setMeetingVoiceStauts(Context ctx, boolean on) {
		PreferencesUtils.putBoolean(ctx, MEETING_VOICE_STATUS, on);
	}

	public static boolean getMeetingVoiceStatus(Context ctx) {
		return PreferencesUtils.getBoolean(ctx, MEETING_VOICE_STATUS, false);
	}

	public static boolean getMeetingTipsStatus(Context ctx) {
		// Tips default to on and voice defaults to off when the key has never been written.
		return PreferencesUtils.getBoolean(ctx, MEETING_TIPS_STATUS, true);
	}

	public static void setMeetingTipsStatus(Context ctx, boolean on) {
		PreferencesUtils.putBoolean(ctx, MEETING_TIPS_STATUS, on);
	}

	public static void setCurrentChattingMemberId(Context ctx, String memberId) {
		PreferencesUtils.putString(ctx, CURRENT_CHATTING_MEMBER_ID, memberId);
	}

	public static String getCurrentChattingMemberId(Context ctx) {
		// Returns null until a member id has been stored.
		return PreferencesUtils.getString(ctx, CURRENT_CHATTING_MEMBER_ID, null);
	}
}
