// Part of the back-end stand-in (see StubServer): the mall and the templates (mall/*, v4/example/*).
// The banners, categories, stores and goods of the mall and the templates of the Custom tab come
// from the data file's "mall" section. Goods are one list, each with its store and its seller's
// user id; the mall shows those whose status is "pass". Orders (mall/order) are kept in memory:
// the buyer reads them back with mall/userOrder, the seller with mall/storeOrder. Requests to
// build a template (v4/example/contact) are kept too. The pictures that the data file names are
// one plain grey placeholder kept on the server; answers give every picture's address.
// A user whose store application passed (MineApi.auditStore) has a store here and adds, edits and
// deletes its goods (myStore/index, myGoods/*); they join the one list of goods in review
// ("apply") and are listed once the server's audit (auditGoods, a test's own call) passes them.
package com.hd.qiyuanke.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
                .map(row -> withGoodsImages(row, null)).toList(), call)));
        server.route("mall/order", this::order);
        server.route("mall/userOrder", call -> StubServer.ok(StubServer.page(orders(call.user.userId, "buyer_id"), call)));
        server.route("mall/storeOrder", call -> StubServer.ok(StubServer.page(orders(call.user.userId, "seller_id"), call)));
        server.route("v4/example/index", call -> StubServer.ok(Map.of("advert", mall.get("exampleAdverts"), "category", mall.get("exampleCategories"))));
        server.route("v4/example/goods", call -> StubServer.ok(StubServer.page(find(examples, call, "keyword"), call)));
        server.route("v4/example/detail", call -> detail(examples, call));
        server.route("v4/example/contact", this::contact);
        server.route("myStore/index", call -> {
            JsonObject store = storeOf(call.user.userId);
            if (store == null) return StubServer.fail("请先开通店铺");
            JsonObject info = store.deepCopy();
            info.addProperty("count", myGoods(call.user.userId).size());
            return StubServer.ok(info);
        });
        server.route("myGoods/index", call -> StubServer.ok(StubServer.page(sorted(myGoods(call.user.userId).stream()
                .map(row -> withGoodsImages(withUrls(row, call), row)).toList(), call), call)));
        server.route("myGoods/add", call -> {
            JsonObject store = storeOf(call.user.userId);
            if (store == null) return StubServer.fail("请先开通店铺");
            JsonObject row = new JsonObject();
            row.addProperty("goods_id", goods.stream().mapToInt(g -> g.get("goods_id").getAsInt()).max().orElse(0) + 1);
            row.add("store_id", store.get("store_id"));
            row.addProperty("user_id", call.user.userId);
            row.addProperty("sales", 0);
            row.addProperty("add_time", StubServer.now());
            row.add("desc_images", new JsonArray());
            return saveGoods(call, row);
        });
        server.route("myGoods/edit", call -> {
            JsonObject row = StubServer.byId(myGoods(call.user.userId), "goods_id", call.get("goods_id"));
            return row == null ? StubServer.fail("商品不存在") : saveGoods(call, row);
        });
        server.route("myGoods/delete", call -> {
            JsonObject row = StubServer.byId(myGoods(call.user.userId), "goods_id", call.get("goods_id"));
            if (row == null) return StubServer.fail("商品不存在");
            goods.remove(row);
            return StubServer.ok(true);
        });
    }

    /** Opens the store of userId's passed application (MineApi.auditStore). */
    public void openStore(String userId, Map<String, Object> application) {
        if (storeOf(userId) != null) return;
        JsonObject store = new JsonObject();
        store.addProperty("store_id", stores.stream().mapToInt(s -> s.get("store_id").getAsInt()).max().orElse(0) + 1);
        store.addProperty("user_id", userId);
        store.addProperty("store_name", String.valueOf(application.get("store_name")));
        store.addProperty("logo", String.valueOf(application.get("logo")));
        store.addProperty("mobile", String.valueOf(application.get("mobile")));
        store.add("images", new JsonArray());
        stores.add(store);
    }

    /** The server's audit of a user's goods: "pass" lists it in the mall, "reject" sends it back. Only a test's own call audits. */
    public void auditGoods(int goodsId, String status) {
        StubServer.byId(goods, "goods_id", String.valueOf(goodsId)).addProperty("status", status);
    }

    private JsonObject storeOf(String userId) {
        return StubServer.byId(stores, "user_id", userId);
    }

    /** Every goods of userId's store, whatever its audit. */
    private List<JsonObject> myGoods(String userId) {
        return goods.stream().filter(row -> StubServer.text(row, "user_id").equals(userId)).toList();
    }

    /** The listed goods of userId's store, newest first, as the store's goods list reads them (the name card's page). */
    public List<JsonObject> listedGoods(Call call, String userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : myGoods(userId)) {
            if (StubServer.text(row, "status").equals("pass")) rows.add(0, withGoodsImages(withUrls(row, call), row));
        }
        return rows;
    }

    /** Fields of myGoods/add and myGoods/edit; images are the uploads' paths. A saved goods waits for the audit. */
    private Map<String, Object> saveGoods(Call call, JsonObject row) {
        if (call.get("goods_name").trim().isEmpty()) return StubServer.fail("请输入商品名称");
        for (String field : new String[] {"price", "market"}) {
            if (!call.get(field).matches("\\d+(\\.\\d{1,2})?")) return StubServer.fail("请输入正确的商品价格");
        }
        String cateId = call.get("cate_id");
        if (cateId.equals("0") || StubServer.rows(mall, "categories").stream()
                .noneMatch(c -> StubServer.text(c, "cate_id").equals(cateId))) return StubServer.fail("请选择商品分类");
        JsonArray images = call.get("goods_images").isEmpty() ? new JsonArray() : JsonParser.parseString(call.get("goods_images")).getAsJsonArray();
        if (images.isEmpty()) return StubServer.fail("请选择商品轮播图片");
        if (!call.get("desc_images").isEmpty()) row.add("desc_images", JsonParser.parseString(call.get("desc_images")));
        if (call.get("description").trim().isEmpty() && row.getAsJsonArray("desc_images").isEmpty()) {
            return StubServer.fail("请输入商品介绍或选择商品详情图");
        }
        row.addProperty("cate_id", Integer.parseInt(cateId));
        row.addProperty("goods_name", call.get("goods_name").trim());
        row.addProperty("price", call.get("price"));
        row.addProperty("market", call.get("market"));
        row.addProperty("description", call.get("description").trim());
        row.add("images", images);
        row.addProperty("status", "apply");
        if (!goods.contains(row)) goods.add(row);
        return StubServer.ok(true);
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
        return sorted(found, call);
    }

    /** Rows sorted as the call asks ("sale|time|price,asc|desc"), else newest first. */
    private static List<JsonObject> sorted(List<JsonObject> rows, Call call) {
        List<JsonObject> found = new ArrayList<>(rows);
        String[] sort = call.get("sort").split(",");
        String field = Map.of("sale", "sales", "price", "price").getOrDefault(sort[0], "add_time");
        Comparator<JsonObject> order = Comparator.comparingDouble(row -> row.has(field) ? row.get(field).getAsDouble() : 0);
        found.sort(sort.length > 1 && sort[1].equals("asc") ? order : order.reversed());
        return found;
    }

    /** goods_images as the store's goods lists read them: each image's address (path) and what the seller sends back (source: the stored row's, else the address). */
    private JsonObject withGoodsImages(JsonObject row, JsonObject stored) {
        JsonArray images = new JsonArray();
        for (int i = 0; i < row.getAsJsonArray("images").size(); i++) {
            JsonObject path = new JsonObject();
            path.add("path", row.getAsJsonArray("images").get(i));
            path.add("source", (stored == null ? row : stored).getAsJsonArray("images").get(i));
            images.add(path);
        }
        row.add("goods_images", images);
        return row;
    }

    private Map<String, Object> detail(List<JsonObject> rows, Call call) {
        JsonObject row = StubServer.byId(rows, "goods_id", call.get("goods_id"));
        if (row == null || row.has("status") && !StubServer.text(row, "status").equals("pass")) return StubServer.fail("商品不存在或已下架");
        JsonObject detail = withUrls(row, call);
        detail.add("goods_images", detail.get("images"));
        return StubServer.ok(detail);
    }

    private Map<String, Object> storeInfo(Call call) {
        JsonObject store = StubServer.byId(stores, "store_id", call.get("store_id"));
        if (store == null) return StubServer.fail("店铺不存在");
        server.area(MineApi.class).visit(StubServer.text(store, "user_id"), call.user.userId);
        JsonObject info = store.deepCopy();
        info.addProperty("count", find(goods, call, "store_id").size());
        return StubServer.ok(info);
    }

    private Map<String, Object> order(Call call) {
        JsonObject row = StubServer.byId(goods, "goods_id", call.get("goods_id"));
        if (row == null || !StubServer.text(row, "status").equals("pass")) return StubServer.fail("商品不存在或已下架");
        int quantity = call.getInt("quantity", 0);
        if (quantity < 1) return StubServer.fail("请选择购买数量");
        MineApi mine = server.area(MineApi.class);
        Map<String, Object> address = null;
        for (MineApi.Address a : mine.addresses(call.user.userId)) {
            if (a.addressId.equals(call.get("address_id"))) address = mine.address(a);
        }
        if (address == null) return StubServer.fail("请选择收货地址");
        JsonObject store = StubServer.byId(stores, "store_id", StubServer.text(row, "store_id"));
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
        JsonObject row = StubServer.byId(examples, "goods_id", call.get("goods_id"));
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
