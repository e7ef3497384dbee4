// Part of the back-end stand-in (see StubServer): the short-video and analysis tools. The Douyin and
// Kuaishou accounts that users bind (v4/douyin/*, v4/kuaishou/*, douyin/userData; an authorisation
// code names an account of the data file's "video" section, and an expired binding answers 1170 /
// 1270), the Kuaishou open API's photo info (openapi/photo/info, reached through the app's
// Kuaishou base), the lead tasks that collect the comments under matching videos (v4/task/*), the
// Douyin analyses of a link with each query kept in the user's log (v4/douCha/*) and the video
// courses (video/index).
package com.hd.qiyuanke.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hd.qiyuanke.server.StubServer.Call;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoApi {
    /** An account of the data file that a user bound by authorising the app. */
    public static class Binding {
        public final int authId;
        public final String userId;
        public final JsonObject account;
        public String accessToken = UUID.randomUUID().toString().replace("-", "");
        public boolean expired;
        /** The ids of the Kuaishou videos deleted through the app. */
        public final Set<String> deletedVideos = new HashSet<>();

        Binding(int authId, String userId, JsonObject account) {
            this.authId = authId;
            this.userId = userId;
            this.account = account;
        }

        public String platform() {
            return StubServer.text(account, "platform");
        }
    }

    /** A lead task: the words it looks for and the clues (comments) it collected. */
    public static class Task {
        public final int id;
        public final String userId, title, platform, type;
        public final long addTime = StubServer.now();
        public int status = 1;
        public final List<Map<String, Object>> clues = new ArrayList<>();
        int userCount, videoCount, maxDigg;

        Task(int id, String userId, String title, String platform, String type) {
            this.id = id;
            this.userId = userId;
            this.title = title;
            this.platform = platform;
            this.type = type;
        }
    }

    /** Days of the publish-time choices ("默认", "一天内", "3天内", "5天内", "7天内", "1个月内", "半年内"). */
    private static final int[] PUBLISH_DAYS = {Integer.MAX_VALUE, 1, 3, 5, 7, 30, 180};
    private static final Pattern LINK = Pattern.compile("https?://[\\w./?=&%#-]+");

    private final StubServer server;
    private final JsonObject video;
    private final List<Binding> bindings = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    /** userId -> the queries of each douCha log ("weight", "video", "lanv", "batch"), newest first. */
    private final Map<String, Map<String, List<Map<String, Object>>>> logs = new LinkedHashMap<>();
    private int nextId = 1;

    VideoApi(StubServer server) {
        this.server = server;
        this.video = server.data("video");
        for (String platform : new String[] {"douyin", "kuaishou"}) {
            String prefix = "v4/" + platform + "/";
            server.route(prefix + "accessToken", call -> bind(call, platform));
            server.route(prefix + "userList", call -> StubServer.ok(StubServer.page(bindings(call, platform).stream().map(this::row).toList(), call)));
            server.route(prefix + "delete", call -> withBinding(call, platform, false, b -> {
                bindings.remove(b);
                return StubServer.ok("删除成功");
            }));
        }
        server.route("v4/douyin/statics", call -> StubServer.ok(Map.of("douyin", bindings(call, "douyin").size(),
                "kuaishou", bindings(call, "kuaishou").size())));
        server.route("v4/douyin/videoList", call -> withBinding(call, "douyin", true, b -> douyinVideos(call, b)));
        server.route("douyin/userData", call -> withBinding(call, "douyin", true, this::userData));
        server.route("v4/douyin/fansData", call -> withBinding(call, "douyin", true, b -> StubServer.ok(fansData(b.account))));
        server.route("v4/kuaishou/videoList", call -> withBinding(call, "kuaishou", true, b -> kuaishouVideos(call, b)));
        server.route("v4/kuaishou/videoDetail", call -> withBinding(call, "kuaishou", true, b -> {
            JsonObject v = kuaishouVideo(b, call.get("video_id"));
            return v == null ? StubServer.fail("视频不存在") : StubServer.ok(photo(b, v));
        }));
        server.route("v4/kuaishou/deleteVideo", this::deleteKuaishouVideo);
        server.route("openapi/photo/info", this::photoInfo);
        server.route("v4/task/add", this::addTask);
        server.route("v4/task/index", this::taskIndex);
        server.route("v4/task/info", this::taskInfo);
        server.route("v4/task/status", call -> withTask(call, t -> {
            t.status = call.getInt("status", t.status);
            return StubServer.ok("操作成功");
        }));
        server.route("v4/task/delete", call -> withTask(call, t -> {
            tasks.remove(t);
            return StubServer.ok("删除成功");
        }));
        server.route("v4/task/data", call -> withTask(call, t -> StubServer.ok(StubServer.page(t.clues, call))));
        server.route("v4/douCha/weight", call -> withAccount(call, (a, link) -> {
            log(call, "weight", weight(a, link, true));
            return StubServer.ok(weight(a, link, false));
        }));
        server.route("v4/douCha/weightLog", call -> StubServer.ok(StubServer.page(log(call.user.userId, "weight"), call)));
        server.route("v4/douCha/video", this::analyseVideo);
        server.route("v4/douCha/videoLog", call -> StubServer.ok(StubServer.page(log(call.user.userId, "video"), call)));
        server.route("v4/douCha/lanv", call -> withAccount(call, (a, link) -> StubServer.text(a, "verify").isEmpty()
                ? StubServer.fail("该账号不是蓝V认证账号") : StubServer.ok(log(call, "lanv", lanv(a)))));
        server.route("v4/douCha/lanvLog", call -> StubServer.ok(StubServer.page(log(call.user.userId, "lanv"), call)));
        server.route("v4/douCha/batchLanv", this::batchLanv);
        server.route("v4/douCha/batchLanvLog", call -> StubServer.ok(StubServer.page(log(call.user.userId, "batch").stream()
                .map(b -> { Map<String, Object> row = new LinkedHashMap<>(b); row.remove("customers"); return row; }).toList(), call)));
        server.route("v4/douCha/batchLanvDelete", call -> withBatch(call, b -> {
            log(call.user.userId, "batch").remove(b);
            return StubServer.ok("删除成功");
        }));
        server.route("v4/douCha/batchLanvCustomer", call -> withBatch(call, b -> StubServer.ok(StubServer.page((List<?>) b.get("customers"), call))));
        server.route("video/index", this::courses);
    }

    /** Ends the authorisation of every binding of the account that this code names (as the platform would). */
    public void expire(String code) {
        for (Binding b : bindings) {
            if (StubServer.text(b.account, "code").equals(code)) b.expired = true;
        }
    }

    // ---- bound accounts ----

    private List<Binding> bindings(Call call, String platform) {
        List<Binding> mine = new ArrayList<>();
        for (Binding b : bindings) {
            if (b.userId.equals(call.user.userId) && b.platform().equals(platform)) mine.add(0, b);
        }
        return mine;
    }

    /** The code (or, after the Douyin web sign-in, the open_id) names the account; binding it again renews its token and keeps its auth_id. */
    private Map<String, Object> bind(Call call, String platform) {
        JsonObject account = null;
        for (JsonObject a : StubServer.rows(video, "accounts")) {
            boolean named = !call.get("code").isEmpty() ? StubServer.text(a, "code").equals(call.get("code"))
                    : !call.get("open_id").isEmpty() && StubServer.text(a, "open_id").equals(call.get("open_id"));
            if (named && StubServer.text(a, "platform").equals(platform)) account = a;
        }
        if (account == null) return StubServer.fail("授权码无效，请重新授权");
        for (Binding b : bindings(call, platform)) {
            if (StubServer.text(b.account, "open_id").equals(StubServer.text(account, "open_id"))) {
                b.accessToken = UUID.randomUUID().toString().replace("-", "");
                b.expired = false;
                return StubServer.ok("授权成功");
            }
        }
        bindings.add(new Binding(nextId++, call.user.userId, account));
        return StubServer.ok("授权成功");
    }

    private Map<String, Object> withBinding(Call call, String platform, boolean needsAuthorisation, Function<Binding, Map<String, Object>> then) {
        for (Binding b : bindings(call, platform)) {
            if (String.valueOf(b.authId).equals(call.get("auth_id"))) {
                if (needsAuthorisation && b.expired) return expired(platform);
                return then.apply(b);
            }
        }
        return StubServer.fail("账号不存在");
    }

    private static Map<String, Object> expired(String platform) {
        return platform.equals("douyin") ? StubServer.fail(StubServer.DOUYIN_TOKEN_FAILURE, "抖音授权已过期，请重新授权")
                : StubServer.fail(StubServer.KUAISHOU_TOKEN_FAILURE, "快手授权已过期，请重新授权");
    }

    /** A row of the account lists. The Douyin token stays on the server; the app calls Kuaishou's open API with its own. */
    private Map<String, Object> row(Binding b) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("access_token", b.platform().equals("kuaishou") ? b.accessToken : "");
        row.put("auth_id", b.authId);
        row.put("avatar", StubServer.text(b.account, "avatar"));
        row.put("is_expires", b.expired ? 1 : 0);
        row.put("nickname", StubServer.text(b.account, "nickname"));
        return row;
    }

    private static List<JsonObject> videos(JsonObject account) {
        return StubServer.rows(account, "videos");
    }

    private static long daysAgo(JsonObject row) {
        return StubServer.now() - row.get("days").getAsLong() * 86400;
    }

    private static int num(JsonObject row, String field) {
        return row.get(field).getAsInt();
    }

    /** Page 1 starts at the newest video; later pages at the cursor the last page answered. */
    private Map<String, Object> douyinVideos(Call call, Binding b) {
        List<JsonObject> all = videos(b.account);
        int from = call.getInt("page", 1) == 1 ? 0 : Math.min(call.getInt("cursor", 0), all.size());
        int to = Math.min(from + StubServer.PAGE_SIZE, all.size());
        List<Map<String, Object>> data = new ArrayList<>();
        for (JsonObject v : all.subList(from, to)) {
            Map<String, Object> statistics = new LinkedHashMap<>();
            for (String field : new String[] {"comment", "digg", "download", "forward", "play", "share"}) {
                statistics.put(field + "_count", num(v, field));
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("cover", "");
            row.put("create_time", daysAgo(v));
            row.put("is_reviewed", num(v, "status") != 4);
            row.put("is_top", false);
            row.put("item_id", StubServer.text(v, "id"));
            row.put("media_type", 4);
            row.put("share_url", shareUrl(v));
            row.put("statistics", statistics);
            row.put("title", StubServer.text(v, "title"));
            row.put("video_id", StubServer.text(v, "id"));
            row.put("video_status", num(v, "status"));
            data.add(row);
        }
        Map<String, Object> retval = new LinkedHashMap<>();
        retval.put("cursor", to);
        retval.put("data", data);
        retval.put("has", to < all.size());
        return StubServer.ok(retval);
    }

    private static String shareUrl(JsonObject v) {
        return "https://www.douyin.com/video/" + StubServer.text(v, "id");
    }

    private List<JsonObject> kuaishouVideos(Binding b) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject v : videos(b.account)) {
            if (!b.deletedVideos.contains(StubServer.text(v, "id"))) all.add(v);
        }
        return all;
    }

    private JsonObject kuaishouVideo(Binding b, String photoId) {
        for (JsonObject v : kuaishouVideos(b)) {
            if (StubServer.text(v, "id").equals(photoId)) return v;
        }
        return null;
    }

    /** Pages by cursor: the photo_id of the last video the app has. */
    private Map<String, Object> kuaishouVideos(Call call, Binding b) {
        List<JsonObject> all = kuaishouVideos(b);
        int from = 0;
        for (int i = 0; i < all.size(); i++) {
            if (StubServer.text(all.get(i), "id").equals(call.get("cursor"))) from = i + 1;
        }
        int to = Math.min(from + StubServer.PAGE_SIZE, all.size());
        Map<String, Object> retval = new LinkedHashMap<>();
        retval.put("data", all.subList(from, to).stream().map(v -> photo(b, v)).toList());
        retval.put("has", to < all.size());
        return StubServer.ok(retval);
    }

    private static Map<String, Object> photo(Binding b, JsonObject v) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("caption", StubServer.text(v, "title"));
        row.put("comment_count", num(v, "comment"));
        row.put("cover", "");
        row.put("create_time", daysAgo(v) * 1000);
        row.put("like_count", num(v, "digg"));
        row.put("pending", num(v, "status") == 4);
        row.put("photo_id", StubServer.text(v, "id"));
        row.put("play_url", "https://v.kuaishou.com/photo/" + StubServer.text(v, "id"));
        row.put("view_count", num(v, "play"));
        return row;
    }

    private Map<String, Object> deleteKuaishouVideo(Call call) {
        for (Binding b : bindings(call, "kuaishou")) {
            if (kuaishouVideo(b, call.get("video_id")) != null) {
                if (b.expired) return expired("kuaishou");
                b.deletedVideos.add(call.get("video_id"));
                return StubServer.ok("删除成功");
            }
        }
        return StubServer.fail("视频不存在");
    }

    /** Kuaishou's open API: the photo of the account whose access token the call carries, as a JSON text. */
    private Map<String, Object> photoInfo(Call call) {
        for (Binding b : bindings) {
            if (b.platform().equals("kuaishou") && b.accessToken.equals(call.get("access_token"))) {
                if (b.expired) return expired("kuaishou");
                JsonObject v = kuaishouVideo(b, call.get("photo_id"));
                return v == null ? StubServer.fail("视频不存在") : StubServer.ok(server.gson.toJson(photo(b, v)));
            }
        }
        return StubServer.fail("access_token无效");
    }

    /** The account's last days (data file "daily": plays, fans, likes, comments, shares, profile views), one entry a day. */
    private Map<String, Object> userData(Binding b) {
        List<JsonElement> daily = new ArrayList<>();
        b.account.getAsJsonArray("daily").forEach(daily::add);
        String[] names = {"user", "fans", "like", "comment", "share", "profile"};
        Map<String, List<Map<String, Object>>> series = new LinkedHashMap<>();
        for (String name : names) series.put(name, new ArrayList<>());
        int totalIssue = 0, totalFans = b.account.get("follower_count").getAsInt();
        List<int[]> days = daily.stream().map(VideoApi::ints).toList();
        for (int[] day : days) totalFans -= day[1];
        for (int i = 0; i < days.size(); i++) {
            int[] day = days.get(i);
            long daysBack = days.size() - 1 - i;
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date((StubServer.now() - daysBack * 86400) * 1000));
            int issued = 0;
            for (JsonObject v : videos(b.account)) if (v.get("days").getAsLong() == daysBack) issued++;
            totalIssue += issued;
            totalFans += day[1];
            series.get("user").add(Map.of("date", date, "new_issue", issued, "new_play", day[0], "total_issue", totalIssue));
            series.get("fans").add(Map.of("date", date, "new_fans", day[1], "total_fans", totalFans));
            series.get("like").add(Map.of("date", date, "new_like", day[2]));
            series.get("comment").add(Map.of("date", date, "new_comment", day[3]));
            series.get("share").add(Map.of("date", date, "new_share", day[4]));
            series.get("profile").add(Map.of("date", date, "profile_uv", day[5]));
        }
        return StubServer.ok(series);
    }

    private static int[] ints(JsonElement row) {
        int[] values = new int[row.getAsJsonArray().size()];
        for (int i = 0; i < values.length; i++) values[i] = row.getAsJsonArray().get(i).getAsInt();
        return values;
    }

    /** The fans' portrait of the data file ("fans": total and item -> count for each distribution). */
    private static Map<String, Object> fansData(JsonObject account) {
        JsonObject fans = account.getAsJsonObject("fans");
        Map<String, Object> retval = new LinkedHashMap<>();
        retval.put("all_fans_num", fans.get("total").getAsInt());
        String[][] names = {{"gender", "gender_distributions"}, {"age", "age_distributions"}, {"city", "geographical_distributions"},
                {"interest", "interest_distributions"}, {"active", "active_days_distributions"}, {"device", "device_distributions"}};
        for (String[] name : names) {
            List<Map<String, Object>> items = new ArrayList<>();
            if (fans.has(name[0])) {
                fans.getAsJsonObject(name[0]).entrySet().forEach(e -> items.add(Map.of("item", e.getKey(), "value", e.getValue().getAsInt())));
            }
            retval.put(name[1], items);
        }
        retval.put("flow_contributions", new ArrayList<>());
        return retval;
    }

    // ---- lead tasks ----

    private Map<String, Object> addTask(Call call) {
        String title = call.get("title").trim(), platform = call.get("platform");
        List<String> matched = words(call.get("keyword")), shield = words(call.get("shield"));
        if (platform.isEmpty()) return StubServer.fail("请先选择平台");
        if (title.isEmpty()) return StubServer.fail("请输入关键词");
        if (matched.isEmpty()) return StubServer.fail("请选择匹配词");
        String type = call.get("type").isEmpty() ? "keyword" : call.get("type");
        Task task = new Task(nextId++, call.user.userId, title, platform, type);
        int days = PUBLISH_DAYS[Math.max(0, Math.min(PUBLISH_DAYS.length - 1, call.getInt("publish_time", 0)))];
        List<JsonObject[]> found = new ArrayList<>();
        for (JsonObject account : StubServer.rows(video, "accounts")) {
            if (!StubServer.text(account, "platform").equals(platform)) continue;
            if (type.equals("store") && StubServer.text(account, "verify").isEmpty()) continue;
            for (JsonObject v : videos(account)) {
                if (!watched(task, account, v) || v.get("days").getAsInt() > days) continue;
                task.videoCount++;
                task.maxDigg = Math.max(task.maxDigg, num(v, "digg"));
                for (JsonObject c : StubServer.rows(v, "comments")) {
                    String text = StubServer.text(c, "text");
                    if (matched.stream().anyMatch(text::contains) && shield.stream().noneMatch(text::contains)) found.add(new JsonObject[] {c, v});
                }
            }
        }
        // 1: the most liked comments first; 2: the newest first; otherwise as found.
        int sort = call.getInt("sort_order", 0);
        if (sort == 1) found.sort(Comparator.comparingInt(f -> -num(f[0], "digg")));
        if (sort == 2) found.sort(Comparator.comparingInt(f -> num(f[0], "days")));
        Set<String> commenters = new HashSet<>();
        for (JsonObject[] f : found) {
            commenters.add(StubServer.text(f[0], "account"));
            Map<String, Object> clue = new LinkedHashMap<>();
            clue.put("add_time", daysAgo(f[0]));
            clue.put("platform", platform);
            clue.put("mobile", StubServer.text(f[0], "mobile"));
            clue.put("comment", StubServer.text(f[0], "text"));
            clue.put("id", task.clues.size() + 1);
            clue.put("nickname", StubServer.text(f[0], "nickname"));
            clue.put("link", shareUrl(f[1]));
            clue.put("account", StubServer.text(f[0], "account"));
            clue.put("logo", "");
            task.clues.add(clue);
        }
        task.userCount = commenters.size();
        tasks.add(task);
        return StubServer.ok("创建成功");
    }

    /** A keyword task watches the videos whose title or account names the keyword; a video or user task the linked video or account. */
    private static boolean watched(Task task, JsonObject account, JsonObject v) {
        return switch (task.type) {
            case "video" -> task.title.contains(StubServer.text(v, "id"));
            case "user" -> task.title.contains(StubServer.text(account, "link"));
            default -> (StubServer.text(v, "title") + StubServer.text(account, "nickname") + StubServer.text(account, "signature")).contains(task.title);
        };
    }

    private static List<String> words(String joined) {
        return Arrays.stream(joined.split(",")).map(String::trim).filter(w -> !w.isEmpty()).toList();
    }

    private List<Task> tasks(Call call) {
        List<Task> mine = new ArrayList<>();
        for (Task t : tasks) {
            if (t.userId.equals(call.user.userId) && (call.get("platform").isEmpty() || t.platform.equals(call.get("platform")))) mine.add(0, t);
        }
        return mine;
    }

    /** The user's tasks of the platform and types asked ("user,video" is either), of one status when asked, newest first. */
    private Map<String, Object> taskIndex(Call call) {
        List<String> types = words(call.get("type"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Task t : tasks(call)) {
            if (!types.isEmpty() && !types.contains(t.type)) continue;
            if (call.params.containsKey("status") && t.status != call.getInt("status", -1)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("add_time", t.addTime);
            row.put("keyword", "");
            row.put("platform", t.platform);
            row.put("shield", "");
            row.put("status", t.status);
            row.put("task_id", t.id);
            row.put("title", t.title);
            row.put("user_count", t.userCount);
            row.put("video_count", t.videoCount);
            row.put("type", t.type);
            row.put("max", String.valueOf(t.maxDigg));
            rows.add(row);
        }
        return StubServer.ok(StubServer.page(rows, call));
    }

    private Map<String, Object> taskInfo(Call call) {
        List<Task> mine = tasks(call);
        long today = StubServer.now() - StubServer.now() % 86400;
        return StubServer.ok(Map.of("today", mine.stream().filter(t -> t.addTime >= today).count(), "total", mine.size()));
    }

    private Map<String, Object> withTask(Call call, Function<Task, Map<String, Object>> then) {
        for (Task t : tasks) {
            if (t.userId.equals(call.user.userId) && String.valueOf(t.id).equals(call.get("task_id"))) return then.apply(t);
        }
        return StubServer.fail("任务不存在");
    }

    // ---- Douyin analysis ----

    /** The first web address in what the user pasted (a share text holds one), or null. */
    private static String link(Call call) {
        Matcher m = LINK.matcher(call.get("link"));
        return m.find() ? m.group() : null;
    }

    /** The data file's account of this platform that the address names (its page, or its 抖音号 in it), or null. */
    private JsonObject account(String platform, String link) {
        for (JsonObject a : StubServer.rows(video, "accounts")) {
            if (StubServer.text(a, "platform").equals(platform) && (link.startsWith(StubServer.text(a, "link").replaceAll("/$", ""))
                    || link.contains("/user/" + StubServer.text(a, "user_id")))) return a;
        }
        return null;
    }

    private Map<String, Object> withAccount(Call call, BiFunction<JsonObject, String, Map<String, Object>> then) {
        String link = link(call);
        if (link == null) return StubServer.fail("链接格式不正确，请粘贴抖音分享链接");
        JsonObject account = account("douyin", link);
        if (account == null) return StubServer.fail("未找到该抖音账号");
        return then.apply(account, link);
    }

    private List<Map<String, Object>> log(String userId, String kind) {
        return logs.computeIfAbsent(userId, u -> new LinkedHashMap<>()).computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /** Keeps the answer of a query in the user's log of that kind and returns it. */
    private Map<String, Object> log(Call call, String kind, Map<String, Object> answer) {
        log(call.user.userId, kind).add(0, answer);
        return answer;
    }

    private static String level(int value, int good, int fair) {
        return value >= good ? "优秀" : value >= fair ? "良好" : "一般";
    }

    /** The weight of an account, reckoned from its numbers; the log's rows carry the counts as numbers. */
    private Map<String, Object> weight(JsonObject a, String link, boolean forLog) {
        int fans = num(a, "follower_count"), following = num(a, "following_count"), digg = num(a, "digg_count");
        int works = videos(a).size();
        boolean verified = !StubServer.text(a, "verify").isEmpty(), signed = !StubServer.text(a, "signature").isEmpty();
        int weight = Math.min(100, fans / 500 + works * 5 + (verified ? 20 : 0) + (signed ? 5 : 0));
        int level = fans >= 50000 ? 5 : fans >= 10000 ? 4 : fans >= 5000 ? 3 : fans >= 1000 ? 2 : 1;
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("account_level", level);
        row.put("addtime", now());
        row.put("age", StubServer.text(a, "age"));
        row.put("age_level", StubServer.text(a, "age").isEmpty() ? "未知" : "正常");
        row.put("avatar_url", StubServer.text(a, "avatar"));
        row.put("aweme_count", forLog ? works : String.valueOf(works));
        row.put("aweme_level", level(works, 20, 3));
        row.put("digg_count", forLog ? digg : String.valueOf(digg));
        row.put("digg_rate", fans == 0 ? "0" : String.format("%.1f", (double) digg / fans));
        row.put("enterprise_verify_reason", StubServer.text(a, "verify"));
        row.put("enterprise_verify_reason_level", verified ? "已认证" : "未认证");
        JsonObject portrait = a.getAsJsonObject("fans");
        String[][] parts = {{"device", "fans_mobile"}, {"age", "fans_age"}, {"city", "fans_city"}, {"gender", "fans_sex"}};
        for (String[] part : parts) {
            String top = "", rate = "";
            if (portrait.has(part[0])) {
                int sum = 0, best = -1;
                for (Map.Entry<String, JsonElement> e : portrait.getAsJsonObject(part[0]).entrySet()) {
                    sum += e.getValue().getAsInt();
                    if (e.getValue().getAsInt() > best) {
                        best = e.getValue().getAsInt();
                        top = part[0].equals("gender") ? (e.getKey().equals("1") ? "男" : "女") : e.getKey();
                    }
                }
                rate = best * 100 / Math.max(1, sum) + "%";
            }
            row.put(part[1], top);
            row.put(part[1] + "_rate", rate);
        }
        row.put("fans_time", "");
        row.put("follower_count", forLog ? fans : String.valueOf(fans));
        row.put("follower_level", level(fans, 10000, 1000));
        row.put("following_count", forLog ? following : String.valueOf(following));
        row.put("following_level", following > 1000 ? "偏多" : "正常");
        row.put("host_id", 0);
        row.put("id", forLog ? num(a, "uid") : StubServer.text(a, "uid"));
        row.put("ip_addr", StubServer.text(a, "ip_addr"));
        row.put("ip_location", StubServer.text(a, "ip_location"));
        row.put("jiexi_url", StubServer.text(a, "link"));
        row.put("label", "");
        row.put("link", link);
        row.put("nickname", StubServer.text(a, "nickname"));
        row.put("price", "¥" + Math.max(100, fans / 10 * (verified ? 2 : 1)));
        row.put("school_name", StubServer.text(a, "school_name"));
        row.put("sec_uid", StubServer.text(a, "sec_uid"));
        row.put("sex", StubServer.text(a, "sex"));
        row.put("signature", StubServer.text(a, "signature"));
        row.put("signature_level", signed ? "已填写" : "未填写");
        row.put("status", 1);
        row.put("store_id", forLog ? 0 : "0");
        row.put("uid", StubServer.text(a, "uid"));
        row.put("update_time", now());
        row.put("uptime", now());
        row.put("user_id", StubServer.text(a, "user_id"));
        row.put("weight", forLog ? weight : String.valueOf(weight));
        row.put("weight_id", 0);
        row.put("weight_level", level(weight, 60, 30));
        return row;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private Map<String, Object> analyseVideo(Call call) {
        String link = link(call);
        if (link == null) return StubServer.fail("链接格式不正确，请粘贴视频分享链接");
        for (JsonObject a : StubServer.rows(video, "accounts")) {
            for (JsonObject v : videos(a)) {
                if (!StubServer.text(a, "platform").equals("douyin") || !link.contains(StubServer.text(v, "id"))) continue;
                if (num(v, "status") != 1) return StubServer.fail("该视频未公开，无法解析");
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("comment", String.valueOf(num(v, "comment")));
                row.put("desc", StubServer.text(v, "title"));
                row.put("digg", String.valueOf(num(v, "digg")));
                row.put("images", "");
                row.put("link", link);
                row.put("music", server.placeholder(call, StubServer.text(v, "music"), "audio/mpeg"));
                row.put("nickname", StubServer.text(a, "nickname"));
                row.put("play", String.valueOf(num(v, "play")));
                row.put("share", String.valueOf(num(v, "share")));
                row.put("video", server.placeholder(call, "douyin/" + StubServer.text(v, "id") + ".mp4", "video/mp4"));
                return StubServer.ok(log(call, "video", row));
            }
        }
        return StubServer.fail("未找到该视频");
    }

    /** The phone of a blue-V (enterprise-verified) account. */
    private Map<String, Object> lanv(JsonObject a) {
        String phone = StubServer.text(a, "phone");
        Map<String, Object> user = new LinkedHashMap<>();
        for (String field : new String[] {"age", "school_name", "sec_uid", "signature", "uid", "user_id", "nickname", "ip_location"}) {
            user.put(field, StubServer.text(a, field));
        }
        user.put("avatar_url", StubServer.text(a, "avatar"));
        user.put("aweme_count", videos(a).size());
        user.put("digg_count", num(a, "digg_count"));
        user.put("enterprise_verify_reason", StubServer.text(a, "verify"));
        user.put("follower_count", num(a, "follower_count"));
        user.put("following_count", num(a, "following_count"));
        user.put("lanv_id", nextId++);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("add_time", StubServer.now());
        row.put("encode_phone", phone.length() > 7 ? phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4) : phone);
        row.put("phone", phone);
        row.put("user", user);
        return row;
    }

    /** A batch task: up to `count` blue-V accounts whose name, verification or signature holds the keyword. */
    private Map<String, Object> batchLanv(Call call) {
        String keyword = call.get("keyword").trim();
        int count = call.getInt("count", 0);
        if (keyword.isEmpty()) return StubServer.fail("请输入关键词");
        if (count <= 0) return StubServer.fail("请输入正确的获客数量");
        List<Map<String, Object>> customers = new ArrayList<>();
        for (JsonObject a : StubServer.rows(video, "accounts")) {
            String about = StubServer.text(a, "nickname") + StubServer.text(a, "verify") + StubServer.text(a, "signature");
            if (customers.size() >= count || !StubServer.text(a, "platform").equals("douyin")
                    || StubServer.text(a, "verify").isEmpty() || !about.contains(keyword)) continue;
            Map<String, Object> customer = new LinkedHashMap<>();
            customer.put("collect_time", StubServer.now());
            customer.put("desc", StubServer.text(a, "verify"));
            customer.put("link", StubServer.text(a, "link"));
            customer.put("logo", StubServer.text(a, "avatar"));
            customer.put("mobile", StubServer.text(a, "phone"));
            customer.put("title", StubServer.text(a, "nickname"));
            customers.add(customer);
        }
        Map<String, Object> batch = new LinkedHashMap<>();
        batch.put("add_time", StubServer.now());
        batch.put("lanv_id", nextId);
        batch.put("max", count);
        batch.put("number", customers.size());
        batch.put("task_id", nextId++);
        batch.put("title", keyword);
        log(call, "batch", batch).put("customers", customers);
        Map<String, Object> answer = new LinkedHashMap<>(batch);
        answer.remove("customers");
        return StubServer.ok(answer);
    }

    private Map<String, Object> withBatch(Call call, Function<Map<String, Object>, Map<String, Object>> then) {
        for (Map<String, Object> b : log(call.user.userId, "batch")) {
            if (b.get("lanv_id").toString().equals(call.get("lanv_id"))) return then.apply(b);
        }
        return StubServer.fail("任务不存在");
    }

    // ---- video courses ----

    private Map<String, Object> courses(Call call) {
        List<JsonObject> rows = StubServer.rows(video, "courses");
        for (JsonObject row : rows) row.addProperty("src", server.placeholder(call, StubServer.text(row, "src"), "video/mp4"));
        return StubServer.ok(StubServer.page(rows, call));
    }
}
