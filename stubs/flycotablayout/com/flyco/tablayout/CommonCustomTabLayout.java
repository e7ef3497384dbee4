// Stand-in for com.flyco.tablayout.CommonCustomTabLayout, which the served FlycoTabLayout 3.0.0 lacks:
// the home tab bar, used with the API of the served CommonTabLayout (setTabData, currentTab,
// getTitleView, setOnTabSelectListener), so it is that class under this name.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

public class CommonCustomTabLayout extends CommonTabLayout {
    public CommonCustomTabLayout(Context context) {
        super(context);
    }

    public CommonCustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonCustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
