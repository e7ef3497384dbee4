// Part of the back-end stand-in (see StubServer): the Mine tab. My page (center/index: the user,
// VIP state, counts, and the menus from the data file's "mine" section with the routes that
// ActivityUtil.startActivity understands) and the name card (center/visiting).
package com.hd.qiyuanke.server;

import com.google.gson.JsonObject;
import com.hd.qiyuanke.server.StubServer.Account;
import com.hd.qiyuanke.server.StubServer.Call;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MineApi {
    private static final String[] CARD_FIELDS = {"nickname", "external_mobile", "wechat", "industry", "job", "area",
            "introduction", "company_name", "business"};

    private final StubServer server;
    private final JsonObject mine;

    MineApi(StubServer server) {
        this.server = server;
        this.mine = server.data("mine");
        server.route("v4/center/index", this::centerIndex);
        server.route("center/visiting", call -> call.isPost() ? saveCard(call) : StubServer.ok(card(call.user)));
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
        retval.put("fans", Map.of("title", "粉丝", "value", 0, "module", "native", "mdata", "center/fans"));
        retval.put("follow", Map.of("title", "关注", "value", 0, "module", "native", "mdata", "center/follow"));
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
