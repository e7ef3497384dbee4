// Stand-in for the Baidu map SDK's PoiSearch (com.baidu.mapapi, not served): Baidu's place search
// is a map service that can't be reached here, so every search is answered, on the main thread,
// with an empty PoiResult whose status is STATUS_NO_SERVICE.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        return answerNoResult();
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        return answerNoResult();
    }

    public void destroy() {
        listener = null;
    }

    private boolean answerNoResult() {
        new Handler(Looper.getMainLooper()).post(() -> {
            OnGetPoiSearchResultListener l = listener;
            if (l != null) l.onGetPoiResult(new PoiResult(PoiResult.STATUS_NO_SERVICE, new ArrayList<>()));
        });
        return true;
    }
}
