// Part of the back-end stand-in (see StubServer): the mall and the templates (mall/*, v4/example/*).
// The banners, categories, stores and goods of the mall and the templates of the Custom tab come
// from the data file's "mall" section. Goods are one list, each with its store and its seller's
// user id; the mall shows those whose status is "pass". Orders (mall/order) are kept in memory:
// the buyer reads them back with mall/userOrder, the seller with mall/storeOrder. Requests to
// build a template (v4/example/contact) are kept too. The pictures that the data file names are
// one plain grey placeholder kept on the server; answers give every picture's address.
package com.hd.qiyuanke.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hd.qiyuanke.server.StubServer.Call;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MallApi {
    private final StubServer server;
    private final JsonObject mall;
    /** Every store: store_id, the owner's user_id, store_name, logo, mobile, images. */
    private final List<JsonObject> stores;
    /** Every goods of the mall: goods_id, store_id, the seller's user_id, cate_id, status, goods_name, price, market, sales, add_time, images, desc_images, description. */
    private final List<JsonObject> goods;
    /** The templates of the Custom tab, in the same shape as goods. */
    private final List<JsonObject> examples;
    /** Every order, oldest first. */
    private final List<Map<String, Object>> orders = new ArrayList<>();
    /** The requests to build a template, oldest first. */
    private final List<Map<String, Object>> contacts = new ArrayList<>();

    MallApi(StubServer server) {
        this.server = server;
        this.mall = server.data("mall");
        this.stores = StubServer.rows(mall, "stores");
        this.goods = StubServer.rows(mall, "goods");
        for (JsonObject row : goods) row.addProperty("status", "pass");
        this.examples = StubServer.rows(mall, "examples");
        server.store(StubServer.text(mall, "picture"), "image/png", StubServer.picture(64, 64, 0xDDDDDD));
        server.route("mall/index", call -> StubServer.ok(Map.of("banner", mall.get("banners"), "advert", mall.get("adverts"))));
        server.route("mall/category", call -> StubServer.ok(mall.get("categories")));
        server.route("mall/goods", call -> StubServer.ok(StubServer.page(find(goods, call, "keyword"), call)));
        server.route("mall/detail", call -> detail(goods, call));
        server.route("mall/storeInfo", this::storeInfo);
        server.route("mall/storeGoods", call -> StubServer.ok(StubServer.page(find(goods, call, "store_id").stream()
                .peek(this::withGoodsImages).toList(), call)));
        server.route("mall/order", this::order);
        server.route("mall/userOrder", call -> StubServer.ok(StubServer.page(orders(call.user.userId, "buyer_id"), call)));
        server.route("mall/storeOrder", call -> StubServer.ok(StubServer.page(orders(call.user.userId, "seller_id"), call)));
        server.route("v4/example/index", call -> StubServer.ok(Map.of("advert", mall.get("exampleAdverts"), "category", mall.get("exampleCategories"))));
        server.route("v4/example/goods", call -> StubServer.ok(StubServer.page(find(examples, call, "keyword"), call)));
        server.route("v4/example/detail", call -> detail(examples, call));
        server.route("v4/example/contact", this::contact);
    }

    /** The goods of the mall, where goods that users add join the data file's. */
    public List<JsonObject> goods() {
        return goods;
    }

    /** The stores of the mall, where a user's store joins the data file's. */
    public List<JsonObject> stores() {
        return stores;
    }

    /** A copy of a goods with the address of each of its pictures. */
    private JsonObject withUrls(JsonObject row, Call call) {
        JsonObject copy = row.deepCopy();
        for (String field : new String[] {"images", "desc_images"}) {
            JsonArray urls = new JsonArray();
            if (row.has(field)) row.getAsJsonArray(field).forEach(image -> urls.add(server.storedUrl(call, image.getAsString())));
            copy.add(field, urls);
        }
        return copy;
    }

    /** The kept requests to build a template. */
    public List<Map<String, Object>> contacts() {
        return contacts;
    }

    /** The orders of the buyer (who = "buyer_id") or of the seller ("seller_id") with this user id, newest first. */
    public List<Map<String, Object>> orders(String userId, String who) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> order : orders) {
            if (userId.equals(order.get(who))) rows.add(0, order);
        }
        return rows;
    }

    private JsonObject byId(List<JsonObject> rows, String field, String id) {
        for (JsonObject row : rows) {
            if (StubServer.text(row, field).equals(id)) return row;
        }
        return null;
    }

    /**
     * The listed goods of a store (filter "store_id") or by category (cate_id, 0 for all) and
     * keyword (filter "keyword"), sorted as asked ("sale|time|price,asc|desc"), else newest first.
     */
    private List<JsonObject> find(List<JsonObject> rows, Call call, String filter) {
        String cateId = call.get("cate_id");
        String keyword = call.get("keyword").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : rows) {
            if (row.has("status") && !StubServer.text(row, "status").equals("pass")) continue;
            if (filter.equals("store_id") && !StubServer.text(row, "store_id").equals(call.get("store_id"))) continue;
            if (!cateId.isEmpty() && !cateId.equals("0") && !StubServer.text(row, "cate_id").equals(cateId)) continue;
            if (!keyword.isEmpty() && !(StubServer.text(row, "goods_name") + StubServer.text(row, "description")).contains(keyword)) continue;
            found.add(withUrls(row, call));
        }
        String[] sort = call.get("sort").split(",");
        String field = Map.of("sale", "sales", "price", "price").getOrDefault(sort[0], "add_time");
        Comparator<JsonObject> order = Comparator.comparingDouble(row -> row.has(field) ? row.get(field).getAsDouble() : 0);
        found.sort(sort.length > 1 && sort[1].equals("asc") ? order : order.reversed());
        return found;
    }

    /** goods_images as the store's goods list reads them (path and source of each image). */
    private void withGoodsImages(JsonObject row) {
        JsonArray images = new JsonArray();
        for (JsonElement image : row.getAsJsonArray("images")) {
            JsonObject path = new JsonObject();
            path.add("path", image);
            path.add("source", image);
            images.add(path);
        }
        row.add("goods_images", images);
    }

    private Map<String, Object> detail(List<JsonObject> rows, Call call) {
        JsonObject row = byId(rows, "goods_id", call.get("goods_id"));
        if (row == null || row.has("status") && !StubServer.text(row, "status").equals("pass")) return StubServer.fail("商品不存在或已下架");
        JsonObject detail = withUrls(row, call);
        detail.add("goods_images", detail.get("images"));
        return StubServer.ok(detail);
    }

    private Map<String, Object> storeInfo(Call call) {
        JsonObject store = byId(stores, "store_id", call.get("store_id"));
        if (store == null) return StubServer.fail("店铺不存在");
        JsonObject info = store.deepCopy();
        info.addProperty("count", find(goods, call, "store_id").size());
        return StubServer.ok(info);
    }

    private Map<String, Object> order(Call call) {
        JsonObject row = byId(goods, "goods_id", call.get("goods_id"));
        if (row == null || !StubServer.text(row, "status").equals("pass")) return StubServer.fail("商品不存在或已下架");
        int quantity = call.getInt("quantity", 0);
        if (quantity < 1) return StubServer.fail("请选择购买数量");
        MineApi mine = server.area(MineApi.class);
        Map<String, Object> address = null;
        for (MineApi.Address a : mine.addresses(call.user.userId)) {
            if (a.addressId.equals(call.get("address_id"))) address = mine.address(a);
        }
        if (address == null) return StubServer.fail("请选择收货地址");
        JsonObject store = byId(stores, "store_id", StubServer.text(row, "store_id"));
        String price = StubServer.text(row, "price");
        String amount = String.format("%.2f", Double.parseDouble(price) * quantity);
        JsonArray images = withUrls(row, call).getAsJsonArray("images");
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("goods_id", row.get("goods_id").getAsInt());
        item.put("goods_name", StubServer.text(row, "goods_name"));
        item.put("goods_images", images.size() > 0 ? images.get(0).getAsString() : "");
        item.put("price", price);
        item.put("quantity", quantity);
        item.put("goods_amount", amount);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("order_id", orders.size() + 1);
        order.put("order_sn", String.format("%d%04d", StubServer.now(), orders.size() + 1));
        order.put("buyer_id", call.user.userId);
        order.put("seller_id", StubServer.text(row, "user_id"));
        order.put("goods", List.of(item));
        order.put("goods_amount", amount);
        order.put("goods_quantity", quantity);
        order.put("status", 100);
        order.put("add_time", StubServer.now());
        order.put("extm_info", Map.of("consignee", address.get("consignee"), "mobile", address.get("mobile"),
                "location_text", String.valueOf(address.get("area_name")).replace("-", ""), "address", address.get("detail")));
        order.put("mobile", store == null ? "" : StubServer.text(store, "mobile"));
        order.put("remark", call.get("remark"));
        orders.add(order);
        return StubServer.ok(true);
    }

    private Map<String, Object> contact(Call call) {
        JsonObject row = byId(examples, "goods_id", call.get("goods_id"));
        if (row == null) return StubServer.fail("模板不存在");
        if (call.get("real_name").trim().isEmpty()) return StubServer.fail("请输入您的真实姓名");
        if (!call.get("mobile").matches("1\\d{10}")) return StubServer.fail("手机号格式不正确");
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("user_id", call.user.userId);
        request.put("goods_id", StubServer.text(row, "goods_id"));
        request.put("goods_name", StubServer.text(row, "goods_name"));
        for (String field : new String[] {"real_name", "mobile", "budget", "remark"}) request.put(field, call.get(field).trim());
        request.put("add_time", StubServer.now());
        contacts.add(request);
        return StubServer.ok("提交成功");
    }
}
