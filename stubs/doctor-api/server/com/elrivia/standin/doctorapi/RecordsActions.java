// Stand-in for the doctor PHP API: the patient-record actions whose answers differ from the general record store.
package com.elrivia.standin.doctorapi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Western (xy_medical_record) and Chinese (zy_medical_record) records: "add" stores the record
 * and answers the new record's id as dataList (the app keeps it as yuanc_id); "selectbyid"
 * answers the record as a one-element list. The unread visit count (unread_visit_doctor) counts
 * the stored visits (table visit_doctor) of the doctor that are not read ("is_read" not "1").
 * A patient file added (patient, operation_fils; the first login's sample file by type zero) gets its number (p_number) and jkb_patient_id,
 * the file's id as the app reads it (a number, by which it also deletes the file). Health exams
 * (jkb.php, table "examination"): the general store keeps what "add_examination" sends (a follow-up carries the
 * first exam's id as pid) and answers its id; "examination_list" lists a patient's (idcard) first exams, a page
 * of "pagesize"; "examination" answers the exam "id" as data and its follow-ups ({id, is_new}) as
 * menu. "contrast" answers the exams of the chain "pid" (the first exam and its follow-ups) of
 * the patient "idcard", whose projects the app compares by name. Sending a report to a patient: the file
 * gets the patient's account (operation_fils, type send), "examination_all" answers the exam "id"
 * with its follow-ups ("fj"), each is kept on the patients' side (ysb.php add_examination, table
 * "examination_sent") and marked sent ("set_already_send": status 1). A patient's case (table "patient_case", as the
 * patient's app sent it; "query_patient_case_item", data: id, patient_id) is answered with the patient's file ("patient")
 * and the doctor's visits for it (table "visit_doctor", by visit_doctor_id). Every other request goes on to the general store.
 */
final class RecordsActions {

    private RecordsActions() {
    }

    static ApiAnswer handle(ApiStore store, ApiRequest request) {
        String action = request.action();
        if (action == null) return null;
        String type = request.param("type");
        switch (action) {
            case "xy_medical_record":
            case "zy_medical_record":
                if ("add".equals(type)) {
                    int before = store.table(action).size();
                    ApiAnswer stored = RecordActions.handle(store, request);
                    if (store.table(action).size() == before) return stored;
                    return answer(Long.parseLong(String.valueOf(last(store, action).get("id"))));
                }
                if ("selectbyid".equals(type)) {
                    Object id = field(request, "id");
                    Map<String, Object> record = store.find(action, id == null ? null : String.valueOf(id));
                    if (record == null) return ApiAnswer.fail(0, "记录不存在");
                    return ApiAnswer.ok(Collections.singletonList(RecordActions.visible(record)));
                }
                return null;
            case "patient":
            case "operation_fils":
                if ("operation_fils".equals(action) && "send".equals(type)) {
                    // the file handed to the patient's health-app account (data: id, jkb_username, jkb_hx_account)
                    Map<String, Object> sent = store.find("patient", String.valueOf(field(request, "id")));
                    if (sent == null) return ApiAnswer.fail(0, "档案不存在");
                    sent.put("jkb_username", field(request, "jkb_username"));
                    sent.put("jkb_hx_account", field(request, "jkb_hx_account"));
                    return ApiAnswer.ok(RecordActions.visible(sent), "发送成功");
                }
                if (!"add".equals(type) && !"zero".equals(type)) return null;
                int count = store.table("patient").size();
                ApiAnswer added = RecordActions.handle(store, request);
                if (store.table("patient").size() == count) return added;
                Map<String, Object> file = last(store, "patient");
                file.put("p_number", String.valueOf(count + 1));
                file.put("jkb_patient_id", file.get("id"));
                return ApiAnswer.ok(RecordActions.visible(file));
            case "examination_list": {
                Object idcard = field(request, "idcard");
                List<Object> exams = new ArrayList<>();
                for (Map<String, Object> exam : store.table("examination")) {
                    boolean first = exam.get("pid") == null || "0".equals(String.valueOf(exam.get("pid")));
                    if (first && String.valueOf(idcard).equals(String.valueOf(exam.get("idcard")))) exams.add(RecordActions.visible(exam));
                }
                int size = number(request.param("pagesize"));
                int from = (Math.max(number(request.param("page")), 1) - 1) * size;
                if (size > 0) exams = from >= exams.size() ? new ArrayList<>() : new ArrayList<>(exams.subList(from, Math.min(exams.size(), from + size)));
                return ApiAnswer.ok(exams);
            }
            case "examination": {
                Object id = field(request, "id");
                Map<String, Object> exam = store.find("examination", id == null ? null : String.valueOf(id));
                if (exam == null) return ApiAnswer.fail(0, "记录不存在");
                List<Object> menu = new ArrayList<>();
                for (Map<String, Object> followUp : store.table("examination")) {
                    if (!String.valueOf(exam.get("id")).equals(String.valueOf(followUp.get("pid")))) continue;
                    Map<String, Object> tab = new LinkedHashMap<>();
                    tab.put("id", followUp.get("id"));
                    tab.put("is_new", followUp.get("is_new"));
                    menu.add(tab);
                }
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("status", 1);
                json.put("code", 200);
                json.put("msg", "操作成功");
                json.put("data", RecordActions.visible(exam));
                json.put("menu", menu);
                return ApiAnswer.json(json);
            }
            case "contrast": {
                // a project compared over an exam's chain (data: idcard, pid the first exam): the first exam and its follow-ups
                String first = String.valueOf(field(request, "pid"));
                List<Object> chain = new ArrayList<>();
                for (Map<String, Object> exam : store.table("examination")) {
                    boolean inChain = first.equals(String.valueOf(exam.get("id"))) || first.equals(String.valueOf(exam.get("pid")));
                    if (inChain && String.valueOf(field(request, "idcard")).equals(String.valueOf(exam.get("idcard")))) chain.add(RecordActions.visible(exam));
                }
                return ApiAnswer.ok(chain);
            }
            case "examination_all": {
                // the exam "id" with its follow-ups ("fj"), to be sent to the patient
                Map<String, Object> exam = store.find("examination", String.valueOf(field(request, "id")));
                if (exam == null) return ApiAnswer.fail(0, "记录不存在");
                Map<String, Object> all = RecordActions.visible(exam);
                List<Object> followUps = new ArrayList<>();
                for (Map<String, Object> followUp : store.table("examination")) {
                    if (String.valueOf(exam.get("id")).equals(String.valueOf(followUp.get("pid")))) followUps.add(RecordActions.visible(followUp));
                }
                all.put("fj", followUps);
                return ApiAnswer.ok(all);
            }
            case "add_examination": {
                // on the patients' side (ysb.php) an exam sent to a patient is kept apart from the doctor's
                if (!"ysb.php".equals(request.script)) return null;
                Map<String, Object> sent = new LinkedHashMap<>(Json.parseObject(request.param("data")));
                return ApiAnswer.ok(RecordActions.visible(store.insert("examination_sent", sent)), "发送成功");
            }
            case "set_already_send": {
                // the exam "id" marked as sent (status 1)
                Map<String, Object> exam = store.find("examination", String.valueOf(field(request, "id")));
                if (exam == null) return ApiAnswer.fail(0, "记录不存在");
                exam.put("status", "1");
                return ApiAnswer.ok(RecordActions.visible(exam));
            }
            case "query_patient_case_item": {
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("status", 1);
                json.put("patient_case", rows(store, "patient_case", "id", field(request, "id")));
                json.put("patient", rows(store, "patient", "id", field(request, "patient_id")));
                json.put("visit_doctor", rows(store, "visit_doctor", "visit_doctor_id", field(request, "id")));
                return ApiAnswer.json(json);
            }
            case "unread_visit_doctor":
                Object doctor = field(request, "doctor_hx_account");
                int unread = 0;
                for (Map<String, Object> visit : store.table("visit_doctor")) {
                    if (doctor != null && !String.valueOf(doctor).equals(String.valueOf(visit.get("doctor_hx_account")))) continue;
                    if (!"1".equals(String.valueOf(visit.get("is_read")))) unread++;
                }
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("status", 1);
                json.put("code", 200);
                json.put("msg", "操作成功");
                json.put("ysbUnreadNum", unread);
                return ApiAnswer.json(json);
            default:
                return null;
        }
    }

    private static int number(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The records of a table whose field equals the value. */
    private static List<Object> rows(ApiStore store, String table, String key, Object value) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> record : store.table(table)) {
            if (String.valueOf(value).equals(String.valueOf(record.get(key)))) rows.add(RecordActions.visible(record));
        }
        return rows;
    }

    private static ApiAnswer answer(long id) {
        return ApiAnswer.ok(id);
    }

    private static Map<String, Object> last(ApiStore store, String table) {
        List<Map<String, Object>> rows = new ArrayList<>(store.table(table));
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    /** A parameter of the request, or a field of its "data" JSON object. */
    private static Object field(ApiRequest request, String name) {
        if (request.param(name) != null) return request.param(name);
        String data = request.param("data");
        if (data == null || data.trim().isEmpty()) return null;
        try {
            Object parsed = Json.parse(data.trim());
            return parsed instanceof Map ? ((Map<?, ?>) parsed).get(name) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
