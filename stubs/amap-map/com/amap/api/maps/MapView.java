// Stand-in for AMap's MapView (com.amap.api.maps). The served 3dmap jar draws with native code:
// under Robolectric its MapView takes about 14 s to start, keeps the camera at its default whatever
// moveCamera asks, never calls the camera listener and fails in native code on onDestroy. So the
// jar is left out, and this view holds an AMap (markers, circles, camera) without drawing it.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }
}
