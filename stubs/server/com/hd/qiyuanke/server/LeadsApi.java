// Part of the back-end stand-in (see StubServer): the Home page's lead-search tools. The company
// registry (searched by name, boss, product or address, region, contact kind and phone), the
// industries and stores of business talk, the web-lead sources, the number segments of the
// city-wide tool, the cloud-lock pages and the visits of the lead radar, the group-SMS quota,
// templates and sent batches. What no screen creates comes from the data file's "leads" section.
package com.hd.qiyuanke.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hd.qiyuanke.server.StubServer.Call;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LeadsApi {
    /** A visit of someone to a cloud-lock page that a user shared. */
    public static class Visit {
        public final String userId, nickname, desc;
        public final int pageId;
        public final long viewTime = StubServer.now();

        Visit(String userId, int pageId, String nickname, String desc) {
            this.userId = userId;
            this.pageId = pageId;
            this.nickname = nickname;
            this.desc = desc;
        }
    }

    /** A group SMS sent: the template's text and the numbers it went to. */
    public static class Batch {
        public final String userId, content;
        public final List<String> mobiles;

        Batch(String userId, String content, List<String> mobiles) {
            this.userId = userId;
            this.content = content;
            this.mobiles = mobiles;
        }
    }

    private final StubServer server;
    private final JsonObject leads;
    private final List<Visit> visits = new ArrayList<>();
    /** The user's SMS templates (template_id, content, add_time), newest last. */
    private final Map<String, List<Map<String, Object>>> templates = new HashMap<>();
    private final Map<String, Long> sent = new HashMap<>();
    public final List<Batch> batches = new ArrayList<>();
    private int nextTemplateId = 1;

    LeadsApi(StubServer server) {
        this.server = server;
        this.leads = server.data("leads");
        server.route("company/index", this::companyIndex);
        server.route("v3/company/search", this::search);
        server.route("v3/company/side", this::side);
        server.route("expand/category", call -> StubServer.ok(StubServer.rows(leads, "categories")));
        server.route("expand/accurate", this::stores);
        server.route("gather/network", call -> StubServer.ok(StubServer.rows(leads, "networks")));
        server.route("nearby/mobile", this::segments);
        server.route("lockCustomer/index", this::lockIndex);
        server.route("lockCustomer/data", this::lockPages);
        server.route("lockCustomer/my", this::radar);
        server.route("lockCustomer/myView", this::radarVisits);
        server.route("index/notice", this::notice);
        server.route("message/index", call -> StubServer.ok(Map.of("surplus", surplus(call.user.userId))));
        server.route("message/template", call -> StubServer.ok(StubServer.page(reversed(templates(call.user.userId)), call)));
        server.route("message/addTemplate", this::addTemplate);
        server.route("message/editTemplate", this::editTemplate);
        server.route("message/deleteTemplate", this::deleteTemplate);
        server.route("message/send", this::send);
    }

    /** Someone opened the cloud-lock page pageId that the user shared. */
    public void visit(String userId, int pageId, String nickname, String desc) {
        visits.add(0, new Visit(userId, pageId, nickname, desc));
    }

    /** SMS the user may still send: the quota of the data file less what was sent. */
    public long surplus(String userId) {
        return leads.get("smsQuota").getAsLong() - sent.getOrDefault(userId, 0L);
    }

    // ---- the company registry

    private Map<String, Object> companyIndex(Call call) {
        JsonObject index = leads.getAsJsonObject("companyIndex").deepCopy();
        List<Map<String, Object>> host = new ArrayList<>();
        for (JsonObject company : StubServer.rows(leads, "companies")) {
            if (host.size() < 3) host.add(Map.of("company_name", StubServer.text(company, "company_name"), "company_id", company.get("company_id").getAsInt()));
        }
        index.add("host", server.gson.toJsonTree(host));
        return StubServer.ok(index);
    }

    private static final String[] TEXT_FIELDS = {"approval_date", "before_name", "business_scope", "city", "company_name", "county",
            "credit_code", "email", "identification_number", "industry", "insured_number", "legal_representative", "operation_status",
            "organization_code", "other_email", "paidin_capital", "province", "register_address", "register_number",
            "registered_capital", "report_address", "type", "website", "images"};

    /** A company as the app's CompanySearchBean.Data reads it: every text field present. */
    private static JsonObject company(JsonObject row) {
        for (String field : TEXT_FIELDS) {
            if (!row.has(field)) row.addProperty(field, "");
        }
        row.addProperty("id", StubServer.text(row, "company_id"));
        return row;
    }

    private static List<String> phones(JsonObject company) {
        List<String> phones = new ArrayList<>();
        for (String field : new String[] {"telephone", "other_telephone"}) {
            for (JsonElement phone : company.getAsJsonArray(field)) phones.add(phone.getAsString());
        }
        return phones;
    }

    private static boolean isMobile(String phone) {
        return phone.matches("1\\d{10}");
    }

    /** Companies by keywords of the type asked for (company, boss, product, address), area and contact kind. */
    private Map<String, Object> search(Call call) {
        String keywords = call.get("keywords").trim();
        String type = call.get("type").isEmpty() ? "company" : call.get("type");
        JsonObject area = call.get("area").isEmpty() ? new JsonObject() : JsonParser.parseString(call.get("area")).getAsJsonObject();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject company : StubServer.rows(leads, "companies")) {
            String searched;
            switch (type) {
                case "boss": searched = StubServer.text(company, "legal_representative"); break;
                case "product": searched = StubServer.text(company, "business_scope"); break;
                case "address": searched = StubServer.text(company, "register_address") + StubServer.text(company, "company_name"); break;
                default: searched = StubServer.text(company, "company_name") + " " + StubServer.text(company, "before_name");
            }
            if (!searched.contains(keywords) || !inArea(company, area) || !hasContact(company, call.get("contact"))) continue;
            rows.add(company(company));
        }
        Map<String, Object> page = StubServer.page(rows, call);
        page.put("total", rows.size());
        return StubServer.ok(page);
    }

    /** Province, city and county of the area ("" for any), compared without 省 and 市. */
    private static boolean inArea(JsonObject company, JsonObject area) {
        for (String part : new String[] {"province", "city", "county"}) {
            String wanted = area.has(part) ? plain(area.get(part).getAsString()) : "";
            if (!wanted.isEmpty() && !plain(StubServer.text(company, part)).equals(wanted)) return false;
        }
        return true;
    }

    private static String plain(String name) {
        return name.replaceAll("[省市]$", "");
    }

    /** The app's contact filter: all; telphone (its 仅手机): has a mobile number; mobile (its 仅固话): has a landline. */
    private static boolean hasContact(JsonObject company, String contact) {
        if (!contact.equals("mobile") && !contact.equals("telphone")) return true;
        for (String phone : phones(company)) {
            if (isMobile(phone) == contact.equals("telphone")) return true;
        }
        return false;
    }

    /** The companies behind a phone number. */
    private Map<String, Object> side(Call call) {
        String mobile = call.get("mobile").trim();
        if (mobile.isEmpty()) return StubServer.fail("请输入手机号");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject company : StubServer.rows(leads, "companies")) {
            if (phones(company).contains(mobile)) rows.add(company(company));
        }
        return StubServer.ok(Map.of("data", rows, "has", false, "total", rows.size()));
    }

    /** An area id (province, city or county) holds a county id when the county's id starts with it less its trailing 00s. */
    private static boolean inAreaId(String countyId, String areaId) {
        return countyId.startsWith(areaId.replaceAll("(00)+$", ""));
    }

    /** Business talk: the stores with a mobile number in the area, of the industry when one is given. */
    private Map<String, Object> stores(Call call) {
        if (call.get("area_id").isEmpty()) return StubServer.fail("请先选择地区");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject company : StubServer.rows(leads, "companies")) {
            if (!inAreaId(StubServer.text(company, "area_id"), call.get("area_id"))) continue;
            if (!call.get("cate_id").isEmpty() && !StubServer.text(company, "cate_id").equals(call.get("cate_id"))) continue;
            for (String phone : phones(company)) {
                if (!isMobile(phone)) continue;
                Map<String, Object> store = new LinkedHashMap<>();
                store.put("store_name", StubServer.text(company, "company_name"));
                store.put("mobile", phone);
                store.put("mobile_str", phone);
                store.put("latitude", StubServer.text(company, "latitude"));
                store.put("longitude", StubServer.text(company, "longitude"));
                store.put("is_star", 0);
                rows.add(store);
                break;
            }
        }
        return StubServer.ok(StubServer.page(rows, call));
    }

    /** City-wide numbers: the 7-digit segments of the area's cities that begin with the 3-digit code. */
    private Map<String, Object> segments(Call call) {
        String code = call.get("code");
        String areaCode = call.get("area_code");
        if (!code.matches("1\\d{2}")) return StubServer.fail("请选择号码前三位");
        if (!areaCode.matches("\\d{6}")) return StubServer.fail("请选择地区");
        String cityPrefix = areaCode.endsWith("0000") ? areaCode.substring(0, 2) : areaCode.substring(0, 4);
        List<String> segments = new ArrayList<>();
        for (Map.Entry<String, JsonElement> city : leads.getAsJsonObject("segments").entrySet()) {
            if (!city.getKey().startsWith(cityPrefix)) continue;
            for (JsonElement block : city.getValue().getAsJsonArray()) segments.add(code + block.getAsString());
        }
        return StubServer.ok(segments);
    }

    // ---- cloud-lock pages and the lead radar

    private Map<String, Object> lockIndex(Call call) {
        Map<String, Object> index = new LinkedHashMap<>();
        index.put("banner", StubServer.rows(leads, "lockBanner"));
        index.put("category", StubServer.rows(leads, "lockCategories"));
        return StubServer.ok(index);
    }

    /** The pages of a category, newest first; each opens its share link (with the sharer's id) in the lock web page. */
    private Map<String, Object> lockPages(Call call) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject page : StubServer.rows(leads, "lockPages")) {
            if (!StubServer.text(page, "cate_id").equals(call.get("cate_id"))) continue;
            String id = StubServer.text(page, "id");
            String link = "http://" + call.host + "/lock/" + id + "?user_id=" + call.user.userId;
            JsonObject share = new JsonObject();
            share.addProperty("title", StubServer.text(page, "title"));
            share.addProperty("text", StubServer.text(page, "text"));
            share.addProperty("images", StubServer.text(page, "images"));
            share.addProperty("link", link);
            page.add("share", share);
            page.addProperty("module", "native");
            page.addProperty("mdata", "lockCustomer/detail/id=" + id + "/link=" + URLEncoder.encode(link, StandardCharsets.UTF_8));
            rows.add(page);
        }
        rows.sort((a, b) -> Long.compare(b.get("add_time").getAsLong(), a.get("add_time").getAsLong()));
        return StubServer.ok(StubServer.page(rows, call));
    }

    private List<Visit> visits(String userId) {
        List<Visit> mine = new ArrayList<>();
        for (Visit visit : visits) {
            if (visit.userId.equals(userId)) mine.add(visit);
        }
        return mine;
    }

    /** Today's visitors, all visitors, and the pages shared that were visited. */
    private Map<String, Object> radar(Call call) {
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        int todays = 0;
        Set<Integer> pages = new HashSet<>();
        List<Visit> mine = visits(call.user.userId);
        for (Visit visit : mine) {
            if (visit.viewTime >= today) todays++;
            pages.add(visit.pageId);
        }
        return StubServer.ok(List.of(Map.of("text", "今日访客", "value", todays), Map.of("text", "累计访客", "value", mine.size()),
                Map.of("text", "累计分享", "value", pages.size())));
    }

    private Map<String, Object> radarVisits(Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Visit visit : visits(call.user.userId)) {
            rows.add(Map.of("nickname", visit.nickname, "desc", visit.desc, "logo", "", "view_time", visit.viewTime));
        }
        return StubServer.ok(StubServer.page(rows, call));
    }

    // ---- group SMS

    private Map<String, Object> notice(Call call) {
        JsonElement notice = leads.getAsJsonObject("notices").get(call.get("type"));
        return notice == null ? StubServer.fail("说明不存在") : StubServer.ok(notice);
    }

    private List<Map<String, Object>> templates(String userId) {
        return templates.computeIfAbsent(userId, id -> new ArrayList<>());
    }

    private static List<Map<String, Object>> reversed(List<Map<String, Object>> list) {
        List<Map<String, Object>> copy = new ArrayList<>(list);
        java.util.Collections.reverse(copy);
        return copy;
    }

    private Map<String, Object> template(Call call) {
        for (Map<String, Object> template : templates(call.user.userId)) {
            if (String.valueOf(template.get("template_id")).equals(call.get("template_id"))) return template;
        }
        return null;
    }

    private Map<String, Object> addTemplate(Call call) {
        String content = call.get("content").trim();
        if (content.isEmpty()) return StubServer.fail("请输入短信模板内容");
        Map<String, Object> template = new LinkedHashMap<>();
        template.put("template_id", nextTemplateId++);
        template.put("content", content);
        template.put("add_time", StubServer.now());
        templates(call.user.userId).add(template);
        return StubServer.ok(true);
    }

    private Map<String, Object> editTemplate(Call call) {
        Map<String, Object> template = template(call);
        if (template == null) return StubServer.fail("模板不存在");
        if (call.get("content").trim().isEmpty()) return StubServer.fail("请输入短信模板内容");
        template.put("content", call.get("content").trim());
        return StubServer.ok(true);
    }

    private Map<String, Object> deleteTemplate(Call call) {
        Map<String, Object> template = template(call);
        if (template == null) return StubServer.fail("模板不存在");
        templates(call.user.userId).remove(template);
        return StubServer.ok(true);
    }

    /** Sends a template to up to `number` mobiles of the registry's companies of the industry in the area. */
    private Map<String, Object> send(Call call) {
        Map<String, Object> template = template(call);
        if (template == null) return StubServer.fail("请选择短信模板");
        int number = call.getInt("number", 0);
        if (number <= 0) return StubServer.fail("请选择发送条数");
        if (number > surplus(call.user.userId)) return StubServer.fail("剩余短信条数不足");
        List<String> mobiles = new ArrayList<>();
        for (JsonObject company : StubServer.rows(leads, "companies")) {
            if (!inAreaId(StubServer.text(company, "area_id"), call.get("area_id"))) continue;
            if (!call.get("cate_id").equals("1") && !StubServer.text(company, "cate_id").equals(call.get("cate_id"))) continue;
            for (String phone : phones(company)) {
                if (isMobile(phone) && mobiles.size() < number) mobiles.add(phone);
            }
        }
        if (mobiles.isEmpty()) return StubServer.fail("该城市暂无该行业的号码");
        return send(call, mobiles);
    }

    /** Sends the user's own template (template_id) to mobiles, within the SMS quota; the batch is kept. */
    Map<String, Object> send(Call call, List<String> mobiles) {
        Map<String, Object> template = template(call);
        if (template == null) return StubServer.fail("请选择短信模板");
        if (mobiles.size() > surplus(call.user.userId)) return StubServer.fail("剩余短信条数不足");
        sent.merge(call.user.userId, (long) mobiles.size(), Long::sum);
        batches.add(new Batch(call.user.userId, String.valueOf(template.get("content")), mobiles));
        return StubServer.ok(true);
    }
}
