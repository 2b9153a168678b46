package cn.com.pelrovio.projectk.act.legwork;

import java.util.Set;

/**
 * The field-work tracking settings UserPreferenceUtil stores: whether points are taken
 * automatically, the daily time window and the week days.
 */
public class TrackSetting {
	private final int is_auto_point;
	private final long get_start_time;
	private final long get_end_time;
	/** May be null when no days were saved. */
	private final Set<String> get_days;

	public TrackSetting(int is_auto_point, long get_start_time, long get_end_time, Set<String> get_days) {
		this.is_auto_point = is_auto_point;
		this.get_start_time = get_start_time;
		this.get_end_time = get_end_time;
		this.get_days = get_days;
	}

	public int getIs_auto_point() {
		return is_auto_point;
	}

	public long getGet_start_time() {
		return get_start_time;
	}

	public long getGet_end_time() {
		return get_end_time;
	}

	public Set<String> getGet_days() {
		return get_days;
	}
}
