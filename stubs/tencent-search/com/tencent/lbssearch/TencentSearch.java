// Stand-in for the Tencent map SDK's TencentSearch (com.tencent.lbssearch; see
// object.param.SearchParam): place searches answered on the main thread from the place table of
// stubs/places, as the served SDK's result objects (SearchResultObject, status 0 when it worked).
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.hd.qiyuanke.places.PlaceTable;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.map.tools.net.http.HttpResponseListener;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import java.util.ArrayList;
import java.util.List;

/**
 * Every search here succeeds and never calls onFailure, because no request goes out. count holds
 * all matches of the keyword, while data holds only the page that pageIndex and pageSize pick.
 */
public class TencentSearch {
    public TencentSearch(Context context) {
    }

    public void search(SearchParam param, HttpResponseListener<BaseObject> listener) {
        List<PlaceTable.Place> found;
        if (param.boundary instanceof SearchParam.Nearby) {
            SearchParam.Nearby nearby = (SearchParam.Nearby) param.boundary;
            found = PlaceTable.search(param.keyword, "", "", nearby.point.latitude, nearby.point.longitude, nearby.radius);
        } else {
            found = PlaceTable.search(param.keyword, "", ((SearchParam.Region) param.boundary).region, Double.NaN, Double.NaN, 0);
        }
        SearchResultObject result = new SearchResultObject();
        result.status = 0;
        result.count = found.size();
        result.data = new ArrayList<>();
        for (PlaceTable.Place place : PlaceTable.page(found, param.pageIndex, param.pageSize)) {
            SearchResultObject.SearchResultData data = new SearchResultObject.SearchResultData();
            data.id = place.id;
            data.title = place.name;
            data.address = place.city + place.district + place.address;
            data.tel = place.phone.replace(',', ';');
            data.type = place.type;
            data.category = place.type;
            data.latLng = new LatLng(place.lat, place.lng);
            result.data.add(data);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(0, result));
    }
}
