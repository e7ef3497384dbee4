// Stand-in for the Baidu map SDK's PoiResult (com.baidu.mapapi, not served): a place search's
// status (0 when it succeeded) and its places.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import java.util.List;

public class PoiResult {
    private final int status;
    private final List<PoiInfo> allPoi;

    public PoiResult(int status, List<PoiInfo> allPoi) {
        this.status = status;
        this.allPoi = allPoi;
    }

    public int getStatus() {
        return status;
    }

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
