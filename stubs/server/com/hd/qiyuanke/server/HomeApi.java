// Part of the back-end stand-in (see StubServer): the Home page. The home index (banners, notices,
// the tool modules with the routes that ActivityUtil.startActivity understands, the hot supply
// list), the adverts by type, the version check, the "more" list of every tool, the Douyin hot
// list and drainage grid, and the school articles, all from the data file's "home" section.
package com.hd.qiyuanke.server;

import com.google.gson.JsonObject;
import com.hd.qiyuanke.server.StubServer.Call;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeApi {
    private final StubServer server;
    private final JsonObject home;
    /** The newest version of the app; the check offers an update to an older one. */
    public String latestVersion;

    HomeApi(StubServer server) {
        this.server = server;
        this.home = server.data("home");
        this.latestVersion = StubServer.text(home.getAsJsonObject("version"), "version");
        server.route("v4/index/index", this::index);
        server.route("index/advert", call -> StubServer.ok(adverts(call.get("type"))));
        server.route("index/version", this::version);
        server.route("v4/index/more", call -> StubServer.ok(more()));
        server.route("v4/douyin/hot", call -> StubServer.ok(douyinHot()));
        server.route("v2/douyin/index", this::douyinIndex);
        server.route("school/article", this::article);
    }

    private Map<String, Object> index(Call call) {
        Map<String, Object> retval = new LinkedHashMap<>();
        retval.put("advert", adverts("index"));
        retval.put("category", tools("category"));
        retval.put("sub_category", tools("sub_category"));
        retval.put("message", home.get("message"));
        retval.put("notice", home.get("notices"));
        retval.put("recommend", Map.of("data", server.area(SpreadApi.class).latestSupplies(5)));
        retval.put("tabs", new ArrayList<>());
        return StubServer.ok(retval);
    }

    private List<JsonObject> adverts(String type) {
        List<JsonObject> adverts = new ArrayList<>();
        for (JsonObject advert : StubServer.rows(home, "adverts")) {
            if (StubServer.text(advert, "type").equals(type)) adverts.add(advert);
        }
        return adverts;
    }

    /** The tools shown at one place of the Home page, as modules (icon, text, module, mdata). */
    private List<JsonObject> tools(String place) {
        List<JsonObject> tools = new ArrayList<>();
        for (JsonObject tool : StubServer.rows(home, "tools")) {
            if (StubServer.text(tool, "place").equals(place)) tools.add(module(tool));
        }
        return tools;
    }

    private static JsonObject module(JsonObject tool) {
        JsonObject module = new JsonObject();
        module.addProperty("icon", StubServer.text(tool, "icon"));
        module.addProperty("text", StubServer.text(tool, "text"));
        module.addProperty("module", "native");
        module.addProperty("mdata", StubServer.text(tool, "mdata"));
        return module;
    }

    /** Every tool, grouped under its title in the order the data file first names each group. */
    private List<Map<String, Object>> more() {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject tool : StubServer.rows(home, "tools")) {
            String group = StubServer.text(tool, "group");
            if (!group.isEmpty()) groups.computeIfAbsent(group, g -> new ArrayList<>()).add(module(tool));
        }
        List<Map<String, Object>> more = new ArrayList<>();
        groups.forEach((title, data) -> more.add(Map.of("title", title, "data", data)));
        return more;
    }

    /** news = 1 when the app's version (sent by every call) is older than the latest. */
    private Map<String, Object> version(Call call) {
        JsonObject version = home.getAsJsonObject("version");
        Map<String, Object> retval = new LinkedHashMap<>();
        retval.put("version", latestVersion);
        retval.put("news", compare(call.get("version"), latestVersion) < 0 ? 1 : 0);
        retval.put("force", version.get("force").getAsInt());
        retval.put("info", StubServer.text(version, "info"));
        retval.put("verify", 0);
        // The new version's package (a placeholder: installing it is the XUpdate stand-in's no-op).
        String apk = "qiyuanke-" + latestVersion + ".apk";
        server.store(apk, "application/vnd.android.package-archive", ("qiyuanke " + latestVersion).getBytes());
        retval.put("version_url", StubServer.fileUrl(call, apk));
        return StubServer.ok(retval);
    }

    /** Compares dotted version numbers part by part ("1.10" is newer than "1.9"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private List<JsonObject> douyinHot() {
        List<JsonObject> hot = StubServer.rows(home, "douyinHot");
        hot.sort(Comparator.comparingInt(row -> row.get("rank").getAsInt()));
        return hot;
    }

    private Map<String, Object> douyinIndex(Call call) {
        List<JsonObject> data = new ArrayList<>();
        for (JsonObject tool : StubServer.rows(home, "douyinTools")) {
            JsonObject item = module(tool);
            item.remove("icon");
            item.addProperty("images", "");
            data.add(item);
        }
        Map<String, Object> retval = new LinkedHashMap<>();
        retval.put("is_vip", call.user.isVip() ? 1 : 0);
        retval.put("vip_notice", call.user.isVip() ? "" : "开通会员后可使用全部抖音工具");
        retval.put("price", "0");
        retval.put("notice", StubServer.text(home, "douyinNotice"));
        retval.put("advert", new ArrayList<>());
        retval.put("data", data);
        return StubServer.ok(retval);
    }

    private Map<String, Object> article(Call call) {
        for (JsonObject article : StubServer.rows(home, "articles")) {
            if (StubServer.text(article, "id").equals(call.get("id"))) return StubServer.ok(article);
        }
        return StubServer.fail("文章不存在");
    }
}
