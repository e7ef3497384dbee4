/*
 * Checks the text an edit would produce against the money pattern, then rejects it if its value is
 * above the maximum.
 */
package com.gartetix.lib_base.utils;

import android.text.InputFilter;
import android.text.Spanned;

/** A money amount (see MoneyInputFilter) that may not exceed the maximum set on the instance. */
public class MoneyInputFilter2 implements InputFilter {

    /**
     * There is one shared instance, so setMaxValue changes the limit for every field that uses
     * getInputFilter's array.
     */
    private static final MoneyInputFilter2 INSTANCE = new MoneyInputFilter2();

    private double maxValue = Double.MAX_VALUE;

    public static MoneyInputFilter2 getInstance() {
        return INSTANCE;
    }

    public static InputFilter[] getInputFilter() {
        return new InputFilter[]{INSTANCE};
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (!MoneyInputFilter.isMoney(result)) return "";
        // Empty text and a lone point pass without parsing. With max 100, typing 1 after "100"
        // gives 1001, so the insertion is dropped.
        if (!result.isEmpty() && !result.equals(".") && Double.parseDouble(result) > maxValue) return "";
        return null;
    }
}
