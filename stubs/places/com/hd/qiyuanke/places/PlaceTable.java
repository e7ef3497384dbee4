// Stand-in for the place data of the map providers' servers (AMap, Tencent, Baidu), which can't be
// had here: one small table (places.json beside this class, copied onto the class path by the
// build) that the stand-ins of their search SDKs (stubs/amap-search, stubs/tencent-search,
// stubs/baidu-map) and the address of the location stand-in (stubs/amap-location) answer from.
// Coordinates are GCJ-02, as AMap and Tencent use them.
package com.hd.qiyuanke.places;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlaceTable {
    /** One place: its phones ("" when none, several split by ";" or ","), address parts and point. */
    public static final class Place {
        public final String id, name, phone, address, province, city, district, adcode, type;
        public final double lat, lng;

        Place(int index, JSONObject row) {
            id = "P" + (index + 1);
            name = row.optString("name");
            phone = row.optString("phone");
            address = row.optString("address");
            province = row.optString("province");
            city = row.optString("city");
            district = row.optString("district");
            adcode = row.optString("adcode");
            type = row.optString("type");
            lat = row.optDouble("lat");
            lng = row.optDouble("lng");
        }

        /** Inside the region, given by name ("杭州市", "杭州市西湖区") or area code ("330100"); any when empty. */
        public boolean in(String region) {
            if (region == null || region.isEmpty()) return true;
            if (region.matches("\\d{6}")) {
                String prefix = region.replaceAll("(00)+$", "");
                return adcode.startsWith(prefix);
            }
            return region.contains(district) || region.equals(city) || region.equals(province);
        }

        /** Of one of the types ("a|b") or holding the keyword in its name or type; any when empty. */
        public boolean matches(String keyword, String types) {
            if (types != null && !types.isEmpty() && !("|" + types + "|").contains("|" + type + "|")) return false;
            return keyword == null || keyword.isEmpty() || name.contains(keyword) || type.contains(keyword);
        }
    }

    private static List<Place> places;

    private PlaceTable() {
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            try (InputStream in = PlaceTable.class.getResourceAsStream("places.json")) {
                JSONArray rows = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                List<Place> list = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) list.add(new Place(i, rows.getJSONObject(i)));
                places = Collections.unmodifiableList(list);
            } catch (java.io.IOException | JSONException | NullPointerException e) {
                throw new IllegalStateException("places.json can't be read", e);
            }
        }
        return places;
    }

    /**
     * The places that match keyword and types inside region and, when radius > 0, within radius
     * metres of (lat, lng); nearest first when a centre is given (lat and lng not NaN).
     */
    public static List<Place> search(String keyword, String types, String region, double lat, double lng, int radius) {
        boolean centred = !Double.isNaN(lat) && !Double.isNaN(lng);
        List<Place> found = new ArrayList<>();
        for (Place place : all()) {
            if (!place.matches(keyword, types) || !place.in(region)) continue;
            if (centred && radius > 0 && distance(lat, lng, place.lat, place.lng) > radius) continue;
            found.add(place);
        }
        if (centred) found.sort(Comparator.comparingDouble(p -> distance(lat, lng, p.lat, p.lng)));
        return found;
    }

    /** Page number (from 1) of size rows. */
    public static List<Place> page(List<Place> places, int number, int size) {
        int from = Math.max(0, (number - 1) * Math.max(1, size));
        return places.subList(Math.min(from, places.size()), Math.min(from + Math.max(1, size), places.size()));
    }

    /** The place nearest to (lat, lng) within 50 km, or null. */
    public static Place nearest(double lat, double lng) {
        Place best = null;
        for (Place place : all()) {
            if (best == null || distance(lat, lng, place.lat, place.lng) < distance(lat, lng, best.lat, best.lng)) best = place;
        }
        return best != null && distance(lat, lng, best.lat, best.lng) <= 50_000 ? best : null;
    }

    /** Metres between two points on the earth's surface. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
