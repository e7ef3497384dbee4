// Part of the back-end stand-in (see StubServer): the Spread area, supply and demand posts. The
// categories, the top-promotion notice and the posts of other sellers come from the data file's
// "spread" section; what users publish (supply/add, v3/demand/add) joins them in memory. Lists
// filter by category, keyword and poster and sort top posts first, then posts of the asking
// user's city, then the newest. Publishing needs a name card (1301); a top promotion costs the
// notice's price from the wallet (1302 when the balance is too low).
package com.hd.qiyuanke.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hd.qiyuanke.server.StubServer.Account;
import com.hd.qiyuanke.server.StubServer.Call;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class SpreadApi {
    private final StubServer server;
    private final JsonObject spread;
    /** Every supply post, newest first. */
    private final List<JsonObject> supplies = new ArrayList<>();
    /** Every demand (buying) post, newest first. */
    private final List<JsonObject> demands = new ArrayList<>();
    private int nextId = 1;

    SpreadApi(StubServer server) {
        this.server = server;
        this.spread = server.data("spread");
        for (JsonObject row : StubServer.rows(spread, "supplies")) supplies.add(post(row));
        for (JsonObject row : StubServer.rows(spread, "demands")) demands.add(post(row));
        Comparator<JsonObject> newest = Comparator.comparingLong((JsonObject row) -> row.get("add_time").getAsLong()).reversed();
        supplies.sort(newest);
        demands.sort(newest);
        server.route("supply/category", call -> StubServer.ok(spread.get("categories")));
        server.route("v2/demand/notice", call -> StubServer.ok(spread.get("notice")));
        server.route("supply/followed", call -> StubServer.ok(StubServer.page(find(supplies, call,
                row -> server.area(MineApi.class).follows(call.user.userId, StubServer.text(row, "user_id"))), call)));
        server.route("share/post", this::share);
        routes("supply/", "supply/", supplies);
        routes("v3/demand/", "v2/demand/", demands);
    }

    /** The paths of one kind of post: lists and add under one prefix, the rest under the other. */
    private void routes(String listPrefix, String prefix, List<JsonObject> posts) {
        server.route(listPrefix + "lists", call -> StubServer.ok(StubServer.page(find(posts, call, row -> true), call)));
        server.route(listPrefix + "add", call -> add(call, posts));
        server.route(prefix + "my", call -> StubServer.ok(StubServer.page(find(posts, call,
                row -> StubServer.text(row, "user_id").equals(call.user.userId)), call)));
        server.route(prefix + "detail", call -> detail(call, posts));
        server.route(prefix + "top", call -> top(call, posts));
        server.route(prefix + "del", call -> {
            JsonObject post = mine(call, posts);
            if (post == null) return StubServer.fail("信息不存在");
            posts.remove(post);
            return StubServer.ok(true);
        });
    }

    /** A data-file post in the shape of the app's Hot bean. */
    private JsonObject post(JsonObject row) {
        row.addProperty("cate_name", categoryName(StubServer.text(row, "cate_id")));
        row.addProperty("user_mobile", StubServer.text(row, "mobile"));
        row.addProperty("is_top", 0);
        row.addProperty("logo", "");
        row.addProperty("status", "apply");
        row.add("images", new JsonArray());
        return row;
    }

    /** The name of a category, or "" for an unknown one. */
    private String categoryName(String cateId) {
        for (JsonObject category : StubServer.rows(spread, "categories")) {
            if (StubServer.text(category, "cate_id").equals(cateId)) return StubServer.text(category, "cate_name");
        }
        return "";
    }

    /** A seller (a post's nickname, company and category) by user id, or null. */
    public JsonObject seller(String userId) {
        for (List<JsonObject> posts : List.of(supplies, demands)) {
            for (JsonObject row : posts) {
                if (StubServer.text(row, "user_id").equals(userId)) return row;
            }
        }
        return null;
    }

    /** The demand posts of a user, newest first (the name card's page). */
    public List<JsonObject> demandsOf(String userId) {
        return demands.stream().filter(row -> StubServer.text(row, "user_id").equals(userId)).toList();
    }

    /** The newest n supply posts (the Home page's recommendations). */
    public List<JsonObject> latestSupplies(int n) {
        return new ArrayList<>(supplies.subList(0, Math.min(n, supplies.size())));
    }

    /**
     * The posts that pass also the call's category (cate_id, 0 for all), keywords and poster
     * (push_user_id): top posts first, then those of the city asked for (city_name), newest first.
     */
    private List<JsonObject> find(List<JsonObject> posts, Call call, Predicate<JsonObject> also) {
        String cateId = call.get("cate_id");
        String keywords = call.get("keywords").trim();
        String poster = call.get("push_user_id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : posts) {
            if (!cateId.isEmpty() && !cateId.equals("0") && !StubServer.text(row, "cate_id").equals(cateId)) continue;
            if (!keywords.isEmpty() && !(StubServer.text(row, "title") + StubServer.text(row, "desc")
                    + StubServer.text(row, "company_name")).contains(keywords)) continue;
            if (!poster.isEmpty() && !StubServer.text(row, "user_id").equals(poster)) continue;
            if (also.test(row)) rows.add(row);
        }
        String city = call.get("city_name");
        rows.sort(Comparator.comparingInt((JsonObject row) -> -row.get("is_top").getAsInt())
                .thenComparing(row -> city.isEmpty() || !StubServer.text(row, "address").equals(city)));
        return rows;
    }

    /** The post of the call's id when the signed-in user published it, else null. */
    private JsonObject mine(Call call, List<JsonObject> posts) {
        JsonObject post = StubServer.byId(posts, "id", call.get("id"));
        return post != null && StubServer.text(post, "user_id").equals(call.user.userId) ? post : null;
    }

    /** A post as the viewer sees it: one view more, and followed = 1 when the viewer follows its poster. */
    private Map<String, Object> detail(Call call, List<JsonObject> posts) {
        JsonObject post = StubServer.byId(posts, "id", call.get("id"));
        if (post == null) return StubServer.fail("信息不存在或已删除");
        post.addProperty("views", String.valueOf(post.get("views").getAsLong() + 1));
        server.area(MineApi.class).visit(StubServer.text(post, "user_id"), call.user.userId);
        JsonObject seen = post.deepCopy();
        seen.addProperty("followed", server.area(MineApi.class).follows(call.user.userId, StubServer.text(post, "user_id")) ? 1 : 0);
        return StubServer.ok(seen);
    }

    /** Takes the top-promotion price from the user's wallet; false when the balance is too low. */
    private boolean payTop(Account user) {
        double money = Double.parseDouble(StubServer.text(spread.getAsJsonObject("notice"), "money"));
        if (user.balance < money) return false;
        user.balance -= money;
        return true;
    }

    private Map<String, Object> add(Call call, List<JsonObject> posts) {
        Account user = call.user;
        if (user.card == null) return StubServer.fail(StubServer.NAME_CARD_NEEDED, "请先完善名片");
        if (call.get("title").trim().isEmpty()) return StubServer.fail("请输入标题");
        String cateName = categoryName(call.get("cate_id"));
        if (cateName.isEmpty()) return StubServer.fail("请选择所属行业");
        if (call.get("mobile").trim().isEmpty()) return StubServer.fail("请输入联系方式");
        boolean top = "1".equals(call.get("is_top"));
        if (top && !payTop(user)) return StubServer.fail(StubServer.BALANCE_TOO_LOW, "余额不足");
        JsonObject post = new JsonObject();
        post.addProperty("id", String.valueOf(nextId++));
        post.addProperty("user_id", user.userId);
        post.addProperty("cate_id", call.get("cate_id"));
        post.addProperty("cate_name", cateName);
        post.addProperty("title", call.get("title").trim());
        post.addProperty("desc", call.get("desc").trim());
        post.addProperty("nickname", String.valueOf(user.card.get("nickname")));
        post.addProperty("company_name", String.valueOf(user.card.get("company_name")));
        post.addProperty("mobile", call.get("mobile").trim());
        post.addProperty("user_mobile", user.mobile);
        post.addProperty("wechat", call.get("wechat"));
        post.addProperty("address", call.get("address"));
        post.addProperty("logo", user.logo);
        post.addProperty("is_top", top ? 1 : 0);
        post.addProperty("views", "0");
        post.addProperty("status", "apply");
        post.addProperty("add_time", StubServer.now());
        JsonArray images = new JsonArray();
        if (!call.get("images").isEmpty()) {
            for (JsonElement image : JsonParser.parseString(call.get("images")).getAsJsonArray()) {
                images.add(server.storedUrl(call, image.getAsString()));
            }
        }
        post.add("images", images);
        posts.add(0, post);
        return StubServer.ok(true);
    }

    private Map<String, Object> top(Call call, List<JsonObject> posts) {
        JsonObject post = mine(call, posts);
        if (post == null) return StubServer.fail("信息不存在");
        if (post.get("is_top").getAsInt() == 1) return StubServer.fail("该信息已置顶");
        if (!payTop(call.user)) return StubServer.fail(StubServer.BALANCE_TOO_LOW, "余额不足");
        post.addProperty("is_top", 1);
        return StubServer.ok(true);
    }

    /** The picture a supply or demand post is shared with: its first image, else its poster's logo; a website's is its logo. */
    private Map<String, Object> share(Call call) {
        if (call.get("type").equals("website")) {
            String logo = server.area(WebsiteApi.class).logo(call, call.get("id"));
            return logo == null ? StubServer.fail("分享内容不存在") : StubServer.ok(Map.of("images", logo));
        }
        JsonObject post = StubServer.byId(call.get("type").equals("supply") ? supplies : demands, "id", call.get("id"));
        if (!List.of("supply", "demand").contains(call.get("type")) || post == null) return StubServer.fail("分享内容不存在");
        JsonArray images = post.getAsJsonArray("images");
        return StubServer.ok(Map.of("images", images.size() > 0 ? images.get(0).getAsString() : StubServer.text(post, "logo")));
    }
}
