// Part of the back-end stand-in (see StubServer): Source management, the lead lists that a user
// saved from the Home tools (search/add), per user and newest first: listed by source type, read
// (all numbers, mobiles or landlines), cut down after an import, deleted, logged (imports and
// exports, with their counts) and texted (search/send sends one of the user's templates to a list's
// mobiles or to the numbers given, from the SMS quota that LeadsApi keeps).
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

    /** A use of a list: an import (0) or export (1) logged by search/log, or a text (2) sent by search/send. */
    public static class Use {
        public final String userId;
        public final int listId;
        public final int type;
        public final int number;

        Use(String userId, int listId, int type, int number) {
            this.userId = userId;
            this.listId = listId;
            this.type = type;
            this.number = number;
        }
    }

    public static final int IMPORTED = 0;
    public static final int EXPORTED = 1;
    public static final int TEXTED = 2;

    private final StubServer server;
    /** Every saved list of every user, newest last. */
    private final List<SavedList> lists = new ArrayList<>();
    /** Every use of a list, oldest first. */
    public final List<Use> uses = new ArrayList<>();
    /** How many times each user opened one of their lists (search/detail), by user id. */
    public final Map<String, Integer> views = new LinkedHashMap<>();
    private int nextId = 1;

    SourceApi(StubServer server) {
        this.server = server;
        server.route("search/add", this::add);
        server.route("search/index", this::index);
        server.route("search/detail", this::detail);
        server.route("search/delete", this::delete);
        server.route("search/batchDelete", this::batchDelete);
        server.route("search/update", this::update);
        server.route("search/log", this::log);
        server.route("search/send", this::send);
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
        List<List<String>> rows = rows(call);
        if (rows == null) return StubServer.fail("数据格式错误");
        if (rows.isEmpty()) return StubServer.fail("请选择要保存的数据");
        SavedList list = new SavedList(nextId++, call.user.userId, call.get("keywords"), call.getInt("type", 1));
        list.rows.addAll(rows);
        lists.add(list);
        return StubServer.ok(true);
    }

    /** The rows that the call's "data" holds (a JSON list of lists of texts), or null when it holds none. */
    private static List<List<String>> rows(Call call) {
        List<List<String>> rows = new ArrayList<>();
        try {
            JsonElement data = JsonParser.parseString(call.get("data"));
            if (!data.isJsonArray()) return null;
            for (JsonElement row : data.getAsJsonArray()) {
                List<String> texts = new ArrayList<>();
                for (JsonElement cell : (JsonArray) row) texts.add(cell.isJsonNull() ? "" : cell.getAsString());
                rows.add(texts);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return rows;
    }

    /** The user's list that the call's "id" names, or null. */
    private SavedList list(Call call) {
        for (SavedList list : lists(call.user.userId)) {
            if (String.valueOf(list.id).equals(call.get("id"))) return list;
        }
        return null;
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

    /**
     * The rows of one of the user's lists, by number type: 0 all, 1 those whose number is a mobile
     * (starts with 1), 2 the landlines (any other number).
     */
    private Map<String, Object> detail(Call call) {
        SavedList list = list(call);
        if (list == null) return StubServer.fail("数据不存在");
        views.merge(call.user.userId, 1, Integer::sum);
        int type = call.getInt("type", 0);
        List<List<String>> rows = new ArrayList<>();
        for (List<String> row : list.rows) {
            String phone = phone(list, row);
            if (type == 0 || (type == 1) == phone.startsWith("1") && !phone.isEmpty()) rows.add(row);
        }
        return StubServer.ok(rows);
    }

    /** A row's number: column 21 (可用电话) of a company list (types 4, 5), column 1 of the others. */
    private static String phone(SavedList list, List<String> row) {
        int column = list.type == 4 || list.type == 5 ? 21 : 1;
        return row.size() > column ? row.get(column).trim() : "";
    }

    private Map<String, Object> delete(Call call) {
        SavedList list = list(call);
        if (list == null) return StubServer.fail("数据不存在");
        lists.remove(list);
        return StubServer.ok(true);
    }

    /** Clears all of the user's lists. */
    private Map<String, Object> batchDelete(Call call) {
        lists.removeIf(list -> list.userId.equals(call.user.userId));
        return StubServer.ok(true);
    }

    /** Replaces a list's rows with those left after an import took some out; a list left empty goes. */
    private Map<String, Object> update(Call call) {
        SavedList list = list(call);
        if (list == null) return StubServer.fail("数据不存在");
        List<List<String>> rows = rows(call);
        if (rows == null) return StubServer.fail("数据格式错误");
        list.rows.clear();
        list.rows.addAll(rows);
        if (rows.isEmpty()) lists.remove(list);
        return StubServer.ok(true);
    }

    /** Logs how many numbers of a list were imported into the contacts (type 0) or exported (type 1). */
    private Map<String, Object> log(Call call) {
        SavedList list = list(call);
        if (list == null) return StubServer.fail("数据不存在");
        int number = call.getInt("number", 0);
        if (number <= 0) return StubServer.fail("数量不能为空");
        uses.add(new Use(call.user.userId, list.id, call.getInt("type", IMPORTED) == EXPORTED ? EXPORTED : IMPORTED, number));
        return StubServer.ok(true);
    }

    /**
     * Sends one of the user's SMS templates to the mobiles of a saved list ("id") or to the numbers
     * given ("mobile", a JSON list), as message/send does: within the quota, the batch kept; a
     * list's count sent is kept too.
     */
    private Map<String, Object> send(Call call) {
        boolean toList = !call.get("id").isEmpty();
        SavedList list = toList ? list(call) : null;
        if (toList && list == null) return StubServer.fail("数据不存在");
        List<String> numbers = new ArrayList<>();
        if (list != null) {
            for (List<String> row : list.rows) numbers.add(phone(list, row));
        } else {
            try {
                for (JsonElement number : JsonParser.parseString(call.get("mobile")).getAsJsonArray()) numbers.add(number.getAsString().trim());
            } catch (RuntimeException e) {
                return StubServer.fail("请选择发送号码");
            }
        }
        List<String> mobiles = new ArrayList<>();
        for (String number : numbers) {
            if (number.startsWith("1")) mobiles.add(number);
        }
        if (mobiles.isEmpty()) return StubServer.fail("没有可发送的手机号码");
        Map<String, Object> answer = server.area(LeadsApi.class).send(call, mobiles);
        if (list != null && answer.get("code").equals(StubServer.SUCCESS)) uses.add(new Use(call.user.userId, list.id, TEXTED, mobiles.size()));
        return answer;
    }
}
