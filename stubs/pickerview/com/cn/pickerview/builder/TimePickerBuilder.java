// Stand-in for the pickerview's TimePickerBuilder (com.cn.pickerview, not served): collects the
// parts shown, first date, range, labels, texts, colours and sizes, and builds a TimePickerView.
package com.cn.pickerview.builder;

import android.content.Context;

import com.cn.pickerview.listener.OnTimeSelectListener;
import com.cn.pickerview.view.BasePickerView;
import com.cn.pickerview.view.TimePickerView;

import java.util.Calendar;

/**
 * Gathers the wheels shown, labels, range, first date and display options; build() starts at now
 * when no date is set and fills a missing range end with 1 January 1900 00:00:00 or 31 December
 * 2100 23:59:59, keeping the current millisecond, then hands all of it to a new TimePickerView.
 */
public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final BasePickerView.Options options = new BasePickerView.Options();
    private boolean[] type = {true, true, true, false, false, false};
    private Calendar date, start, end;
    private String[] labels = {"", "", "", "", "", ""};

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Which of year, month, day, hour, minute and second get a wheel. */
    public TimePickerBuilder setType(boolean[] type) { this.type = type; return this; }
    public TimePickerBuilder setCancelText(String text) { options.cancelText = text; return this; }
    public TimePickerBuilder setSubmitText(String text) { options.submitText = text; return this; }
    public TimePickerBuilder setContentTextSize(int size) { options.contentTextSize = size; return this; }
    public TimePickerBuilder setLineSpacingMultiplier(float value) { options.lineSpacingMultiplier = value; return this; }
    public TimePickerBuilder setTitleSize(int size) { options.titleSize = size; return this; }
    public TimePickerBuilder setTitleText(String text) { options.title = text; return this; }
    public TimePickerBuilder setOutSideCancelable(boolean value) { options.cancelable = value; return this; }
    public TimePickerBuilder isCyclic(boolean value) { options.cyclic = value; return this; }
    public TimePickerBuilder setTitleColor(int color) { options.titleColor = color; return this; }
    public TimePickerBuilder setSubmitColor(int color) { options.submitColor = color; return this; }
    public TimePickerBuilder setCancelColor(int color) { options.cancelColor = color; return this; }
    public TimePickerBuilder setTitleBgColor(int color) { options.titleBgColor = color; return this; }
    public TimePickerBuilder setBgColor(int color) { options.bgColor = color; return this; }
    public TimePickerBuilder setDate(Calendar date) { this.date = date; return this; }

    public TimePickerBuilder setRangDate(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
        return this;
    }

    /** The texts after the year, month, day, hour, minute and second of each item. */
    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    /** Every item carries its label here, so only false is honoured. */
    public TimePickerBuilder isCenterLabel(boolean value) { return this; }
    public TimePickerBuilder isDialog(boolean value) { options.isDialog = value; return this; }

    public TimePickerView build() {
        Calendar first = date != null ? date : Calendar.getInstance();
        Calendar from = start;
        Calendar to = end;
        if (from == null) {
            from = Calendar.getInstance();
            from.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        }
        if (to == null) {
            to = Calendar.getInstance();
            to.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        return new TimePickerView(context, options, listener, type, first, from, to, labels);
    }
}
