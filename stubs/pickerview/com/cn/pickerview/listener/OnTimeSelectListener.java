// Stand-in for the pickerview's OnTimeSelectListener (com.cn.pickerview, not served): the date
// picked and the submit button.
package com.cn.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
