// Stand-in for the Tencent map SDK's SearchParam (com.tencent.lbssearch; the served
// tencent-map-vector-sdk asks Tencent's servers, which can't be reached here, so its TencentSearch
// and this class are replaced and answer from the place table of stubs/places): a keyword searched
// in a region (a name or area code) or within a radius of a point, a page at a time.
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class SearchParam {
    /** Where to search: a Region or a Nearby circle. */
    public interface Boundary {
    }

    public static class Region implements Boundary {
        public final String region;

        public Region(String region) {
            this.region = region;
        }

        /** Whether to widen to the whole country when the region has nothing; never here. */
        public Region autoExtend(boolean autoExtend) {
            return this;
        }
    }

    public static class Nearby implements Boundary {
        public final LatLng point;
        public final int radius;

        public Nearby(LatLng point, int radius) {
            this.point = point;
            this.radius = radius;
        }

        /** Whether to widen to the whole city when the circle has nothing; never here. */
        public Nearby autoExtend(boolean autoExtend) {
            return this;
        }
    }

    public final String keyword;
    public final Boundary boundary;
    public int pageIndex = 1;
    public int pageSize = 10;

    public SearchParam(String keyword, Boundary boundary) {
        this.keyword = keyword;
        this.boundary = boundary;
    }

    /** Pages count from 1. */
    public SearchParam pageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public SearchParam pageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }
}
