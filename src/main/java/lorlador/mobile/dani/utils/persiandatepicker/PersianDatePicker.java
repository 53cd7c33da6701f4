/*
 * Builds a horizontal row of three NumberPicker wheels for a Jalali date (day, month, year),
 * seeded from today's PersianCalendar. Any wheel change first re-caps the day wheel when the year
 * or month moved, then passes all three values to the optional listener. getDisplayPersianDate
 * reads the wheels back into a new PersianCalendar.
 */
package lorlador.mobile.dani.utils.persiandatepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.utils.persiandatepicker.util.PersianCalendar;

/**
 * Picks a Jalali date with three wheels, day / month (by name) / year, starting at today. The
 * years run from 100 years back to this year; the day wheel follows the month's length.
 */
public class PersianDatePicker extends LinearLayout {
    private static final int YEARS_BACK = 100;

    public interface OnDateChangedListener {
        void onDateChanged(int year, int month, int day);
    }

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private OnDateChangedListener listener;

    public PersianDatePicker(Context context) {
        this(context, null);
    }

    public PersianDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        PersianCalendar today = new PersianCalendar();

        // The add order sets the display order of the wheels: day, month, then year.
        dayPicker = addPicker(context);
        monthPicker = addPicker(context);
        yearPicker = addPicker(context);

        yearPicker.setMinValue(today.getPersianYear() - YEARS_BACK);
        yearPicker.setMaxValue(today.getPersianYear());
        yearPicker.setValue(today.getPersianYear());
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // The names replace the numbers 1 to 12 on the wheel, so the array must hold at least
        // twelve entries.
        monthPicker.setDisplayedValues(getResources().getStringArray(R.array.persian_month_names));
        monthPicker.setValue(today.getPersianMonth());
        dayPicker.setMinValue(1);
        // This reads the year and month wheels, so it must come after they are set and before
        // today's day is applied.
        updateDayRange();
        dayPicker.setValue(today.getPersianDay());

        NumberPicker.OnValueChangeListener onChange = (picker, oldValue, newValue) -> {
            // Only a year or month change can alter the month length. When the new cap is below
            // the current day, NumberPicker lowers the day to the cap, so 31 in month 6 becomes 30
            // after moving to month 7, and the listener then sees 30.
            if (picker != dayPicker)
                updateDayRange();
            if (listener != null)
                listener.onDateChanged(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
        };
        yearPicker.setOnValueChangedListener(onChange);
        monthPicker.setOnValueChangedListener(onChange);
        dayPicker.setOnValueChangedListener(onChange);
    }

    private NumberPicker addPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        // Blocking descendant focus keeps the wheel's inner text field from taking focus and
        // opening the keyboard, so values change by scrolling.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Zero width with weight 1 splits the row's width equally among the three wheels.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    /** Keeps the day wheel inside the chosen month (e.g. 31 becomes 30 in Mehr). */
    private void updateDayRange() {
        dayPicker.setMaxValue(PersianCalendar.getMonthLength(yearPicker.getValue(), monthPicker.getValue()));
    }

    public PersianCalendar getDisplayPersianDate() {
        PersianCalendar calendar = new PersianCalendar();
        // The new calendar starts at today and is then overwritten with the wheel values, so each
        // call returns a separate object.
        calendar.setPersianDate(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
        return calendar;
    }

    /**
     * The field is still null while the constructor seeds the wheels, so the listener hears only
     * later changes.
     */
    public void setOnDateChangedListener(OnDateChangedListener listener) {
        this.listener = listener;
    }
}
