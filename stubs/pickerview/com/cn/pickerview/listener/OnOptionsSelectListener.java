// Stand-in for the pickerview's OnOptionsSelectListener (com.cn.pickerview, not served): the indexes
// picked in the first, second and third list, a fourth index (always 0: setPicker takes at most
// three lists) and the submit button.
package com.cn.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, int options4, View v);
}
