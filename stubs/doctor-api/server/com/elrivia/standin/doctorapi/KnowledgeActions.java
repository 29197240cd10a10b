// Stand-in for the doctor PHP API: the knowledge library's books, videos and live streams, their details, paid sign-ups and the count of new articles.
package com.elrivia.standin.doctorapi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Books (table "book") and videos and live streams (table "video") belong to a category: their
 * "dir" is the category id and their "pid" the group the category is in (10048/10049 books, 54/55
 * videos, 10407 live). "book_two" and "video" answer {"book": [...]} or {"video": [...]}: the
 * records of the category "dir", or, with "keywords", the records of the group or category "dir"
 * whose title holds the words; a page of "pagesize" when one is sent. "video" also answers
 * "video_dir": the albums (table "video_dir", as the action video_dir stores them) whose pid is "dir". "book_xq" answers the book
 * "id" as a one-element list. "mid" answers how many articles (table "article") have an id above
 * "dir", the newest article the app holds. "video_order" keeps a sign-up order for a live stream
 * that stays unpaid (is_pay "0") until a test calls DoctorApiServer.markPaid; then the stream is is_pay
 * "1" in the lists the signed-up doctor (username and pwd) asks for. Login.php's "disease_list"
 * answers the caller's region; "recommend" keeps health information (see recommend), and
 * "recommend_authority" answers the provinces it may be given for (the setting "recommend_province"). Categories
 * ("book_dir", by "pid") come from the general store. "app" answers {"app": [...]}: the platform
 * apps (table "app"), those of the category "dir" when one is sent, a page of "pagesize".
 */
final class KnowledgeActions {

    private KnowledgeActions() {
    }

    static ApiAnswer handle(ApiStore store, ApiRequest request) {
        String action = request.action();
        if (action == null) return null;
        switch (action) {
            case "book_two":
            case "book":
                return items(store, request, "book");
            case "video":
                return items(store, request, "video");
            case "book_xq": {
                Map<String, Object> book = store.find("book", request.param("id"));
                if (book == null) return ApiAnswer.fail(0, "书籍不存在");
                return ApiAnswer.ok(Collections.singletonList(RecordActions.visible(book)));
            }
            case "mid": {
                long newest = number(request.param("dir"));
                int count = 0;
                for (Map<String, Object> article : store.table("article")) {
                    if (number(String.valueOf(article.get("id"))) > newest) count++;
                }
                return ApiAnswer.ok(count);
            }
            case "video_order":
                return order(store, request);
            case "disease_list":
                return "Login.php".equals(request.script) ? region(store, request) : null;
            case "recommend":
                return recommend(store, request);
            case "recommend_authority": {
                // the provinces health information may be given for, comma-separated: the backend's
                // setting "recommend_province" (DoctorApiServer.setConfig)
                Map<String, Object> json = answer();
                Object provinces = store.config.get("recommend_province");
                json.put("recommend_province", provinces == null ? "" : String.valueOf(provinces));
                return ApiAnswer.json(json);
            }
            case "add_request":
                return serviceRequests(store, request);
            case "app":
                return apps(store, request);
            case "article_link":
                return articleLinks(store, request);
            case "news1":
                return news(store, request);
            case "add_sc":
            case "sc_status":
                return favourite(store, request);
            default:
                return null;
        }
    }

    private static ApiAnswer items(ApiStore store, ApiRequest request, String table) {
        String dir = request.param("dir");
        String keywords = request.param("keywords");
        ApiStore.Account caller = AccountActions.caller(store, request);
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> record : store.table(table)) {
            boolean match;
            if (keywords != null) {
                match = (dir == null || dir.equals(String.valueOf(record.get("dir"))) || dir.equals(String.valueOf(record.get("pid"))))
                        && String.valueOf(record.get("title")).contains(keywords);
            } else {
                match = dir != null && dir.equals(String.valueOf(record.get("dir")));
            }
            if (match) found.add(paidFor(store, caller, RecordActions.visible(record)));
        }
        int size = (int) number(request.param("pagesize"));
        if (size > 0) {
            int from = (int) Math.max(0, (Math.max(number(request.param("page")), 1) - 1) * size);
            found = from >= found.size() ? new ArrayList<>()
                    : new ArrayList<>(found.subList(from, Math.min(found.size(), from + size)));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(table, found);
        if ("video".equals(table)) data.put("video_dir", albums(store, dir));
        if ("book".equals(request.action())) data.put("book_dir", bookCategories(store));
        return ApiAnswer.ok(data);
    }

    /** The platform apps (table "app": title, jj the download address, pic, abstract, json_str the package, md5code, size in MB). */
    private static ApiAnswer apps(ApiStore store, ApiRequest request) {
        String dir = request.param("dir");
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> app : store.table("app")) {
            if (dir == null || dir.equals(String.valueOf(app.get("dir")))) found.add(RecordActions.visible(app));
        }
        int size = (int) number(request.param("pagesize"));
        int from = (int) Math.max(0, (Math.max(number(request.param("page")), 1) - 1) * size);
        if (size > 0) found = from >= found.size() ? new ArrayList<>()
                : new ArrayList<>(found.subList(from, Math.min(found.size(), from + size)));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("app", found);
        return ApiAnswer.ok(data);
    }

    /** Query.php's "book" (the book list screen) also answers every category (table "book_dir"). */
    private static List<Object> bookCategories(ApiStore store) {
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> category : store.table("book_dir")) found.add(RecordActions.visible(category));
        return found;
    }

    /** The article links (table "article_link") whose title holds "keywords", a page of "pagesize", as {"app": [...]}. */
    private static ApiAnswer articleLinks(ApiStore store, ApiRequest request) {
        String keywords = request.param("keywords") == null ? "" : request.param("keywords");
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> link : store.table("article_link")) {
            if (String.valueOf(link.get("title")).contains(keywords)) found.add(RecordActions.visible(link));
        }
        int size = (int) number(request.param("pagesize"));
        int from = (int) Math.max(0, (Math.max(number(request.param("page")), 1) - 1) * size);
        if (size > 0) found = from >= found.size() ? new ArrayList<>()
                : new ArrayList<>(found.subList(from, Math.min(found.size(), from + size)));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("app", found);
        return ApiAnswer.ok(data);
    }

    /** A doctor's favourite articles (table "article_sc"): add_sc "type" 1 keeps the article "id", 0 drops it; sc_status answers 1 if kept, else 0. */
    private static ApiAnswer favourite(ApiStore store, ApiRequest request) {
        String username = request.param("username");
        String id = request.param("id");
        Map<String, Object> kept = null;
        for (Map<String, Object> sc : store.table("article_sc")) {
            if (String.valueOf(sc.get("username")).equals(username) && String.valueOf(sc.get("article")).equals(id)) kept = sc;
        }
        if ("sc_status".equals(request.action())) return ApiAnswer.ok(kept == null ? 0 : 1);
        if ("1".equals(request.param("type"))) {
            if (kept == null) {
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("username", username);
                fields.put("article", id);
                store.insert("article_sc", fields);
            }
        } else if (kept != null) {
            store.table("article_sc").remove(kept);
        }
        return ApiAnswer.ok("1".equals(request.param("type")) ? 1 : 0);
    }

    /** The news (table "news") of the news_menu tab "id" (their "menu"), a page of "pagesize". */
    private static ApiAnswer news(ApiStore store, ApiRequest request) {
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> item : store.table("news")) {
            if (String.valueOf(item.get("menu")).equals(request.param("id"))) found.add(RecordActions.visible(item));
        }
        int size = (int) number(request.param("pagesize"));
        int from = (int) Math.max(0, (Math.max(number(request.param("page")), 1) - 1) * size);
        if (size > 0) found = from >= found.size() ? new ArrayList<>()
                : new ArrayList<>(found.subList(from, Math.min(found.size(), from + size)));
        return ApiAnswer.ok(found);
    }

    /** The albums (table "video_dir") whose pid is the category "dir". */
    private static List<Object> albums(ApiStore store, String dir) {
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> album : store.table("video_dir")) {
            if (dir != null && dir.equals(String.valueOf(album.get("pid")))) found.add(RecordActions.visible(album));
        }
        return found;
    }

    /** A stream the caller signed up for with a paid order (DoctorApiServer.markPaid) is is_pay "1" for them. */
    private static Map<String, Object> paidFor(ApiStore store, ApiStore.Account caller, Map<String, Object> record) {
        if (caller == null) return record;
        for (Map<String, Object> order : store.table("order")) {
            if ("video_order".equals(order.get("pay_action")) && "1".equals(order.get("is_pay"))
                    && caller.username.equals(order.get("username")) && String.valueOf(record.get("id")).equals(order.get("book_id"))) {
                record.put("is_pay", "1");
            }
        }
        return record;
    }

    private static ApiAnswer order(ApiStore store, ApiRequest request) {
        Map<String, Object> fields = new LinkedHashMap<>();
        Object data = null;
        try {
            data = request.param("data") == null ? null : Json.parse(request.param("data"));
        } catch (IllegalArgumentException ignored) {
            // no data object: the order keeps only its own fields
        }
        if (data instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) {
                Object v = e.getValue();
                if (v instanceof Double && (Double) v == Math.rint((Double) v)) v = ((Double) v).longValue();
                fields.put(String.valueOf(e.getKey()), v == null ? "" : String.valueOf(v));
            }
        }
        fields.put("order_id", "D" + System.currentTimeMillis() + store.nextId("order_no"));
        fields.put("pay_action", "video_order");
        fields.put("is_pay", "0");
        return ApiAnswer.ok(RecordActions.visible(store.insert("order", fields)), "订单已生成，待支付");
    }

    /** Login.php's disease_list: the caller's region (sheng, shi, xian of the profile). */
    private static ApiAnswer region(ApiStore store, ApiRequest request) {
        ApiStore.Account caller = AccountActions.caller(store, request);
        if (caller == null) return ApiAnswer.fail(0, "请先登录");
        Map<String, Object> region = new LinkedHashMap<>();
        for (String field : new String[] {"sheng", "shi", "xian"}) {
            Object value = caller.profile.get(field);
            region.put(field, value == null ? "" : String.valueOf(value));
        }
        return ApiAnswer.ok(region);
    }

    /**
     * jkb.php's recommend: health information (table "recommend": category_id, category_pid, city,
     * xian, title, ..., username) in categories (table "recommend_category": id, pid, name). By
     * "type" (fields in "data", or sent on their own): 1 adds, 4 changes, 3 deletes the record
     * "id"; 2 lists the records of "username" (a page); 6 and 9 answer the categories
     * (categoryList); 7 and 8 the records of the category or its children "category_id" in "city"
     * (and "xian" when sent); with no type, the categories and all records of "city" (dataList).
     */
    private static ApiAnswer recommend(ApiStore store, ApiRequest request) {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (String name : new String[] {"platform", "city", "xian", "category_id"}) {
            if (request.param(name) != null) fields.put(name, request.param(name));
        }
        fields.putAll(dataFields(request));
        String type = request.param("type") == null ? "" : request.param("type");
        Map<String, Object> record = store.find("recommend", (String) fields.get("id"));
        List<Object> found = new ArrayList<>();
        switch (type) {
            case "1":
                fields.remove("id");
                return ApiAnswer.ok(RecordActions.visible(store.insert("recommend", fields)), "提交成功");
            case "4":
                if (record == null) return ApiAnswer.fail(0, "记录不存在");
                record.putAll(fields);
                return ApiAnswer.ok(RecordActions.visible(record));
            case "3":
                if (record == null) return ApiAnswer.fail(0, "记录不存在");
                store.table("recommend").remove(record);
                return ApiAnswer.ok(RecordActions.visible(record), "删除成功");
            case "2": {
                for (Map<String, Object> info : store.table("recommend")) {
                    if (String.valueOf(info.get("username")).equals(fields.get("username"))) found.add(RecordActions.visible(info));
                }
                int size = (int) number(request.param("pagesize"));
                int from = (int) Math.max(0, (Math.max(number(request.param("page")), 1) - 1) * size);
                if (size > 0) found = from >= found.size() ? new ArrayList<>()
                        : new ArrayList<>(found.subList(from, Math.min(found.size(), from + size)));
                return ApiAnswer.ok(found);
            }
            case "6":
            case "9": {
                Map<String, Object> json = answer();
                json.put("categoryList", categories(store));
                return ApiAnswer.json(json);
            }
            case "7":
            case "8": {
                for (Map<String, Object> info : store.table("recommend")) {
                    boolean inCategory = String.valueOf(info.get("category_id")).equals(fields.get("category_id"))
                            || String.valueOf(info.get("category_pid")).equals(fields.get("category_id"));
                    if (inCategory && inPlace(info, fields)) found.add(RecordActions.visible(info));
                }
                return ApiAnswer.ok(found);
            }
            default: {
                for (Map<String, Object> info : store.table("recommend")) {
                    if (inPlace(info, fields)) found.add(RecordActions.visible(info));
                }
                Map<String, Object> json = answer();
                json.put("categoryList", categories(store));
                json.put("dataList", found);
                return ApiAnswer.json(json);
            }
        }
    }

    /**
     * jkb.php's add_request, the patients' requests for medicine or services (table "request",
     * as the patients' program stores them) as a doctor sees them. By "type" in "data": 3 lists the
     * requests of the doctor's "province", "city" and "category" (and "department" or "county" when
     * sent), each with the doctor's reply (table "request_reply", by "did" and "ysb_username") or
     * false; 6 stores a reply and answers its id; 9 answers the request "id" as "data" with the
     * doctor's replies in a list. Other types go to the general store.
     */
    private static ApiAnswer serviceRequests(ApiStore store, ApiRequest request) {
        Map<String, Object> fields = dataFields(request);
        if ("6".equals(fields.get("type"))) {
            fields.remove("type");
            Map<String, Object> json = answer();
            json.put("msg", "回复成功");
            json.put("id", store.insert("request_reply", fields).get("id"));
            return ApiAnswer.json(json);
        }
        if ("9".equals(fields.get("type"))) {
            Map<String, Object> json = answer();
            for (Map<String, Object> asked : store.table("request")) {
                if (!String.valueOf(asked.get("id")).equals(fields.get("id"))) continue;
                Map<String, Object> row = RecordActions.visible(asked);
                List<Object> replies = new ArrayList<>();
                for (Map<String, Object> reply : store.table("request_reply")) {
                    if (fields.get("id").equals(reply.get("did")) && String.valueOf(fields.get("ysb_username")).equals(reply.get("ysb_username"))) {
                        replies.add(RecordActions.visible(reply));
                    }
                }
                row.put("reply", replies);
                json.put("data", row);
            }
            return ApiAnswer.json(json);
        }
        if (!"3".equals(fields.get("type"))) return null;
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> asked : store.table("request")) {
            boolean match = true;
            for (String name : new String[] {"province", "city", "category", "department", "county"}) {
                if (fields.get(name) != null && !fields.get(name).equals(String.valueOf(asked.get(name)))) match = false;
            }
            if (!match) continue;
            Map<String, Object> row = RecordActions.visible(asked);
            row.put("reply", false);
            for (Map<String, Object> reply : store.table("request_reply")) {
                if (String.valueOf(asked.get("id")).equals(reply.get("did")) && String.valueOf(fields.get("ysb_username")).equals(reply.get("ysb_username"))) {
                    row.put("reply", RecordActions.visible(reply));
                }
            }
            found.add(row);
        }
        int size = (int) number(request.param("pagesige") != null ? request.param("pagesige") : request.param("pagesize"));
        int from = (int) Math.max(0, (Math.max(number(request.param("page")), 1) - 1) * size);
        if (size > 0) found = from >= found.size() ? new ArrayList<>()
                : new ArrayList<>(found.subList(from, Math.min(found.size(), from + size)));
        return ApiAnswer.ok(found);
    }

    /** The fields of a request's "data" JSON object (whole numbers without their ".0"). */
    private static Map<String, Object> dataFields(ApiRequest request) {
        Map<String, Object> fields = new LinkedHashMap<>();
        Object data = null;
        try {
            data = request.param("data") == null ? null : Json.parse(request.param("data"));
        } catch (IllegalArgumentException ignored) {
            // no data object: no fields
        }
        if (data instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) {
                Object v = e.getValue();
                if (v instanceof Double && (Double) v == Math.rint((Double) v)) v = ((Double) v).longValue();
                fields.put(String.valueOf(e.getKey()), v == null ? "" : String.valueOf(v));
            }
        }
        return fields;
    }

    private static boolean inPlace(Map<String, Object> info, Map<String, Object> fields) {
        Object xian = fields.get("xian");
        return String.valueOf(info.get("city")).equals(fields.get("city"))
                && (xian == null || "".equals(xian) || xian.equals(info.get("xian")));
    }

    private static List<Object> categories(ApiStore store) {
        List<Object> categories = new ArrayList<>();
        for (Map<String, Object> category : store.table("recommend_category")) categories.add(RecordActions.visible(category));
        return categories;
    }

    private static Map<String, Object> answer() {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("status", 1);
        json.put("code", 200);
        json.put("msg", "操作成功");
        return json;
    }

    private static long number(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
