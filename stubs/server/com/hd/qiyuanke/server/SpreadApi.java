// Part of the back-end stand-in (see StubServer): the Spread area, supply and demand posts. The
// categories and the posts of other sellers come from the data file's "spread" section.
package com.hd.qiyuanke.server;

import com.google.gson.JsonObject;
import com.hd.qiyuanke.server.StubServer.Call;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SpreadApi {
    private final StubServer server;
    private final JsonObject spread;
    /** Every supply post, newest first. */
    private final List<JsonObject> supplies = new ArrayList<>();

    SpreadApi(StubServer server) {
        this.server = server;
        this.spread = server.data("spread");
        for (JsonObject row : StubServer.rows(spread, "supplies")) supplies.add(post(row));
        supplies.sort(Comparator.comparingLong((JsonObject row) -> row.get("add_time").getAsLong()).reversed());
        server.route("supply/category", call -> StubServer.ok(spread.get("categories")));
        server.route("supply/lists", this::supplyLists);
    }

    /** A data-file post in the shape of the app's Hot bean. */
    private JsonObject post(JsonObject row) {
        String cateId = StubServer.text(row, "cate_id");
        for (JsonObject category : StubServer.rows(spread, "categories")) {
            if (StubServer.text(category, "cate_id").equals(cateId)) row.addProperty("cate_name", StubServer.text(category, "cate_name"));
        }
        row.addProperty("user_mobile", StubServer.text(row, "mobile"));
        row.addProperty("is_top", 0);
        row.addProperty("logo", "");
        row.addProperty("status", "apply");
        row.add("images", new com.google.gson.JsonArray());
        return row;
    }

    /** A seller of the data file (a post's nickname, company and category) by user id, or null. */
    public JsonObject seller(String userId) {
        for (JsonObject row : supplies) {
            if (StubServer.text(row, "user_id").equals(userId)) return row;
        }
        return null;
    }

    /** The newest n supply posts (the Home page's recommendations). */
    public List<JsonObject> latestSupplies(int n) {
        return new ArrayList<>(supplies.subList(0, Math.min(n, supplies.size())));
    }

    /** Supply posts by category, keyword and page. */
    private Map<String, Object> supplyLists(Call call) {
        String cateId = call.get("cate_id");
        String keywords = call.get("keywords").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : supplies) {
            if (!cateId.isEmpty() && !cateId.equals("0") && !StubServer.text(row, "cate_id").equals(cateId)) continue;
            if (!keywords.isEmpty() && !(StubServer.text(row, "title") + StubServer.text(row, "desc")
                    + StubServer.text(row, "company_name")).contains(keywords)) continue;
            rows.add(row);
        }
        return StubServer.ok(StubServer.page(rows, call));
    }
}
