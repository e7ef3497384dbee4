// Stand-in for AMap's search SDK GeocodeSearch (com.amap.api.services, see core.AMapException):
// names to points and points to addresses, answered on the main thread from the place table of
// stubs/places. A name is a place of the table (its point) or a province, city or district (the
// middle of its places); a point's address is that of the nearest place.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.hd.qiyuanke.places.PlaceTable;
import java.util.ArrayList;
import java.util.List;

public final class GeocodeSearch {
    /** Points in AMap's own coordinates (GCJ-02). */
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        List<PlaceTable.Place> found = new ArrayList<>();
        for (PlaceTable.Place place : PlaceTable.all()) {
            if (place.in(query.city) && place.name.equals(query.locationName)) found.add(place);
        }
        if (found.isEmpty()) {
            for (PlaceTable.Place place : PlaceTable.all()) {
                if (place.in(query.city) && !query.locationName.isEmpty() && place.in(query.locationName)) found.add(place);
            }
        }
        List<GeocodeAddress> addresses = new ArrayList<>();
        if (!found.isEmpty()) {
            double lat = 0, lng = 0;
            for (PlaceTable.Place place : found) {
                lat += place.lat / found.size();
                lng += place.lng / found.size();
            }
            addresses.add(new GeocodeAddress(new LatLonPoint(lat, lng)));
        }
        handler.post(() -> {
            if (listener != null) listener.onGeocodeSearched(new GeocodeResult(addresses), AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        PlaceTable.Place place = query.point == null ? null : PlaceTable.nearest(query.point.getLatitude(), query.point.getLongitude());
        RegeocodeAddress address = place == null ? new RegeocodeAddress("", "", "")
                : new RegeocodeAddress(place.province, place.city, place.district);
        handler.post(() -> {
            if (listener != null) listener.onRegeocodeSearched(new RegeocodeResult(address), AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
