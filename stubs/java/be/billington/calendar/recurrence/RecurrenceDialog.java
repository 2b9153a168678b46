// Stand-in for the recurrence picker library: a dialog that picks a repeat rule and returns it as an RRULE and a model.
package be.billington.calendar.recurrence;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.text.format.Time;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Arrays;
import java.util.List;

/**
 * Argument "bundle_event_rrule" opens the dialog on that rule. "No repeat" hands back a null rule
 * and model; otherwise the rule (e.g. "FREQ=WEEKLY;INTERVAL=2;BYDAY=SU,WE") and its model.
 */
public class RecurrenceDialog extends DialogFragment {

	public interface OnRecurrenceSetListener {
		void onRecurrenceSet(String rrule, RecurrenceModel model);
	}

	/** freq 0 daily, 1 weekly, 2 monthly; days of the week count from 0 = Sunday. */
	public static class RecurrenceModel {
		public int freq, interval = 1;
		public boolean[] weeklyByDayOfWeek = new boolean[7];
		/** 0 on a day of the month, 1 on the nth weekday of the month. */
		public int monthlyRepeat, monthlyByMonthDay, monthlyByNthDayOfWeek, monthlyByDayOfWeek;
	}

	private static final List<String> FREQS = Arrays.asList("DAILY", "WEEKLY", "MONTHLY");
	private static final List<String> DAYS = Arrays.asList("SU", "MO", "TU", "WE", "TH", "FR", "SA");
	private OnRecurrenceSetListener listener;

	public void setOnRecurrenceSetListener(OnRecurrenceSetListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Context c = getActivity();
		RecurrenceModel old = parse(getArguments() == null ? null : getArguments().getString("bundle_event_rrule"));
		LinearLayout root = new LinearLayout(c);
		root.setOrientation(LinearLayout.VERTICAL);
		final RadioGroup freq = radios(root, old == null ? 0 : old.freq + 1, "不重复", "每天", "每周", "每月");
		final EditText interval = new EditText(c);
		interval.setInputType(InputType.TYPE_CLASS_NUMBER);
		interval.setText(String.valueOf(old == null ? 1 : old.interval));
		root.addView(interval);
		LinearLayout days = new LinearLayout(c);
		root.addView(days);
		final CheckBox[] boxes = new CheckBox[7];
		for (int i = 0; i < 7; i++) {
			boxes[i] = new CheckBox(c);
			boxes[i].setText("日一二三四五六".substring(i, i + 1));
			boxes[i].setChecked(old != null && old.weeklyByDayOfWeek[i]);
			days.addView(boxes[i]);
		}
		final RadioGroup monthly = radios(root, old == null ? 0 : old.monthlyRepeat, "按日期", "按星期");
		return new AlertDialog.Builder(c).setView(root).setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int f = freq.indexOfChild(freq.findViewById(freq.getCheckedRadioButtonId())) - 1;
						if (f < 0) {
							listener.onRecurrenceSet(null, null);
							return;
						}
						RecurrenceModel m = new RecurrenceModel();
						m.freq = f;
						try {
							m.interval = Math.max(1, Integer.parseInt(interval.getText().toString().trim()));
						} catch (NumberFormatException e) {
							m.interval = 1;
						}
						for (int i = 0; i < 7; i++) m.weeklyByDayOfWeek[i] = boxes[i].isChecked();
						m.monthlyRepeat = monthly.indexOfChild(monthly.findViewById(monthly.getCheckedRadioButtonId()));
						Time today = new Time();
						today.setToNow();
						m.monthlyByMonthDay = today.monthDay;
						m.monthlyByDayOfWeek = today.weekDay;
						m.monthlyByNthDayOfWeek = (today.monthDay + 6) / 7;
						listener.onRecurrenceSet(toRule(m), m);
					}
				}).create();
	}

	private static RadioGroup radios(LinearLayout root, int checked, String... labels) {
		RadioGroup group = new RadioGroup(root.getContext());
		group.setOrientation(LinearLayout.HORIZONTAL);
		for (String label : labels) {
			RadioButton b = new RadioButton(root.getContext());
			b.setId(android.view.View.generateViewId());
			b.setText(label);
			group.addView(b);
		}
		group.check(group.getChildAt(checked).getId());
		root.addView(group);
		return group;
	}

	static String toRule(RecurrenceModel m) {
		StringBuilder rule = new StringBuilder("FREQ=").append(FREQS.get(m.freq)).append(";INTERVAL=").append(m.interval);
		if (m.freq == 1) {
			StringBuilder days = new StringBuilder();
			for (int i = 0; i < 7; i++) if (m.weeklyByDayOfWeek[i]) days.append(days.length() > 0 ? "," : "").append(DAYS.get(i));
			if (days.length() > 0) rule.append(";BYDAY=").append(days);
		} else if (m.freq == 2) {
			rule.append(m.monthlyRepeat == 0 ? ";BYMONTHDAY=" + m.monthlyByMonthDay
					: ";BYDAY=" + m.monthlyByNthDayOfWeek + DAYS.get(m.monthlyByDayOfWeek));
		}
		return rule.toString();
	}

	static RecurrenceModel parse(String rule) {
		if (rule == null || rule.isEmpty()) return null;
		RecurrenceModel m = new RecurrenceModel();
		for (String part : rule.split(";")) {
			String[] kv = part.split("=", 2);
			if (kv.length < 2) continue;
			if (kv[0].equals("FREQ")) m.freq = FREQS.indexOf(kv[1]);
			else if (kv[0].equals("INTERVAL")) m.interval = Integer.parseInt(kv[1]);
			else if (kv[0].equals("BYMONTHDAY")) m.monthlyByMonthDay = Integer.parseInt(kv[1]);
			else if (kv[0].equals("BYDAY")) {
				for (String d : kv[1].split(",")) {
					int day = DAYS.indexOf(d.substring(d.length() - 2));
					if (d.length() == 2) {
						m.weeklyByDayOfWeek[day] = true;
					} else {
						m.monthlyRepeat = 1;
						m.monthlyByNthDayOfWeek = Integer.parseInt(d.substring(0, d.length() - 2));
						m.monthlyByDayOfWeek = day;
					}
				}
			}
		}
		return m.freq < 0 ? null : m;
	}
}
