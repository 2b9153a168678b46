package cn.com.pelrovio.projectk.act.schedule;

import android.content.Context;
import android.widget.TimePicker;

/**
 * The time picker of {@link TimePickerDialog}, handed to its listener with the picked time.
 */
public class RadialPickerLayout extends TimePicker {

    public RadialPickerLayout(Context context) {
        super(context);
    }
}
