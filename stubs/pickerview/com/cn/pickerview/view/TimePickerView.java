// Stand-in for the pickerview's TimePickerView (com.cn.pickerview, not served): wheels for the
// year, month, day, hour, minute and second that setType shows (each item followed by its label),
// the chosen time held within the range; submit hands the Date to the listener. Parts without a
// wheel keep those of the first date (setDate, else now).
package com.cn.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.cn.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final OnTimeSelectListener listener;
    private final Calendar date, start, end;
    private final String[] labels;
    private final NumberPicker[] wheel = new NumberPicker[6];

    public TimePickerView(Context context, Options options, OnTimeSelectListener listener, boolean[] type,
                          Calendar date, Calendar start, Calendar end, String[] labels) {
        super(context, options);
        this.listener = listener;
        this.date = (Calendar) date.clone();
        this.start = start;
        this.end = end;
        this.labels = labels;
        for (int i = 0; i < 6; i++) {
            if (!type[i]) continue;
            final int part = i;
            wheel[i] = addWheel();
            wheel[i].setOnValueChangedListener((picker, oldVal, newVal) -> pick(part, newVal));
        }
        clampAndShow();
    }

    /** The first value of a wheel: the first year of the range, month 1, day 1, hour 0 ... */
    private int first(int part) {
        return part == 0 ? start.get(Calendar.YEAR) : part <= 2 ? 1 : 0;
    }

    private int last(int part) {
        switch (part) {
            case 0: return end.get(Calendar.YEAR);
            case 1: return 12;
            case 2: return date.getActualMaximum(Calendar.DAY_OF_MONTH);
            case 3: return 23;
            default: return 59;
        }
    }

    /** A wheel's value as the Calendar holds it (months count from 0 there). */
    private int toField(int part, int value) {
        return part == 1 ? value - 1 : value;
    }

    private void pick(int part, int index) {
        int value = first(part) + index;
        if (part <= 1) {
            // A shorter month keeps the day within it.
            int day = date.get(Calendar.DAY_OF_MONTH);
            date.set(Calendar.DAY_OF_MONTH, 1);
            date.set(FIELDS[part], toField(part, value));
            date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            date.set(FIELDS[part], value);
        }
        clampAndShow();
    }

    private void clampAndShow() {
        if (date.before(start)) date.setTimeInMillis(start.getTimeInMillis());
        if (date.after(end)) date.setTimeInMillis(end.getTimeInMillis());
        for (int part = 0; part < 6; part++) {
            if (wheel[part] == null) continue;
            int first = first(part);
            String[] items = new String[Math.max(0, last(part) - first + 1)];
            for (int i = 0; i < items.length; i++) items[i] = (first + i) + labels[part];
            int current = date.get(FIELDS[part]) + (part == 1 ? 1 : 0);
            setItems(wheel[part], items, current - first, options.cyclic);
        }
    }

    @Override
    protected void returnData() {
        if (listener != null) listener.onTimeSelect(date.getTime(), submitView);
    }
}
