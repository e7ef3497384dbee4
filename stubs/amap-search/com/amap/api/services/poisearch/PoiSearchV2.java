// Stand-in for AMap's search SDK PoiSearchV2 (com.amap.api.services, see core.AMapException): a
// place search by keyword and types in a city (name or area code), within a bound around a point,
// a page at a time, answered on the main thread from the place table of stubs/places.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItemV2;
import com.hd.qiyuanke.places.PlaceTable;
import java.util.ArrayList;

public class PoiSearchV2 {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResultV2 result, int code);

        void onPoiItemSearched(PoiItemV2 item, int code);
    }

    /** Which details the answer carries; every place here carries all of them. */
    public static class ShowFields {
        private int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    public static class Query {
        private final String keyword;
        private final String types;
        private final String city;
        private int pageNum = 1;
        private int pageSize = 20;
        private LatLonPoint location;
        private boolean distanceSort;
        private final ShowFields showFields = new ShowFields();

        public Query(String keyword, String types, String city) {
            this.keyword = keyword;
            this.types = types;
            this.city = city;
        }

        public int getPageNum() {
            return pageNum;
        }

        /** Pages count from 1. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public LatLonPoint getLocation() {
            return location;
        }

        public void setLocation(LatLonPoint location) {
            this.location = location;
        }

        public boolean isDistanceSort() {
            return distanceSort;
        }

        public void setDistanceSort(boolean distanceSort) {
            this.distanceSort = distanceSort;
        }

        public ShowFields getShowFields() {
            return showFields;
        }
    }

    /** A circle of range metres around a centre. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;

        public SearchBound(LatLonPoint center, int range) {
            this.center = center;
            this.range = range;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearchV2(Context context, Query query) {
        this.query = query;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Answers on the main thread: the places of the page asked for (none past the last one). */
    public void searchPOIAsyn() {
        LatLonPoint centre = bound != null ? bound.center : query.location;
        int radius = bound != null && bound.center != null ? bound.range : 0;
        ArrayList<PoiItemV2> pois = new ArrayList<>();
        for (PlaceTable.Place place : PlaceTable.page(PlaceTable.search(query.keyword, query.types, query.city,
                centre == null ? Double.NaN : centre.getLatitude(), centre == null ? Double.NaN : centre.getLongitude(), radius),
                query.pageNum, query.pageSize)) {
            pois.add(new PoiItemV2(place));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onPoiSearched(new PoiResultV2(pois), AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
