// Part of the back-end stand-in (see StubServer): the Mine tab. My page (center/index: the user,
// VIP state, counts, and the menus from the data file's "mine" section with the routes that
// ActivityUtil.startActivity understands), the name card (center/visiting), the delivery
// addresses (address/*; region names from the app's province list) and follows (fans/*).
package com.hd.qiyuanke.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hd.qiyuanke.server.StubServer.Account;
import com.hd.qiyuanke.server.StubServer.Call;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MineApi {
    private static final String[] CARD_FIELDS = {"nickname", "external_mobile", "wechat", "industry", "job", "area",
            "introduction", "company_name", "business"};

    /** A delivery address of a user. */
    public static class Address {
        public final String addressId;
        public String consignee, mobile, areaId, detail;
        public boolean isDefault;

        Address(String addressId) {
            this.addressId = addressId;
        }
    }

    private final StubServer server;
    private final JsonObject mine;
    /** userId -> the user's addresses, oldest first. */
    private final Map<String, List<Address>> addresses = new LinkedHashMap<>();
    /** userId -> the ids of the users that one follows, in the order followed. */
    private final Map<String, Set<String>> follows = new LinkedHashMap<>();
    /** areaId -> name, of every province, city and county of the app's province list. */
    private final Map<String, String> areaNames = new LinkedHashMap<>();
    private final Map<String, String> areaParents = new LinkedHashMap<>();
    private int nextAddressId = 1;

    MineApi(StubServer server) {
        this.server = server;
        this.mine = server.data("mine");
        server.route("v4/center/index", this::centerIndex);
        server.route("center/visiting", call -> call.isPost() ? saveCard(call) : StubServer.ok(card(call.user)));
        server.route("address/index", call -> StubServer.ok(addresses(call.user.userId).stream().map(a -> address(a)).toList()));
        server.route("address/add", call -> saveAddress(call, new Address(String.valueOf(nextAddressId++))));
        server.route("address/edit", call -> {
            Address address = findAddress(call);
            return address == null ? StubServer.fail("地址不存在") : saveAddress(call, address);
        });
        server.route("address/setDefault", call -> {
            Address address = findAddress(call);
            if (address == null) return StubServer.fail("地址不存在");
            for (Address other : addresses(call.user.userId)) other.isDefault = other == address;
            return StubServer.ok("设置成功");
        });
        server.route("address/delete", call -> {
            Address address = findAddress(call);
            if (address == null) return StubServer.fail("地址不存在");
            addresses(call.user.userId).remove(address);
            return StubServer.ok("删除成功");
        });
        server.route("fans/followed", call -> follow(call, true));
        server.route("fans/unfollowed", call -> follow(call, false));
        server.route("fans/myFollow", call -> StubServer.ok(StubServer.page(people(call.user,
                new ArrayList<>(follows.getOrDefault(call.user.userId, Set.of()))), call)));
        server.route("fans/myFans", call -> StubServer.ok(StubServer.page(people(call.user, fansOf(call.user.userId)), call)));
        JsonArray provinces;
        try (Reader reader = new InputStreamReader(MineApi.class.getResourceAsStream("/province.json"), StandardCharsets.UTF_8)) {
            provinces = JsonParser.parseReader(reader).getAsJsonArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        readAreas(provinces, "", "cities");
    }

    private void readAreas(JsonArray areas, String parent, String children) {
        for (JsonElement element : areas) {
            JsonObject area = element.getAsJsonObject();
            String id = StubServer.text(area, "areaId");
            areaNames.put(id, StubServer.text(area, "areaName"));
            areaParents.put(id, parent);
            if (area.has(children)) readAreas(area.getAsJsonArray(children), id, "counties");
        }
    }

    /** The addresses of a user, oldest first. */
    public List<Address> addresses(String userId) {
        return addresses.computeIfAbsent(userId, id -> new ArrayList<>());
    }

    private Address findAddress(Call call) {
        for (Address address : addresses(call.user.userId)) {
            if (address.addressId.equals(call.get("addr_id"))) return address;
        }
        return null;
    }

    private Map<String, Object> saveAddress(Call call, Address address) {
        if (call.get("consignee").trim().isEmpty()) return StubServer.fail("请输入收件人姓名");
        if (!call.get("mobile").matches("1\\d{10}")) return StubServer.fail("手机号格式不正确");
        if (!areaNames.containsKey(call.get("area_id"))) return StubServer.fail("请选择省/市/区");
        if (call.get("detail").trim().isEmpty()) return StubServer.fail("请输入详细地址");
        address.consignee = call.get("consignee").trim();
        address.mobile = call.get("mobile");
        address.areaId = call.get("area_id");
        address.detail = call.get("detail").trim();
        List<Address> list = addresses(call.user.userId);
        if (!list.contains(address)) list.add(address);
        // The first address, or one saved as default, is the default one.
        if ("1".equals(call.get("is_default")) || list.size() == 1) {
            for (Address other : list) other.isDefault = other == address;
        }
        return StubServer.ok("保存成功");
    }

    /** An address in the shape of the app's AddressListBean: area_name "省-市-区". */
    public Map<String, Object> address(Address address) {
        List<String> names = new ArrayList<>();
        for (String id = address.areaId; id != null && !id.isEmpty(); id = areaParents.get(id)) names.add(0, areaNames.get(id));
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("address_id", address.addressId);
        bean.put("consignee", address.consignee);
        bean.put("mobile", address.mobile);
        bean.put("area_id", address.areaId);
        bean.put("detail", address.detail);
        bean.put("area_name", String.join("-", names));
        bean.put("merge_name", String.join("", names) + address.detail);
        bean.put("is_default", address.isDefault ? "1" : "0");
        return bean;
    }

    /** True when follower follows userId. */
    public boolean follows(String follower, String userId) {
        return follows.getOrDefault(follower, Set.of()).contains(userId);
    }

    private Map<String, Object> follow(Call call, boolean on) {
        String followed = call.get("followed_id");
        if (followed.isEmpty() || followed.equals(call.user.userId)) return StubServer.fail("不能关注自己");
        if (server.accountById(followed) == null && server.area(SpreadApi.class).seller(followed) == null) {
            return StubServer.fail("用户不存在");
        }
        Set<String> mine = follows.computeIfAbsent(call.user.userId, id -> new LinkedHashSet<>());
        if (on) mine.add(followed); else mine.remove(followed);
        return StubServer.ok(true);
    }

    private List<String> fansOf(String userId) {
        List<String> fans = new ArrayList<>();
        follows.forEach((follower, followed) -> {
            if (followed.contains(userId)) fans.add(follower);
        });
        return fans;
    }

    /** Users as the app's FansBean rows, seen by viewer (is_follow: viewer follows them). */
    private List<Map<String, Object>> people(Account viewer, List<String> ids) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : ids) {
            Account account = server.accountById(id);
            JsonObject seller = account == null ? server.area(SpreadApi.class).seller(id) : null;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("user_id", Integer.parseInt(id));
            row.put("nickname", account != null ? (account.nickname.isEmpty() ? account.mobile : account.nickname) : StubServer.text(seller, "nickname"));
            row.put("logo", account != null ? account.logo : "");
            row.put("industry", account != null && account.card != null ? account.card.get("industry") : seller != null ? StubServer.text(seller, "cate_name") : "");
            row.put("fans_number", fansOf(id).size());
            row.put("is_follow", follows(viewer.userId, id) ? 1 : 0);
            row.put("is_fans", follows(id, viewer.userId) ? 1 : 0);
            rows.add(row);
        }
        return rows;
    }

    private Map<String, Object> centerIndex(Call call) {
        Account user = call.user;
        Map<String, Object> retval = new LinkedHashMap<>();
        retval.put("user", Map.of("logo", user.logo, "mobile", user.mobile, "nickname", user.nickname));
        Map<String, Object> card = user.card == null ? Map.of() : user.card;
        retval.put("company", Map.of("business", card.getOrDefault("business", ""),
                "introduction", card.getOrDefault("introduction", ""), "industry", card.getOrDefault("industry", "")));
        Map<String, Object> vip = new LinkedHashMap<>();
        vip.put("has", user.isVip() ? 1 : 0);
        vip.put("icon", "");
        vip.put("time", user.vipUntil);
        vip.put("time_str", user.isVip() ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(user.vipUntil * 1000)) : "");
        retval.put("vip", vip);
        int saved = server.area(SourceApi.class).lists(user.userId).size();
        retval.put("statics", Map.of("collect", count("收藏", saved), "company", count("查企业", 0),
                "import", count("导入", 0), "export", count("导出", 0)));
        retval.put("fans", Map.of("title", "粉丝", "value", fansOf(user.userId).size(), "module", "native", "mdata", "center/fans"));
        retval.put("follow", Map.of("title", "关注", "value", follows.getOrDefault(user.userId, Set.of()).size(),
                "module", "native", "mdata", "center/follow"));
        retval.put("visiting_card", Map.of("icon", "", "title", "我的名片", "mdata", cardRoute(user)));
        retval.put("top", Map.of("title", "我的服务", "data", menu(user, "top")));
        retval.put("center", Map.of("title", "常用工具", "data", menu(user, "center")));
        retval.put("system", Map.of("title", "系统服务", "data", menu(user, "system")));
        retval.put("bottom", StubServer.rows(mine, "bottom").stream().peek(row -> row.addProperty("module", "native")).toList());
        return StubServer.ok(retval);
    }

    private static Map<String, Object> count(String text, int value) {
        return Map.of("text", text, "value", value);
    }

    /** The name-card route tells the card screens apart: has=0 opens the editor, has=1 the card. */
    private static String cardRoute(Account user) {
        return "visiting/myCard/has=" + (user.card == null ? 0 : 1);
    }

    private List<JsonObject> menu(Account user, String place) {
        List<JsonObject> menu = new ArrayList<>();
        for (JsonObject row : StubServer.rows(mine, place)) {
            if (StubServer.text(row, "mdata").equals("visiting/myCard")) row.addProperty("mdata", cardRoute(user));
            row.addProperty("module", "native");
            row.addProperty("icon", "");
            menu.add(row);
        }
        return menu;
    }

    private Map<String, Object> card(Account user) {
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("id", user.card == null ? 0 : Integer.parseInt(user.userId));
        card.put("status", user.card == null ? "" : "1");
        card.put("logo", user.logo);
        card.put("qrcode", "");
        if (user.card != null) card.putAll(user.card);
        return card;
    }

    private Map<String, Object> saveCard(Call call) {
        if (call.get("nickname").trim().isEmpty()) return StubServer.fail("请输入姓名");
        if (call.get("company_name").trim().isEmpty()) return StubServer.fail("请输入公司名称");
        Map<String, Object> card = new LinkedHashMap<>();
        for (String field : CARD_FIELDS) card.put(field, call.get(field).trim());
        if (!call.get("logo").isEmpty()) call.user.logo = server.storedUrl(call, call.get("logo"));
        card.put("qrcode", server.storedUrl(call, call.get("qrcode")));
        call.user.card = card;
        if (call.user.nickname.isEmpty()) call.user.nickname = call.get("nickname").trim();
        return StubServer.ok(true);
    }
}
