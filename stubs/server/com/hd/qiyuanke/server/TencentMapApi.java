// Stand-in for Tencent's map web service (apis.map.qq.com), a server that can't be reached here; the
// app's NearSourceActivity reaches it at the base that qiyuanke.tencent_url gives. It answers the
// coordinate translation ws/coord/v1/translate in the web service's own shape ({status, message,
// locations}, which the app's TenCentBean reads), without the app's token. Type 5 means the
// points are already in the coordinates Tencent uses (those of AMap), so each comes back as it is;
// another type, or a point that isn't "lat,lng", is refused with a non-zero status.
package com.hd.qiyuanke.server;

import com.hd.qiyuanke.server.StubServer.Call;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TencentMapApi {
    /** The web service's status for a request whose parameters are wrong. */
    private static final int BAD_PARAMETER = 310;

    TencentMapApi(StubServer server) {
        server.route("ws/coord/v1/translate", this::translate);
    }

    /** The points of "locations" ("lat,lng;lat,lng"), translated from the coordinates of "type". */
    private Map<String, Object> translate(Call call) {
        if (!call.get("type").equals("5")) return answer(BAD_PARAMETER, "type参数错误", null);
        List<Map<String, Double>> locations = new ArrayList<>();
        try {
            for (String point : call.get("locations").split(";")) {
                String[] latLng = point.split(",");
                if (latLng.length != 2) return answer(BAD_PARAMETER, "locations参数错误", null);
                Map<String, Double> location = new LinkedHashMap<>();
                location.put("lat", Double.parseDouble(latLng[0].trim()));
                location.put("lng", Double.parseDouble(latLng[1].trim()));
                locations.add(location);
            }
        } catch (NumberFormatException e) {
            return answer(BAD_PARAMETER, "locations参数错误", null);
        }
        return answer(0, "query ok", locations);
    }

    private static Map<String, Object> answer(int status, String message, List<Map<String, Double>> locations) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("message", message);
        if (locations != null) answer.put("locations", locations);
        return answer;
    }
}
