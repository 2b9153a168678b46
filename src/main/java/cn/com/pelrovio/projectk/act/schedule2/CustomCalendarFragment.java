/*
 * Builds a 7-column grid in code: a weekday header row and 42 day cells. onViewCreated then calls
 * showMonth, which sets mYear and mMonth, redraws via refreshView and tells the listener. Each
 * cell is tagged with its DateTime, which the click listener turns into a Date. The setters for
 * the dots and the selection only replace fields, so a caller must call refreshView to see the
 * change. The fling detector receives touches through a listener placed on every day cell.
 */
package cn.com.pelrovio.projectk.act.schedule2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelrovio.projectk.act.schedule2.calendar.CaldroidListener;
import cn.com.pelrovio.projectk.act.schedule2.calendar.CalendarHelper;
import cn.com.pelrovio.projectk.util.DisplayUtil;
import cn.com.xinwang.projectk.act.R;

import hirondelle.date4j.DateTime;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * The month calendar of the schedule screen: six weeks from the week of the 1st ("month" 1-based
 * and "year" in the arguments), a dot under each day whose "YYYY-M-D" key is in the point map,
 * the selected day and today marked. A horizontal fling shows the next or previous month when
 * "enableSwipe" is set. The listener hears of every month shown, the first one included, and of
 * each tapped day (with the current time of day).
 */
public class CustomCalendarFragment extends Fragment {

    private CaldroidListener mListener;
    /**
     * Only the presence of a key matters; the values are never read here. Keys carry no zero
     * padding, e.g. "2015-3-7".
     */
    private HashMap<String, Object> mPointMap = new HashMap<String, Object>();
    private DateTime mSelectedDateTime;
    private int mMonth, mYear;
    /**
     * Six rows of seven, indexed row * 7 + col; the array stays null until onCreateView fills it,
     * which is what refreshView checks.
     */
    private final TextView[] mCells = new TextView[42];
    private GestureDetector mGestureDetector;

    public void setCaldroidListener(CaldroidListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the map reference and does not redraw.
     */
    public void setPointDateTime(HashMap<String, Object> pointMap) {
        mPointMap = pointMap;
    }

    /**
     * Stores the day used for the background highlight; null means no highlight. The grid is not
     * redrawn.
     */
    public void setSelectedDateTime(DateTime dateTime) {
        mSelectedDateTime = dateTime;
    }

    /** Shows the month of the date when another month is shown. */
    public void moveToDate(Date date) {
        DateTime day = CalendarHelper.convertDateToDateTime(date);
        // Compares the year and the 1-based month, so a date inside the month already shown causes
        // no redraw and no onChangeMonth call.
        if (day.getYear() != mYear || day.getMonth() != mMonth) {
            showMonth(day.getYear(), day.getMonth());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mMonth is 1-based, like date4j's getMonth.
        mMonth = getArguments().getInt("month");
        mYear = getArguments().getInt("year");
        final boolean swipe = getArguments().getBoolean("enableSwipe");
        mGestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings that are mostly vertical, or any fling while swiping is off, return false
                // and so do not consume the touch.
                if (!swipe || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                // Counts months from year 0 with a 0-based month, then adds or subtracts one.
                // Example: December 2015 with a leftward fling gives 2015*12 + 12 - 1 + 1 = 24192,
                // which is year 2016, month 0 + 1, so January 2016.
                int months = mYear * 12 + mMonth - 1 + (velocityX < 0 ? 1 : -1);
                showMonth(months / 12, months % 12 + 1);
                return true;
            }
        });
        // The short weekday array is indexed by the Calendar constants, SUNDAY (1) to SATURDAY
        // (7), with index 0 unused; hence col + 1, and the columns start on Sunday.
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        LinearLayout grid = new LinearLayout(getActivity());
        grid.setOrientation(LinearLayout.VERTICAL);
        // Row -1 is the weekday header; rows 0 to 5 are the 42 day cells.
        for (int row = -1; row < 6; row++) {
            LinearLayout line = new LinearLayout(getActivity());
            for (int col = 0; col < 7; col++) {
                TextView cell = new TextView(getActivity());
                cell.setGravity(Gravity.CENTER);
                if (row < 0) {
                    cell.setText(weekdays[col + 1]);
                } else {
                    cell.setMinHeight(DisplayUtil.dip2px(getActivity(), 44));
                    cell.setOnClickListener(mOnDayClickListener);
                    cell.setOnTouchListener(mOnSwipeListener);
                    mCells[row * 7 + col] = cell;
                }
                // Zero width with weight 1 gives each of the seven cells an equal share of the
                // row.
                line.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            grid.addView(line);
        }
        return grid;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called here rather than in onCreateView so the cells exist, and so the listener is also
        // told about the first month.
        showMonth(mYear, mMonth);
    }

    private void showMonth(int year, int month) {
        mYear = year;
        mMonth = month;
        refreshView();
        if (mListener != null) {
            mListener.onChangeMonth(month, year);
        }
    }

    /** Draws the shown month again with the current dots and selection. */
    public void refreshView() {
        if (mCells[0] == null) {
            return;
        }
        DateTime first = new DateTime(mYear, mMonth, 1, 0, 0, 0, 0);
        // date4j numbers weekdays 1 (Sunday) to 7, so this steps back to the Sunday on or before
        // the 1st. For example, a 1st falling on a Wednesday (4) starts the grid 3 days earlier; 6
        // leading days plus 31 still fit in 42 cells.
        DateTime day = first.minusDays(first.getWeekDay() - 1);
        DateTime today = DateTime.today(TimeZone.getDefault());
        for (TextView cell : mCells) {
            cell.setTag(day);
            cell.setText(String.valueOf(day.getDay()));
            // The out-of-month color is checked first, so today falling in a neighbouring month's
            // cells is not given the today color.
            cell.setTextColor(day.getMonth() != mMonth ? 0xffbbbbbb : day.isSameDayAs(today) ? 0xff2a9bd7 : 0xff333333);
            cell.setBackgroundColor(mSelectedDateTime != null && day.isSameDayAs(mSelectedDateTime) ? 0xffd6ecf8 : 0);
            cell.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                    mPointMap.containsKey(day.format("YYYY-M-D")) ? R.drawable.calendar_point : 0);
            day = day.plusDays(1);
        }
    }

    private final View.OnClickListener mOnDayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DateTime day = (DateTime) view.getTag();
            Calendar date = Calendar.getInstance();
            // Calendar months are 0-based, hence the - 1; the hour, minute and second keep their
            // values from getInstance().
            date.set(day.getYear(), day.getMonth() - 1, day.getDay());
            if (mListener != null) {
                mListener.onSelectDate(date.getTime(), view);
            }
        }
    };

    private final View.OnTouchListener mOnSwipeListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // A plain GestureDetector returns false on the down event, so the touch falls through
            // to the cell's click listener unless a fling is handled.
            return mGestureDetector.onTouchEvent(event);
        }
    };
}
