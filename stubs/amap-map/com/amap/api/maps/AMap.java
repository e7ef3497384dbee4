// Stand-in for AMap's AMap (com.amap.api.maps; see MapView): holds the map's markers, circles,
// camera and settings without drawing them. A camera move that changes the camera is reported to
// the camera listener on the main thread, as a finished move.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps markers, circles, the camera and the settings as plain fields, and only clear() empties
 * the lists. setMyLocationEnabled and setMyLocationStyle only store their value in this stub,
 * unlike AMap, whose map then shows the location layer and starts locating.
 */
public class AMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10f, 0f, 0f);
    private OnCameraChangeListener cameraChangeListener;
    private MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;
    private int myLocationType;

    public void clear() {
        markers.clear();
        circles.clear();
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** Adds the markers; the camera stays where it is here, whatever moveToCenter says. */
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<>();
        for (MarkerOptions o : options) added.add(addMarker(o));
        return added;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition to = update.position;
        if (to.target.latitude == camera.target.latitude && to.target.longitude == camera.target.longitude
                && to.zoom == camera.zoom && to.tilt == camera.tilt && to.bearing == camera.bearing) {
            return;
        }
        camera = to;
        handler.post(() -> {
            OnCameraChangeListener l = cameraChangeListener;
            if (l != null) {
                l.onCameraChange(to);
                l.onCameraChangeFinish(to);
            }
        });
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }
}
