// Part of the back-end stand-in (see StubServer): the Mine tab. My page (center/index: the user,
// VIP state, counts, and the menus from the data file's "mine" section with the routes that
// ActivityUtil.startActivity understands), the store state (mall/apply), personal info
// (center/setting, center/personal), log-out and cancelling the account, the name card
// (center/visiting), the wallet (account/*: balance, its log, withdrawals, recharge orders), VIP
// plans and orders (vip/*), the delivery addresses (address/*; region names from the app's
// province list), invites and the team (team/*: users registered with the invite code) and
// follows (fans/*). Orders are made but never paid: the app's payment stand-ins answer unpaid.
// The card's page (center/share: the card, its recent visitors, the store's listed goods, the
// demand posts), the store application and its audit (which only a test's call passes or
// rejects), system messages (notice/index: the data file's home notices to all or to the user),
// joining (center/join), the customer service (index/customer) and feedback (feedback/post).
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
import java.util.UUID;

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
    /** userId -> the money moves of the user's wallet, newest first. */
    private final Map<String, List<Map<String, Object>>> walletLog = new LinkedHashMap<>();
    /** userId -> the user's withdrawals, newest first. */
    private final Map<String, List<Map<String, Object>>> withdrawals = new LinkedHashMap<>();
    /** userId -> the user's payment orders (VIP and recharge), none of them paid. */
    private final Map<String, List<Map<String, Object>>> orders = new LinkedHashMap<>();
    /** userId -> the user's store application (mall/apply). */
    private final Map<String, Map<String, Object>> storeApplications = new LinkedHashMap<>();
    private int nextDrawId = 1;
    /** userId -> the users who looked at that user's posts or store, the latest first. */
    private final Map<String, List<String>> visitors = new LinkedHashMap<>();
    /** The join requests (center/join) and the feedback (feedback/post), oldest first. */
    private final List<Map<String, Object>> joins = new ArrayList<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();

    MineApi(StubServer server) {
        this.server = server;
        this.mine = server.data("mine");
        server.route("v4/center/index", this::centerIndex);
        server.route("center/visiting", call -> call.isPost() ? saveCard(call) : StubServer.ok(card(call.user)));
        server.route("mall/apply", this::mallApply);
        server.route("center/share", this::cardPage);
        server.route("center/join", this::join);
        server.route("index/customer", call -> StubServer.ok(mine.get("customer")));
        server.route("notice/index", call -> StubServer.ok(StubServer.page(StubServer.rows(server.data("home"), "notices").stream()
                .filter(n -> List.of("0", call.user.userId).contains(StubServer.text(n, "to_id")))
                .sorted((a, b) -> Long.compare(b.get("add_time").getAsLong(), a.get("add_time").getAsLong())).toList(), call)));
        server.route("feedback/post", call -> {
            if (call.get("content").trim().isEmpty()) return StubServer.fail("请输入反馈内容");
            feedback.add(Map.of("user_id", call.user.userId, "content", call.get("content").trim(), "add_time", StubServer.now()));
            return StubServer.ok("提交成功");
        });
        server.route("center/setting", this::savePersonal);
        server.route("center/personal", this::savePersonal);
        server.route("passport/logout", call -> {
            call.user.token = "";
            return StubServer.ok("退出成功");
        });
        server.route("passport/destruction", this::destroy);
        server.route("account/index", call -> StubServer.ok(Map.of("balance",
                Map.of("text", "账户余额", "value", money(call.user.balance)))));
        server.route("v4/account/log", call -> StubServer.ok(StubServer.page(list(walletLog, call.user), call)));
        server.route("account/log", call -> StubServer.ok(StubServer.page(list(walletLog, call.user), call)));
        server.route("v4/account/wdLog", call -> StubServer.ok(StubServer.page(list(withdrawals, call.user), call)));
        server.route("v4/account/withdraw", this::withdraw);
        server.route("account/rechargeActivity", call -> StubServer.ok(StubServer.rows(mine, "recharge")));
        server.route("account/recharge", call -> {
            String money = call.get("money").trim();
            if (!money.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(money) <= 0) return StubServer.fail("请输入正确的充值金额");
            return order(call, "余额充值", money(Double.parseDouble(money)));
        });
        server.route("vip/index", call -> StubServer.ok(Map.of("normal", StubServer.rows(mine, "vipPlans"), "enterprise", List.of())));
        server.route("vip/payment", call -> {
            for (JsonObject plan : StubServer.rows(mine, "vipPlans")) {
                if (StubServer.text(plan, "id").equals(call.get("id"))) {
                    return order(call, StubServer.text(plan, "name"), StubServer.text(plan, "money"));
                }
            }
            return StubServer.fail("请选择会员开通类型");
        });
        server.route("team/index", call -> StubServer.ok(Map.of("title", Map.of(
                "register", count("累计邀请", team(call.user.userId, 0).size()),
                "vip", count("开通会员", (int) team(call.user.userId, 0).stream().filter(Account::isVip).count())))));
        server.route("v4/team/sub", call -> StubServer.ok(StubServer.page(team(call.user.userId, call.getInt("level", 0))
                .stream().map(MineApi::member).toList(), call)));
        server.route("v2/team/invite", this::invite);
        server.store("poster.png", "image/png", StubServer.picture(300, 480, 0x038AFA));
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
        follow(call.user.userId, followed, on);
        return StubServer.ok(true);
    }

    /** follower follows userId (on) or no longer does. */
    public void follow(String follower, String userId, boolean on) {
        Set<String> followed = follows.computeIfAbsent(follower, id -> new LinkedHashSet<>());
        if (on) followed.add(userId); else followed.remove(userId);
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

    /** The store application the page routes by: none, "wait" (in review), "pass" or "reject"; POST applies. */
    private Map<String, Object> mallApply(Call call) {
        if (call.isPost()) {
            if (call.get("store_name").trim().isEmpty()) return StubServer.fail("请输入店铺名称");
            if (call.get("logo").isEmpty() || call.get("license").isEmpty()) return StubServer.fail("请上传店铺Logo和营业执照");
            if (!call.get("mobile").matches("1\\d{10}")) return StubServer.fail("手机号格式不正确");
            Map<String, Object> auth = new LinkedHashMap<>();
            auth.put("mobile", call.get("mobile"));
            auth.put("status", "wait");
            auth.put("store_name", call.get("store_name").trim());
            auth.put("message", "");
            auth.put("logo", server.storedUrl(call, call.get("logo")));
            for (String field : new String[] {"address", "license", "real_name"}) auth.put(field, call.get(field).trim());
            storeApplications.put(call.user.userId, auth);
            return StubServer.ok(true);
        }
        Map<String, Object> retval = new LinkedHashMap<>();
        retval.put("action", "");
        retval.put("auth", storeApplications.getOrDefault(call.user.userId, Map.of()));
        return StubServer.ok(retval);
    }

    /**
     * The server's audit of userId's store application: "pass" opens the store in the mall,
     * "reject" tells the reason. Only a test's own call audits.
     */
    public void auditStore(String userId, String status, String message) {
        Map<String, Object> auth = storeApplications.get(userId);
        auth.put("status", status);
        auth.put("message", message);
        if (status.equals("pass")) server.area(MallApi.class).openStore(userId, auth);
    }

    /** Keeps that visitor looked at owner's posts or store (the card page's recent visitors). */
    public void visit(String ownerId, String visitorId) {
        if (ownerId.equals(visitorId)) return;
        List<String> seen = visitors.computeIfAbsent(ownerId, id -> new ArrayList<>());
        seen.remove(visitorId);
        seen.add(0, visitorId);
    }

    /** The card's page: the card, its recent visitors, the listed goods of the user's store and the user's demand posts. */
    private Map<String, Object> cardPage(Call call) {
        Map<String, Object> page = card(call.user);
        List<String> logos = new ArrayList<>(), names = new ArrayList<>();
        for (String id : visitors.getOrDefault(call.user.userId, List.of())) {
            Account visitor = server.accountById(id);
            if (visitor == null) continue;
            logos.add(visitor.logo);
            names.add(visitor.nickname.isEmpty() ? visitor.mobile : visitor.nickname);
        }
        page.put("view", Map.of("data", logos, "text", names, "number", logos.size()));
        page.put("goods", server.area(MallApi.class).listedGoods(call, call.user.userId));
        page.put("demand", server.area(SpreadApi.class).demandsOf(call.user.userId));
        return StubServer.ok(page);
    }

    /** GET: what joining is about (the data file); POST: a request to join, kept. */
    private Map<String, Object> join(Call call) {
        if (!call.isPost()) return StubServer.ok(mine.get("join"));
        if (call.get("name").trim().isEmpty()) return StubServer.fail("请输入您的真实姓名");
        if (!call.get("mobile").matches("1\\d{10}")) return StubServer.fail("手机号格式不正确");
        if (call.get("wechat").trim().isEmpty()) return StubServer.fail("请输入您的微信号");
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("user_id", call.user.userId);
        for (String field : new String[] {"name", "mobile", "wechat"}) request.put(field, call.get(field).trim());
        request.put("add_time", StubServer.now());
        joins.add(request);
        return StubServer.ok(true);
    }

    /** The requests to join, oldest first. */
    public List<Map<String, Object>> joins() {
        return joins;
    }

    /** The feedback users sent, oldest first. */
    public List<Map<String, Object>> feedback() {
        return feedback;
    }

    /** Nickname and avatar (the file_key of an upload). */
    private Map<String, Object> savePersonal(Call call) {
        if (call.get("nickname").trim().isEmpty()) return StubServer.fail("请输入用户名");
        call.user.nickname = call.get("nickname").trim();
        if (!call.get("logo").isEmpty()) call.user.logo = server.storedUrl(call, call.get("logo"));
        return StubServer.ok(true);
    }

    /** Cancels the account with the code sent for "destruction": its data goes, its phone may register again. */
    private Map<String, Object> destroy(Call call) {
        String userId = call.user.userId;
        if (!server.takeCode("destruction", call.user.mobile, call.get("code"))) return StubServer.fail("验证码错误");
        server.removeAccount(call.user);
        for (Map<String, ?> perUser : List.of(addresses, follows, walletLog, withdrawals, orders, storeApplications, visitors)) perUser.remove(userId);
        follows.values().forEach(followed -> followed.remove(userId));
        return StubServer.ok("注销成功");
    }

    private static List<Map<String, Object>> list(Map<String, List<Map<String, Object>>> perUser, Account user) {
        return perUser.computeIfAbsent(user.userId, id -> new ArrayList<>());
    }

    private static String money(double yuan) {
        return String.format("%.2f", yuan);
    }

    /** A withdrawal to the uploaded Alipay or WeChat payment code; more than the balance is refused. */
    private Map<String, Object> withdraw(Call call) {
        String text = call.get("money").trim();
        if (!text.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(text) <= 0) return StubServer.fail("请输入正确的提现金额");
        if (call.get("alipay_images").isEmpty() && call.get("wechat_images").isEmpty()) return StubServer.fail("请上传支付宝或微信收款码");
        double amount = Double.parseDouble(text);
        if (amount > call.user.balance + 0.001) return StubServer.fail(StubServer.BALANCE_TOO_LOW, "余额不足");
        call.user.balance = Math.round((call.user.balance - amount) * 100) / 100.0;
        Map<String, Object> draw = new LinkedHashMap<>();
        draw.put("draw_id", nextDrawId++);
        draw.put("title", call.get("alipay_images").isEmpty() ? "提现到微信" : "提现到支付宝");
        draw.put("money", money(amount));
        draw.put("status", 0);
        draw.put("back_remark", "");
        draw.put("add_time", StubServer.now());
        list(withdrawals, call.user).add(0, draw);
        // The wallet log serves both log beans: (title, money, add_time) and (desc, type).
        Map<String, Object> move = new LinkedHashMap<>(draw);
        move.put("title", "提现");
        move.put("money", "-" + money(amount));
        move.put("desc", draw.get("title"));
        move.put("type", 2);
        list(walletLog, call.user).add(0, move);
        return StubServer.ok("提现申请已提交");
    }

    /** An order to pay by WeChat (the pay request fields) or Alipay (the order string); it stays unpaid. */
    private Map<String, Object> order(Call call, String subject, String money) {
        String type = call.get("type");
        if (!type.equals("wechat") && !type.equals("alipay")) return StubServer.fail("请选择支付方式");
        String tradeNo = "QY" + System.currentTimeMillis() + list(orders, call.user).size();
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("out_trade_no", tradeNo);
        order.put("subject", subject);
        order.put("money", money);
        order.put("type", type);
        order.put("paid", false);
        list(orders, call.user).add(order);
        if (type.equals("alipay")) {
            return StubServer.ok("app_id=qiyuanke&method=alipay.trade.app.pay&out_trade_no=" + tradeNo
                    + "&total_amount=" + money + "&subject=" + subject);
        }
        Map<String, Object> pay = new LinkedHashMap<>();
        pay.put("appid", "qiyuanke");
        pay.put("partnerid", "qiyuanke");
        pay.put("prepayid", tradeNo);
        pay.put("package", "Sign=WXPay");
        pay.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        pay.put("timestamp", String.valueOf(StubServer.now()));
        pay.put("sign", "");
        return StubServer.ok(pay);
    }

    /** The payment orders the user made, oldest first (none is ever paid). */
    public List<Map<String, Object>> orders(String userId) {
        return orders.getOrDefault(userId, List.of());
    }

    /** Level 0: the users registered with userId's invite code; level 1: the users those invited. Newest first. */
    private List<Account> team(String userId, int level) {
        List<Account> direct = new ArrayList<>();
        for (Account account : server.accounts()) if (userId.equals(account.inviterId)) direct.add(account);
        List<Account> team = direct;
        if (level != 0) {
            team = new ArrayList<>();
            for (Account account : server.accounts()) {
                if (direct.stream().anyMatch(d -> d.userId.equals(account.inviterId))) team.add(account);
            }
        }
        team.sort((a, b) -> Integer.parseInt(b.userId) - Integer.parseInt(a.userId));
        return team;
    }

    private static Map<String, Object> member(Account account) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("user_id", Integer.parseInt(account.userId));
        row.put("nickname", account.nickname.isEmpty() ? account.mobile : account.nickname);
        row.put("mobile", account.mobile);
        row.put("logo", account.logo);
        row.put("is_vip", account.isVip() ? 1 : 0);
        row.put("add_time", account.regTime);
        return row;
    }

    /** The invite code, its register link (the posters' QR code) and the posters. */
    private Map<String, Object> invite(Call call) {
        List<JsonObject> posters = StubServer.rows(mine, "posters");
        for (JsonObject poster : posters) poster.addProperty("images", StubServer.fileUrl(call, "poster.png"));
        Map<String, Object> retval = new LinkedHashMap<>();
        retval.put("code", call.user.inviteCode);
        retval.put("qrcode", "http://" + call.host + "/api/v2/passport/register?invite_code=" + call.user.inviteCode);
        retval.put("images", posters);
        return StubServer.ok(retval);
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
        SourceApi source = server.area(SourceApi.class);
        int saved = source.lists(user.userId).size();
        retval.put("statics", Map.of("collect", count("收藏", saved),
                "company", count("查看", source.views.getOrDefault(user.userId, 0)),
                "import", count("导入", used(source, user, SourceApi.IMPORTED)),
                "export", count("导出", used(source, user, SourceApi.EXPORTED))));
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

    /** How many numbers of the user's lists SourceApi logged as imported or exported. */
    private static int used(SourceApi source, Account user, int type) {
        return source.uses.stream().filter(use -> use.userId.equals(user.userId) && use.type == type)
                .mapToInt(use -> use.number).sum();
    }

    private static Map<String, Object> count(String text, int value) {
        return Map.of("text", text, "value", value);
    }

    /** The name-card route tells the card screens apart: has=0 opens the editor, has=1 the card. */
    private static String cardRoute(Account user) {
        return "visiting/myCard/has=" + (user.card == null ? 0 : 1);
    }

    /** A menu of the page; the "top" one keeps fans first and follows second, as FollowActivity's tabs take its index. */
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
        // A card edited without a new QR code keeps the one it had.
        card.put("qrcode", call.get("qrcode").isEmpty() && call.user.card != null ? call.user.card.get("qrcode") : server.storedUrl(call, call.get("qrcode")));
        call.user.card = card;
        if (call.user.nickname.isEmpty()) call.user.nickname = call.get("nickname").trim();
        return StubServer.ok(true);
    }
}
