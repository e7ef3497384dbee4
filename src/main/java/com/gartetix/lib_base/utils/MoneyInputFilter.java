package com.gartetix.lib_base.utils;

import android.text.InputFilter;
import android.text.Spanned;

/** Lets a field take a money amount only: digits with at most one point and two decimals. */
public class MoneyInputFilter implements InputFilter {

    public static InputFilter[] getInputFilter() {
        return new InputFilter[]{new MoneyInputFilter()};
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        return isMoney(result) ? null : "";
    }

    /** Digits, then at most one point with up to two digits; "." alone starts an amount too. */
    static boolean isMoney(String text) {
        return text.matches("\\d*(\\.\\d{0,2})?");
    }
}
