// Stand-in for the doctor PHP API (/api/*.php): the general store behind most Query/Submit/jkb/ysb/archives actions.
package com.elrivia.standin.doctorapi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * An action stores what it is sent or answers from what is stored, in a table named after the
 * action ("add_patient", "del_patient" and "my_patient" share the table "patient";
 * "operation_medical_record" uses "medical_record"). What it does follows its "type" parameter or
 * the action's name: add / send / save store a record, edit / modify / update change the record
 * with the sent id, del / delete remove it, details / selectbyid answer one record, and the rest
 * list the records whose fields equal the fields sent. The fields of a request are those of its
 * "data" JSON object plus its own parameters, less the signature and account parameters. An
 * action whose name or table does not fit is given a line in ROUTES.
 *
 * SINGLE actions (settings pages such as "about") answer the last record stored in their table.
 * The ads of "ad_list" get their absolute picture address (absPic) from their pic and the host asked.
 *
 * Payment actions keep an order that stays unpaid (is_pay "0") until a test calls
 * DoctorApiServer.markPaid.
 */
final class RecordActions {

    enum Op { INSERT, UPDATE, DELETE, DETAIL, LIST, SINGLE, PAY, PAY_STATUS }

    private static final class Route {
        final String table;
        final Op op;

        Route(String table, Op op) {
            this.table = table;
            this.op = op;
        }
    }

    /** Request parameters that are no record fields. */
    private static final Set<String> NOT_FIELDS = new HashSet<>(Arrays.asList(
            "action", "type", "data", "timestamp", "randomstr", "signature", "pwd", "serial_number",
            "username", "hx_account", "versionCode", "os_version", "page", "pagesize"));

    /** Actions whose name does not say their table or operation: action -> table and operation. */
    private static final Map<String, Route> ROUTES = new HashMap<>();

    static {
        route("pay", "order", Op.PAY);
        route("pay2", "order", Op.PAY);
        route("pay_fee", "order", Op.PAY);
        route("pay_jf", "order", Op.PAY);
        route("is_pay", "order", Op.PAY_STATUS);
        route("about", "about", Op.SINGLE);
        route("order_status", "order", Op.PAY_STATUS);
        // the cases patients' apps sent to the doctor (doctor_hx_account), as the visit list reads them
        route("query_patient_case_list2", "patient_case", Op.LIST);
    }

    private static void route(String action, String table, Op op) {
        ROUTES.put(action, new Route(table, op));
    }

    private RecordActions() {
    }

    static ApiAnswer handle(ApiStore store, ApiRequest request) {
        String action = request.action();
        if (action == null || action.isEmpty()) return ApiAnswer.fail(0, "缺少参数 action");
        Route route = ROUTES.get(action);
        String table = route != null ? route.table : table(action);
        Op op = route != null ? route.op : op(request, action);
        ApiStore.Account caller = AccountActions.caller(store, request);
        if (caller != null && AccountActions.wrongDevice(caller, request)) {
            return ApiAnswer.fail(104, "该设备与账号绑定设备不符");
        }
        Object data = parseData(request.param("data"));
        if (op == Op.INSERT && data instanceof List) {
            List<Object> added = new ArrayList<>();
            for (Object item : (List<?>) data) {
                if (item instanceof Map) added.add(visible(insert(store, table, fields(request, item), caller)));
            }
            return ApiAnswer.ok(added);
        }
        Map<String, Object> fields = fields(request, data);
        Map<String, Object> record = store.find(table, string(fields.get("id")));
        switch (op) {
            case INSERT:
                return ApiAnswer.ok(visible(insert(store, table, fields, caller)));
            case UPDATE:
                if (record == null) return ApiAnswer.fail(0, "记录不存在");
                record.putAll(fields);
                return ApiAnswer.ok(visible(record));
            case DELETE:
                if (record == null) return ApiAnswer.fail(0, "记录不存在");
                store.table(table).remove(record);
                return ApiAnswer.ok(visible(record), "删除成功");
            case DETAIL:
                if (record == null) return ApiAnswer.fail(0, "记录不存在");
                return ApiAnswer.ok(visible(record));
            case SINGLE:
                List<Map<String, Object>> rows = store.table(table);
                if (rows.isEmpty()) return ApiAnswer.fail(0, "暂无数据");
                return ApiAnswer.ok(visible(rows.get(rows.size() - 1)));
            case PAY:
                fields.put("order_id", "D" + System.currentTimeMillis() + store.nextId("order_no"));
                fields.put("pay_action", action);
                fields.put("is_pay", "0");
                return ApiAnswer.ok(visible(insert(store, table, fields, caller)), "订单已生成，待支付");
            case PAY_STATUS:
                Map<String, Object> order = record != null ? record : findBy(store, table, "order_id", fields.get("order_id"));
                if (order == null) return ApiAnswer.fail(0, "订单不存在");
                return ApiAnswer.ok(visible(order));
            default:
                return ApiAnswer.ok(list(store, table, action, fields, caller, request, data));
        }
    }

    /** Actions that keep their records in another action's table: action -> table. */
    private static final Map<String, String> TABLES = new HashMap<>();

    static {
        // the patient files that the hub's form adds (archives.php) are those its download lists
        TABLES.put("operation_fils", "patient");
    }

    /** The table of an action: its name without operation_, add_/del_/edit_/my_/get_... and _list/_detail. */
    static String table(String action) {
        if (TABLES.containsKey(action)) return TABLES.get(action);
        String name = action.toLowerCase(Locale.ROOT);
        if (name.startsWith("operation_")) name = name.substring("operation_".length());
        String before;
        do {
            before = name;
            name = name.replaceFirst("^(add|del|delete|edit|modify|update|my|get|send|save|list)_(?=.)", "");
            name = name.replaceFirst("^(my)?list(?=.)", "");
            name = name.replaceFirst("(?<=.)(_?list|_detail|_details|_info|_xq)$", "");
        } while (!name.equals(before));
        return name;
    }

    static Op op(ApiRequest request, String action) {
        String type = request.param("type") == null ? "" : request.param("type").toLowerCase(Locale.ROOT);
        switch (type) {
            case "add": case "send": case "save": case "insert": case "zero": case "comment":
                return Op.INSERT;
            case "edit": case "modify": case "update":
                return Op.UPDATE;
            case "del": case "delete":
                return Op.DELETE;
            case "details": case "detail": case "selectbyid": case "select_id":
                return Op.DETAIL;
            default:
                break;
        }
        if (action.matches("^(add|send|save|submit|insert)([_A-Z].*)?$")) return Op.INSERT;
        if (action.matches("^(del|delete|remove)([_A-Z].*)?$")) return Op.DELETE;
        if (action.matches("^(edit|modify|update)([_A-Z].*)?$")) return Op.UPDATE;
        if (action.matches(".*_(detail|details|xq)$")) return Op.DETAIL;
        return Op.LIST;
    }

    private static Object parseData(String data) {
        if (data == null || data.trim().isEmpty()) return null;
        try {
            return Json.parse(data.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The fields of the "data" object (values as text, as PHP reads them) and the other parameters. */
    private static Map<String, Object> fields(ApiRequest request, Object data) {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : request.params.entrySet()) {
            if (!NOT_FIELDS.contains(e.getKey())) fields.put(e.getKey(), e.getValue());
        }
        if (data instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) {
                if (NOT_FIELDS.contains(String.valueOf(e.getKey()))) continue;
                Object v = e.getValue();
                fields.put(String.valueOf(e.getKey()), v == null ? ""
                        : v instanceof Map || v instanceof List ? v : text(v));
            }
        }
        return fields;
    }

    private static String text(Object v) {
        if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return String.valueOf(v);
    }

    private static Map<String, Object> insert(ApiStore store, String table, Map<String, Object> fields,
                                              ApiStore.Account caller) {
        Map<String, Object> values = new LinkedHashMap<>(fields);
        values.remove("id");
        if (!values.containsKey("addtime")) {
            values.put("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        }
        if (caller != null) values.put("_owner", caller.username);
        return store.insert(table, values);
    }

    /** Records whose fields equal the sent ones (fields a record lacks do not count); "my" actions only the caller's. */
    private static List<Object> list(ApiStore store, String table, String action, Map<String, Object> filter,
                                     ApiStore.Account caller, ApiRequest request, Object data) {
        List<Object> result = new ArrayList<>();
        boolean own = action.toLowerCase(Locale.ROOT).startsWith("my");
        for (Map<String, Object> record : store.table(table)) {
            if (own && (caller == null || !caller.username.equals(record.get("_owner")))) continue;
            boolean match = true;
            for (Map.Entry<String, Object> e : filter.entrySet()) {
                if (record.containsKey(e.getKey()) && !Objects.equals(string(record.get(e.getKey())), string(e.getValue()))) {
                    match = false;
                    break;
                }
            }
            if (!match) continue;
            Map<String, Object> row = visible(record);
            if ("ad".equals(table) && row.get("pic") != null && !row.containsKey("absPic")) {
                row.put("absPic", request.baseUrl() + row.get("pic"));
            }
            result.add(row);
        }
        int page = number(request.param("page"), data, "page");
        int size = number(request.param("pagesize"), data, "pagesize");
        if (size > 0) {
            int from = Math.max(0, (Math.max(page, 1) - 1) * size);
            result = from >= result.size() ? new ArrayList<>()
                    : new ArrayList<>(result.subList(from, Math.min(result.size(), from + size)));
        }
        return result;
    }

    private static int number(String param, Object data, String key) {
        String v = param;
        if (v == null && data instanceof Map && ((Map<?, ?>) data).get(key) != null) v = text(((Map<?, ?>) data).get(key));
        try {
            return v == null ? 0 : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> findBy(ApiStore store, String table, String key, Object value) {
        if (value == null) return null;
        for (Map<String, Object> record : store.table(table)) {
            if (string(value).equals(string(record.get(key)))) return record;
        }
        return null;
    }

    /** A copy without the stand-in's own bookkeeping fields (those starting with "_"). */
    static Map<String, Object> visible(Map<String, Object> record) {
        Map<String, Object> copy = new LinkedHashMap<>(record);
        for (Iterator<String> it = copy.keySet().iterator(); it.hasNext(); ) {
            if (it.next().startsWith("_")) it.remove();
        }
        return copy;
    }

    private static String string(Object o) {
        return o == null ? null : o instanceof Map || o instanceof List ? Json.write(o) : text(o);
    }
}
