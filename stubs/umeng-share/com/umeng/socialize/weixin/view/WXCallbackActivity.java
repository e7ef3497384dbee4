// Stand-in for Umeng share's WXCallbackActivity (com.umeng.socialize, not served): the screen that
// WeChat returns a share's result to. No WeChat app answers here, so it has nothing to hand on and
// closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
