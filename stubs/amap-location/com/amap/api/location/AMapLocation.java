// Stand-in for AMap's AMapLocation (com.amap.api.location; the served location jar is left out, see
// AMapLocationClient): a fix from Android's LocationManager, or an error code and text when there
// is no fix. The address parts (when asked for) are those of the nearest place of the place table
// of stubs/places, which stands in for AMap's servers.
package com.amap.api.location;

import android.location.Location;
import com.hd.qiyuanke.places.PlaceTable;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    /** No location permission was granted. */
    public static final int ERROR_CODE_NO_PERMISSION = 12;
    /** Android knows no location yet. */
    public static final int ERROR_CODE_NO_LOCATION = 13;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private String province = "";
    private String city = "";
    private String district = "";

    AMapLocation(Location fix, boolean needAddress) {
        super(fix);
        PlaceTable.Place place = needAddress ? PlaceTable.nearest(fix.getLatitude(), fix.getLongitude()) : null;
        if (place != null) {
            province = place.province;
            city = place.city;
            district = place.district;
        }
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
