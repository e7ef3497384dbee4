// Part of the back-end stand-in (see StubServer): the micro-websites. The data file's "website"
// section holds those of other companies; a user makes their own with myWebsite/add (the editor's
// fields, pictures as the upload paths it got), lists and deletes them with myWebsite/index and
// myWebsite/delete. website/index searches all of them by keyword, website/detail shows one.
package com.hd.qiyuanke.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hd.qiyuanke.server.StubServer.Call;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WebsiteApi {
    /** The text fields of a website, as the editor sends them and the detail answers them. */
    private static final String[] FIELDS = {"company_name", "company_logo", "legal_representative", "registered_capital",
            "incorporation_date", "industry", "enterprise_scale", "annual_turnover", "unified_social_credit", "company_profile",
            "main_business", "mobile", "telphone", "email", "address", "website", "corporate_culture", "development_history",
            "enterprise_video"};
    /** The picture lists, which the editor sends as JSON texts of upload paths. */
    private static final String[] LISTS = {"company_images", "enterprise_picture", "staff_style", "qualification_certificate",
            "cooperative_merchant_images"};

    private final StubServer server;
    /** Every website, the data file's first, then the users' in the order made. */
    private final List<JsonObject> sites = new ArrayList<>();
    private int nextId = 1;

    WebsiteApi(StubServer server) {
        this.server = server;
        for (JsonObject site : StubServer.rows(server.data("website"), "sites")) {
            sites.add(site);
            nextId = Math.max(nextId, site.get("website_id").getAsInt() + 1);
        }
        server.route("website/index", call -> StubServer.ok(StubServer.page(list(call, null), call)));
        server.route("myWebsite/index", call -> StubServer.ok(StubServer.page(list(call, call.user.userId), call)));
        server.route("myWebsite/add", this::add);
        server.route("myWebsite/delete", this::delete);
        server.route("website/detail", this::detail);
    }

    /** The websites of one user (or all, for null) whose name, industry or business holds the keywords, newest first. */
    private List<Map<String, Object>> list(Call call, String userId) {
        String keywords = call.get("keywords").trim();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject site : sites) {
            String about = StubServer.text(site, "company_name") + StubServer.text(site, "industry") + StubServer.text(site, "main_business");
            if (userId != null && !StubServer.text(site, "user_id").equals(userId) || !about.contains(keywords)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("add_time", site.get("add_time").getAsLong());
            row.put("company_logo", url(call, StubServer.text(site, "company_logo")));
            for (String field : new String[] {"company_name", "incorporation_date", "legal_representative", "registered_capital"}) {
                row.put(field, StubServer.text(site, field));
            }
            row.put("website_id", site.get("website_id").getAsInt());
            rows.add(0, row);
        }
        return rows;
    }

    private Map<String, Object> add(Call call) {
        if (call.get("company_name").trim().isEmpty()) return StubServer.fail("请输入公司名称");
        JsonObject site = new JsonObject();
        site.addProperty("website_id", nextId++);
        site.addProperty("user_id", call.user.userId);
        for (String field : FIELDS) site.addProperty(field, call.get(field).trim());
        for (String list : LISTS) {
            try {
                JsonElement paths = JsonParser.parseString(call.get(list).isEmpty() ? "[]" : call.get(list));
                site.add(list, paths.isJsonArray() ? paths : new com.google.gson.JsonArray());
            } catch (RuntimeException e) {
                return StubServer.fail("图片数据格式错误");
            }
        }
        site.addProperty("region_id", call.getInt("region_id", 0));
        site.addProperty("add_time", StubServer.now());
        sites.add(site);
        return StubServer.ok(true);
    }

    /** Deletes those of the user's websites whose ids ("3,7,9") are given. */
    private Map<String, Object> delete(Call call) {
        List<String> ids = Arrays.asList(call.get("website_id").split(","));
        boolean removed = sites.removeIf(site -> StubServer.text(site, "user_id").equals(call.user.userId)
                && ids.contains(StubServer.text(site, "website_id")));
        return removed ? StubServer.ok(true) : StubServer.fail("请选择要删除的微官网");
    }

    private Map<String, Object> detail(Call call) {
        JsonObject site = StubServer.byId(sites, "website_id", call.get("website_id"));
        if (site == null) return StubServer.fail("微官网不存在");
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("website_id", site.get("website_id").getAsInt());
        detail.put("user_id", StubServer.text(site, "user_id"));
        detail.put("add_time", site.get("add_time").getAsLong());
        detail.put("region_id", site.has("region_id") ? site.get("region_id").getAsInt() : 0);
        for (String field : FIELDS) detail.put(field, StubServer.text(site, field));
        detail.put("company_logo", url(call, StubServer.text(site, "company_logo")));
        detail.put("enterprise_video", url(call, StubServer.text(site, "enterprise_video")));
        for (String list : LISTS) {
            List<String> urls = new ArrayList<>();
            if (site.has(list)) site.getAsJsonArray(list).forEach(path -> urls.add(url(call, path.getAsString())));
            detail.put(list, urls);
        }
        return StubServer.ok(detail);
    }

    /** The address of a website's logo, which a share of it shows, or null for no such website. */
    String logo(Call call, String id) {
        JsonObject site = StubServer.byId(sites, "website_id", id);
        return site == null ? null : url(call, StubServer.text(site, "company_logo"));
    }

    /** The address of an uploaded file (the uploads answer its path below this server), or the text as given. */
    private static String url(Call call, String path) {
        return path.startsWith("/files/") ? "http://" + call.host + path : path;
    }
}
