// Part of the back-end stand-in (see StubServer): Source management, the lead lists that a user
// saved from the Home tools (search/add), per user and newest first.
package com.hd.qiyuanke.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.hd.qiyuanke.server.StubServer.Call;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SourceApi {
    /** A saved list: what its tool searched for, the source type and the rows (lists of texts). */
    public static class SavedList {
        public final int id;
        public final String userId;
        public final String keywords;
        public final int type;
        public final long addTime = StubServer.now();
        public final List<List<String>> rows = new ArrayList<>();

        SavedList(int id, String userId, String keywords, int type) {
            this.id = id;
            this.userId = userId;
            this.keywords = keywords;
            this.type = type;
        }

        Map<String, Object> summary() {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("add_time", addTime);
            data.put("id", id);
            data.put("keywords", keywords);
            data.put("number", rows.size());
            data.put("type", type);
            return data;
        }
    }

    private final StubServer server;
    /** Every saved list of every user, newest last. */
    private final List<SavedList> lists = new ArrayList<>();
    private int nextId = 1;

    SourceApi(StubServer server) {
        this.server = server;
        server.route("search/add", this::add);
        server.route("search/index", this::index);
        server.route("search/detail", this::detail);
    }

    /** The saved lists of a user, newest first. */
    public List<SavedList> lists(String userId) {
        List<SavedList> mine = new ArrayList<>();
        for (SavedList list : lists) {
            if (list.userId.equals(userId)) mine.add(0, list);
        }
        return mine;
    }

    private Map<String, Object> add(Call call) {
        JsonElement data;
        try {
            data = JsonParser.parseString(call.get("data"));
        } catch (RuntimeException e) {
            return StubServer.fail("数据格式错误");
        }
        if (!data.isJsonArray() || data.getAsJsonArray().isEmpty()) return StubServer.fail("请选择要保存的数据");
        SavedList list = new SavedList(nextId++, call.user.userId, call.get("keywords"), call.getInt("type", 1));
        for (JsonElement row : data.getAsJsonArray()) {
            List<String> texts = new ArrayList<>();
            for (JsonElement cell : (JsonArray) row) texts.add(cell.isJsonNull() ? "" : cell.getAsString());
            list.rows.add(texts);
        }
        lists.add(list);
        return StubServer.ok(true);
    }

    /** The user's lists of one source type (0: all), a page of them. */
    private Map<String, Object> index(Call call) {
        int type = call.getInt("type", 0);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (SavedList list : lists(call.user.userId)) {
            if (type == 0 || list.type == type) rows.add(list.summary());
        }
        return StubServer.ok(StubServer.page(rows, call));
    }

    /** The rows of one of the user's lists. */
    private Map<String, Object> detail(Call call) {
        for (SavedList list : lists(call.user.userId)) {
            if (String.valueOf(list.id).equals(call.get("id"))) return StubServer.ok(list.rows);
        }
        return StubServer.fail("数据不存在");
    }
}
