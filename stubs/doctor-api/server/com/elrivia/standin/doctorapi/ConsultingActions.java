// Stand-in for the doctor PHP API: remote consultations, alliances (groups of doctors with their IM group) and notices.
package com.elrivia.standin.doctorapi;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * Consultations: a doctor sends a consultation to the members of an alliance (or to named
 * doctors); each receiver gets a row (its id is the "rid") that goes 0 waiting, 1 accepted,
 * 2 consulting, 4 evaluated. The sender chooses one accepted expert; a free expert is consulting
 * at once, a charging one only once the order that choosing creates is paid (a test's own
 * DoctorApiServer.markPaid), and the others are marked not chosen. Replies belong to one rid.
 *
 * Alliances: a group has an owner and members and mirrors an IM group of the same id on the
 * in-process IM server (com.hyphenate.chat.EMLocalServer), reached through {@link #setImServer};
 * the IM accounts are the doctor accounts (same name; the password is the account's hx_pwd).
 * Applying to a charging alliance creates an unpaid order, and the owner can admit the applicant
 * only once it is paid. group_authority answers whether the caller may create alliances and in
 * which provinces, as a test's own call granted it.
 */
public final class ConsultingActions {

    /** Calls a static method of the IM server by name; set by the run (see setImServer). */
    private static volatile BiFunction<String, Object[], Object> imServer;

    private ConsultingActions() {
    }

    /**
     * Connects the alliances to an IM server: the function calls the named static method of
     * com.hyphenate.chat.EMLocalServer with the given arguments (registerUser, hasUser,
     * createGroup, addGroupMembers, removeGroupMember, changeGroupOwner). A run whose app classes
     * share this class loader needs none: the server is then found by name.
     */
    public static void setImServer(BiFunction<String, Object[], Object> server) {
        imServer = server;
    }

    static ApiAnswer handle(ApiStore store, ApiRequest request) {
        String action = request.action();
        if (action == null) return null;
        switch (action) {
            // consultations
            case "send_consultation": return sendConsultation(store, request);
            case "listDoctorSheet": return sentList(store, request);
            case "DoctorapplySheetlist": return receivedList(store, request);
            case "meetDetail": return consultationDetail(store, request);
            case "expert_list": return expertList(store, request);
            case "receive_consultation": return answerConsultation(store, request, true);
            case "refuse_consultation": return answerConsultation(store, request, false);
            case "choose_doctor": return chooseDoctor(store, request);
            case "doctor_reply": return reply(store, request);
            case "evaluate_consultation": return evaluate(store, request);
            case "consultation_del": return deleteConsultation(store, request);
            case "advisory_statistical": return advisoryStatistics(store, request);
            // diagnosis cases sent to a chosen doctor (archives.php), with the doctor's payment codes
            case "operation_medical_record": return diagnosisCase(store, request);
            case "operation_fils": return "code".equals(request.param("type")) ? paymentCodes(store, request) : null;
            case "guide_statistical": return guideStatistics(store, request);
            // alliances
            case "group_authority": return groupAuthority(store, request);
            case "add_group": return addGroup(store, request);
            case "listGroup": return listGroups(store, request);
            case "MylistGroup": return myGroups(store, request);
            case "group_detail": return groupDetail(store, request);
            case "user_join_group": return userJoinGroup(store, request);
            case "join_group": return joinGroup(store, request);
            case "apply_list": return applyList(store, request);
            case "group_kicking": return kick(store, request);
            case "transfer_group": return transfer(store, request);
            case "modify_group_info": return modifyGroup(store, request);
            case "member_info": return memberInfo(store, request);
            case "search_member": return searchMembers(store, request, false);
            case "search_z_member": return searchMembers(store, request, true);
            case "get_user_info": return payeeInfo(store, request);
            // notices
            case "get_jion_time": return joinTime(store, request);
            case "add_notice": return addNotice(store, request);
            case "notice_list": return noticeList(store, request);
            case "read_notice": return readNotice(store, request);
            case "del_notice": return deleteNotice(store, request);
            // disease and doctor selection
            case "get_diseases": return diseases(store, request);
            case "select_doctor": return selectDoctors(store, request);
            // prescriptions
            case "send_prescription": return sendPrescription(store, request);
            case "pre_list": return prescriptions(store, request);
            case "prescription": return prescription(store, request);
            case "check_prescription": return checkPrescription(store, request);
            default: return null;
        }
    }

    // consultations --------------------------------------------------------------------------------

    private static ApiAnswer sendConsultation(ApiStore store, ApiRequest request) {
        ApiStore.Account caller = AccountActions.caller(store, request);
        if (caller == null) return ApiAnswer.fail(2, "请先登录");
        String groupId = text(field(request, "group_id"));
        List<String> receivers = names(text(field(request, "receiver")));
        if (receivers.isEmpty()) {
            Map<String, Object> group = group(store, groupId);
            if (group == null) return ApiAnswer.fail(0, "请选择联盟");
            receivers = everyone(store, group);
        }
        receivers.remove(caller.username);
        if (receivers.isEmpty()) return ApiAnswer.fail(0, "没有可以接诊的专家");

        Map<String, Object> values = new LinkedHashMap<>();
        for (String key : Arrays.asList("name", "age", "sex", "address", "disinfo", "requires", "sign", "pic",
                "keyword", "service_fee")) {
            values.put(key, text(field(request, key)));
        }
        values.put("checkinfo", text(field(request, "check")));
        values.put("group_id", groupId);
        values.put("sendid", caller.id);
        values.put("_sender", caller.username);
        values.put("addtime", now());
        Map<String, Object> consultation = store.insert("consultation", values);
        for (String receiver : receivers) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("cid", consultation.get("id"));
            row.put("username", receiver);
            row.put("state", "0");
            row.put("is_choose", "0");
            row.put("is_del", "0");
            row.put("isnew", "1");
            row.put("satisfied", "");
            store.insert("consultation_receive", row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("cid", consultation.get("id"));
        return ApiAnswer.ok(data, "会诊单发送成功");
    }

    /**
     * The consultations the caller sent, with the state of the furthest receiver: all of them, as
     * every caller sends state "0" and picks the states it shows itself (the lists' state filter,
     * the unread counts of the sheets under way).
     */
    private static ApiAnswer sentList(ApiStore store, ApiRequest request) {
        ApiStore.Account caller = AccountActions.caller(store, request);
        if (caller == null) return ApiAnswer.fail(2, "请先登录");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : store.table("consultation")) {
            if (!caller.username.equals(c.get("_sender"))) continue;
            Map<String, Object> row = summary(c);
            String s = sheetState(store, c);
            row.put("state", s);
            row.put("is_del", allRefused(store, c) ? "1" : "0");
            row.put("isnew", hasUnreadReply(store, text(c.get("id")), null, caller.id) ? "1" : "0");
            list.add(row);
        }
        return ApiAnswer.ok(list);
    }

    /** The consultations the caller received, with the completion count and satisfaction rate. */
    private static ApiAnswer receivedList(ApiStore store, ApiRequest request) {
        ApiStore.Account caller = AccountActions.caller(store, request);
        if (caller == null) return ApiAnswer.fail(2, "请先登录");
        List<Object> list = new ArrayList<>();
        int completed = 0;
        int satisfied = 0;
        for (Map<String, Object> r : store.table("consultation_receive")) {
            if (!caller.username.equals(r.get("username"))) continue;
            Map<String, Object> c = store.find("consultation", text(r.get("cid")));
            if (c == null) continue;
            String state = receiverState(store, r);
            if ("4".equals(state)) {
                completed++;
                if ("10".equals(text(r.get("satisfied")))) satisfied++;
            }
            Map<String, Object> row = summary(c);
            row.put("rid", r.get("id"));
            row.put("rstate", state);
            row.put("is_choose", r.get("is_choose"));
            boolean unread = "1".equals(r.get("isnew")) || hasUnreadReply(store, text(c.get("id")), text(r.get("id")), caller.id);
            row.put("isnew", unread ? "1" : "0");
            row.put("isshow", "1".equals(r.get("is_del")) ? "0" : "1");
            list.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("completed", String.valueOf(completed));
        data.put("rate", completed == 0 ? "0" : String.valueOf((double) satisfied / completed));
        return ApiAnswer.ok(data);
    }

    private static ApiAnswer consultationDetail(ApiStore store, ApiRequest request) {
        ApiStore.Account caller = AccountActions.caller(store, request);
        Map<String, Object> c = store.find("consultation", text(field(request, "cid")));
        if (c == null) return ApiAnswer.fail(0, "会诊单不存在");
        Map<String, Object> info = RecordActions.visible(c);
        info.put("state", sheetState(store, c));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("consultation_info", info);
        String rid = text(field(request, "rid"));
        List<Object> replies = new ArrayList<>();
        Map<String, Object> r = rid.isEmpty() ? null : store.find("consultation_receive", rid);
        if (r != null) {
            data.put("doctor_info", expert(store, r));
            if (caller != null && caller.username.equals(r.get("username"))) r.put("isnew", "0");
        }
        for (Map<String, Object> reply : store.table("consultation_reply")) {
            if (!text(c.get("id")).equals(text(reply.get("cid")))) continue;
            if (!rid.isEmpty() && !rid.equals(text(reply.get("rid")))) continue;
            replies.add(RecordActions.visible(reply));
            // what the reader sees is read from now on
            if (caller != null && !caller.id.equals(text(reply.get("mid")))) reply.put("isnew", "0");
        }
        data.put("reply_info", replies);
        return ApiAnswer.ok(data);
    }

    private static ApiAnswer expertList(ApiStore store, ApiRequest request) {
        String cid = text(field(request, "cid"));
        if (store.find("consultation", cid) == null) return ApiAnswer.fail(0, "会诊单不存在");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> r : store.table("consultation_receive")) {
            if (cid.equals(text(r.get("cid"))) && !"1".equals(r.get("is_del"))) list.add(expert(store, r));
        }
        return ApiAnswer.ok(list);
    }

    private static ApiAnswer answerConsultation(ApiStore store, ApiRequest request, boolean accept) {
        ApiStore.Account caller = AccountActions.caller(store, request);
        Map<String, Object> r = store.find("consultation_receive", text(field(request, "rid")));
        if (r == null) return ApiAnswer.fail(0, "会诊单不存在");
        if (caller == null || !caller.username.equals(r.get("username"))) return ApiAnswer.fail(0, "无权操作该会诊单");
        if (!"0".equals(r.get("state")) || "1".equals(r.get("is_del"))) return ApiAnswer.fail(0, "该会诊单已处理");
        if (accept) {
            r.put("state", "1");
        } else {
            r.put("is_del", "1");
        }
        return ApiAnswer.ok(expert(store, r), accept ? "接诊成功" : "已拒绝");
    }

    private static ApiAnswer chooseDoctor(ApiStore store, ApiRequest request) {
        ApiStore.Account caller = AccountActions.caller(store, request);
        String cid = text(field(request, "cid"));
        Map<String, Object> c = store.find("consultation", cid);
        Map<String, Object> chosen = store.find("consultation_receive", text(field(request, "rid")));
        if (c == null || chosen == null || !cid.equals(text(chosen.get("cid")))) return ApiAnswer.fail(0, "会诊单不存在");
        if (caller == null || !caller.username.equals(c.get("_sender"))) return ApiAnswer.fail(0, "无权操作该会诊单");
        if (!"1".equals(chosen.get("state")) || !"0".equals(chosen.get("is_choose"))) {
            return ApiAnswer.fail(0, "该专家不能选择");
        }
        for (Map<String, Object> r : store.table("consultation_receive")) {
            if (cid.equals(text(r.get("cid"))) && r != chosen) r.put("is_choose", "2");
        }
        chosen.put("is_choose", "1");
        Map<String, Object> expert = profile(store, text(chosen.get("username")));
        if ("1".equals(text(expert.get("is_free")))) {
            chosen.put("state", "2");
            return ApiAnswer.ok(expert(store, chosen), "选择成功");
        }
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("order_id", "D" + System.currentTimeMillis() + store.nextId("order_no"));
        order.put("pay_action", "choose_doctor");
        order.put("cid", cid);
        order.put("rid", chosen.get("id"));
        order.put("money", text(expert.get("money")));
        order.put("is_pay", "0");
        order.put("_owner", caller.username);
        order = store.insert("order", order);
        chosen.put("_order", order.get("id"));
        return ApiAnswer.ok(RecordActions.visible(order), "已选择，请扫码付款");
    }

    private static ApiAnswer reply(ApiStore store, ApiRequest request) {
        ApiStore.Account caller = AccountActions.caller(store, request);
        if (caller == null) return ApiAnswer.fail(2, "请先登录");
        String cid = text(field(request, "cid"));
        Map<String, Object> c = store.find("consultation", cid);
        Map<String, Object> r = store.find("consultation_receive", text(field(request, "rid")));
        if (c == null || r == null || !cid.equals(text(r.get("cid")))) return ApiAnswer.fail(0, "会诊单不存在");
        boolean sender = caller.username.equals(c.get("_sender"));
        if (!sender && !caller.username.equals(r.get("username"))) return ApiAnswer.fail(0, "无权回复该会诊单");
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("cid", cid);
        values.put("rid", r.get("id"));
        values.put("mid", caller.id);
        values.put("pic", text(field(request, "pic")));
        values.put("remark", text(field(request, "remark")));
        values.put("sign", text(field(request, "sign")));
        values.put("addtime", now());
        values.put("isnew", "1");
        return ApiAnswer.ok(RecordActions.visible(store.insert("consultation_reply", values)), "回复成功");
    }

    private static ApiAnswer evaluate(ApiStore store, ApiRequest request) {
        ApiStore.Account caller = AccountActions.caller(store, request);
        Map<String, Object> c = store.find("consultation", text(field(request, "cid")));
        Map<String, Object> r = store.find("consultation_receive", text(field(request, "rid")));
        if (c == null || r == null) return ApiAnswer.fail(0, "会诊单不存在");
        if (caller == null || !caller.username.equals(c.get("_sender"))) return ApiAnswer.fail(0, "无权评定该会诊单");
        if (!"2".equals(receiverState(store, r))) return ApiAnswer.fail(0, "会诊尚未开始，不能评定");
        r.put("state", "4");
        r.put("satisfied", text(field(request, "satisfied")));
        r.put("content", text(field(request, "content")));
        return ApiAnswer.ok(expert(store, r), "评定成功");
    }

    private static ApiAnswer deleteConsultation(ApiStore store, ApiRequest request) {
        ApiStore.Account caller = AccountActions.caller(store, request);
        String cid = text(field(request, "cid"));
        Map<String, Object> c = store.find("consultation", cid);
        if (c == null) return ApiAnswer.fail(0, "会诊单不存在");
        if (caller == null || !caller.username.equals(c.get("_sender"))) return ApiAnswer.fail(0, "无权删除该会诊单");
        store.table("consultation").remove(c);
        store.table("consultation_receive").removeIf(r -> cid.equals(text(r.get("cid"))));
        store.table("consultation_reply").removeIf(r -> cid.equals(text(r.get("cid"))));
        return ApiAnswer.ok(null, "删除成功");
    }

    /** The consultations the member (user_id) sent in the alliance in the month (date yyyy-MM). */
    private static ApiAnswer advisoryStatistics(ApiStore store, ApiRequest request) {
        ApiStore.Account member = accountById(store, text(field(request, "user_id")));
        String groupId = text(field(request, "group_id"));
        String date = text(field(request, "date"));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : store.table("consultation")) {
            if (member == null || !member.username.equals(c.get("_sender"))) continue;
            if (!groupId.isEmpty() && !groupId.equals(text(c.get("group_id")))) continue;
            if (!text(c.get("addtime")).startsWith(date)) continue;
            Map<String, Object> row = summary(c);
            row.put("state", sheetState(store, c));
            list.add(row);
        }
        return ApiAnswer.ok(list);
    }

    /** The consultations the member (user_id) guided in the alliance in the month, with the satisfaction rate. */
    private static ApiAnswer guideStatistics(ApiStore store, ApiRequest request) {
        ApiStore.Account member = accountById(store, text(field(request, "user_id")));
        String groupId = text(field(request, "group_id"));
        String date = text(field(request, "date"));
        List<Object> list = new ArrayList<>();
        int evaluated = 0;
        int satisfied = 0;
        for (Map<String, Object> r : store.table("consultation_receive")) {
            if (member == null || !member.username.equals(r.get("username"))) continue;
            Map<String, Object> c = store.find("consultation", text(r.get("cid")));
            if (c == null || (!groupId.isEmpty() && !groupId.equals(text(c.get("group_id"))))) continue;
            if (!text(c.get("addtime")).startsWith(date) || "0".equals(r.get("state")) || "1".equals(r.get("is_del"))) continue;
            Map<String, Object> row = summary(c);
            row.put("rid", r.get("id"));
            row.put("satisfied", text(r.get("satisfied")));
            list.add(row);
            if ("4".equals(r.get("state"))) {
                evaluated++;
                if ("10".equals(text(r.get("satisfied")))) satisfied++;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("count", String.valueOf(list.size()));
        data.put("rate", evaluated == 0 ? "0" : String.valueOf(satisfied * 100 / evaluated));
        return ApiAnswer.ok(data);
    }

    /** State of one receiver: a chosen charging expert is consulting only once the order is paid. */
    private static String receiverState(ApiStore store, Map<String, Object> r) {
        Object orderId = r.get("_order");
        if (orderId != null && "1".equals(r.get("state"))) {
            Map<String, Object> order = store.find("order", text(orderId));
            if (order != null && "1".equals(text(order.get("is_pay")))) r.put("state", "2");
        }
        return text(r.get("state"));
    }

    /** The state of a consultation: that of its chosen expert, else 1 once one accepted, else 0. */
    private static String sheetState(ApiStore store, Map<String, Object> c) {
        String state = "0";
        for (Map<String, Object> r : store.table("consultation_receive")) {
            if (!text(c.get("id")).equals(text(r.get("cid")))) continue;
            String s = receiverState(store, r);
            if ("1".equals(r.get("is_choose"))) return s;
            if ("1".equals(s)) state = "1";
        }
        return state;
    }

    private static boolean allRefused(ApiStore store, Map<String, Object> c) {
        boolean any = false;
        for (Map<String, Object> r : store.table("consultation_receive")) {
            if (!text(c.get("id")).equals(text(r.get("cid")))) continue;
            if (!"1".equals(r.get("is_del"))) return false;
            any = true;
        }
        return any;
    }

    private static boolean hasUnreadReply(ApiStore store, String cid, String rid, String readerId) {
        for (Map<String, Object> reply : store.table("consultation_reply")) {
            if (!cid.equals(text(reply.get("cid")))) continue;
            if (rid != null && !rid.equals(text(reply.get("rid")))) continue;
            if (!readerId.equals(text(reply.get("mid"))) && "1".equals(reply.get("isnew"))) return true;
        }
        return false;
    }

    private static Map<String, Object> summary(Map<String, Object> c) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String key : Arrays.asList("id", "name", "sex", "age", "keyword", "group_id", "addtime")) {
            row.put(key, text(c.get(key)));
        }
        return row;
    }

    /** A receiver as the consultation screens show it: the expert's profile and the row's state. */
    private static Map<String, Object> expert(ApiStore store, Map<String, Object> r) {
        Map<String, Object> row = new LinkedHashMap<>(profile(store, text(r.get("username"))));
        row.put("rid", r.get("id"));
        row.put("cid", r.get("cid"));
        row.put("state", receiverState(store, r));
        row.put("is_choose", r.get("is_choose"));
        row.put("is_del", r.get("is_del"));
        row.put("isnew", r.get("isnew"));
        row.put("satisfied", text(r.get("satisfied")));
        return row;
    }

    // diagnosis cases -----------------------------------------------------------------------------

    /**
     * type consultation stores a case as sent (its id answered; a follow-up keeps its parent's pid
     * and case_fno), consultation_list lists the caller's cases (jkb_username) that have no parent,
     * consultation_details answers a case with its patient file (archives) and its follow-ups (son).
     * Cases carry the chosen doctor's name and their time in seconds as the app reads them.
     */
    private static ApiAnswer diagnosisCase(ApiStore store, ApiRequest request) {
        String type = text(request.param("type"));
        if ("consultation".equals(type)) {
            Map<String, Object> values = new LinkedHashMap<>();
            Map<String, Object> data = Json.parseObject(request.param("data"));
            if (data != null) for (Map.Entry<String, Object> e : data.entrySet()) values.put(e.getKey(), text(e.getValue()));
            values.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
            Map<String, Object> row = store.insert("diagnosis_case", values);
            if (text(row.get("case_fno")).isEmpty()) row.put("case_no", "Z" + row.get("id"));
            return ApiAnswer.ok(caseRow(store, row), "发送成功");
        }
        if ("consultation_list".equals(type)) {
            String owner = text(field(request, "jkb_username"));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> row : store.table("diagnosis_case")) {
                if (owner.equals(text(row.get("jkb_username"))) && text(row.get("pid")).isEmpty()) list.add(caseRow(store, row));
            }
            int page = Math.max(1, number(text(field(request, "page"))));
            int size = number(text(field(request, "pagesize")));
            if (size > 0) {
                int from = (page - 1) * size;
                list = from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
            }
            return ApiAnswer.ok(list);
        }
        if (!"consultation_details".equals(type)) return null;
        String id = text(field(request, "id"));
        Map<String, Object> row = store.find("diagnosis_case", id);
        if (row == null) return ApiAnswer.fail(0, "问诊不存在");
        Map<String, Object> data = caseRow(store, row);
        Map<String, Object> file = store.find("patient", text(row.get("a_id")));
        data.put("archives", file == null ? null : RecordActions.visible(file));
        List<Object> sons = new ArrayList<>();
        for (Map<String, Object> son : store.table("diagnosis_case")) {
            if (id.equals(text(son.get("pid")))) sons.add(caseRow(store, son));
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("status", 1);
        json.put("code", 200);
        json.put("msg", "操作成功");
        json.put("data", data);
        json.put("son", sons);
        return ApiAnswer.json(json);
    }

    /** A case with its patient's name and the chosen doctor as the records list shows them. */
    private static Map<String, Object> caseRow(ApiStore store, Map<String, Object> row) {
        Map<String, Object> data = RecordActions.visible(row);
        Map<String, Object> file = store.find("patient", text(row.get("a_id")));
        data.put("patient_name", file == null ? "" : text(file.get("patient_name")));
        Map<String, Object> doctor = profile(store, text(row.get("ysb_username")));
        data.put("name", doctor.get("realname"));
        data.put("head", doctor.get("head"));
        data.put("company", doctor.get("dwname"));
        data.put("department", doctor.get("ks"));
        data.put("dposition", doctor.get("position"));
        return data;
    }

    /** A doctor's payment codes (PayCodeActivity uploads them), as the case form shows them. */
    private static ApiAnswer paymentCodes(ApiStore store, ApiRequest request) {
        List<String> doctors = names(text(field(request, "ysb_username")));
        if (doctors.isEmpty() || store.account(doctors.get(0)) == null) return ApiAnswer.fail(0, "用户不存在");
        Map<String, Object> profile = profile(store, doctors.get(0));
        Map<String, Object> data = new LinkedHashMap<>();
        for (String key : Arrays.asList("wechat_code", "alipay_code")) data.put(key, profile.get(key));
        return ApiAnswer.ok(data);
    }

    // alliances ------------------------------------------------------------------------------------

    private static final String[] CATE_NAMES = {"县医共体乡医联盟", "省市专病专科联盟", "医院医疗集团", "远程医疗协作网", "药房药店药师联盟"};

    private static ApiAnswer groupAuthority(ApiStore store, ApiRequest request) {
        ApiStore.Account caller = AccountActions.caller(store, request);
        if (caller == null || caller.allianceProvinces == null) return ApiAnswer.fail(0, "没有创建联盟的权限");
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("status", 1);
        json.put("msg", "操作成功");
        json.put("group_province", caller.allianceProvinces);
        return ApiAnswer.json(json);
    }

    private static ApiAnswer addGroup(ApiStore store, ApiRequest request) {
        ApiStore.Account caller = AccountActions.caller(store, request);
        if (caller == null) return ApiAnswer.fail(2, "请先登录");
        String name = text(field(request, "groupname"));
        if (name.isEmpty()) return ApiAnswer.fail(0, "请输入名称");
        String groupId;
        try {
            ensureImUser(caller);
            Object id = im("createGroup", caller.username, name, new ArrayList<String>());
            groupId = id == null ? "G" + store.nextId("im_group") : String.valueOf(id);
        } catch (RuntimeException e) {
            return ApiAnswer.fail(0, "创建群组失败：" + e.getMessage());
        }
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("group_id", groupId);
        for (String key : Arrays.asList("cate_id", "sheng", "shi", "xian", "pic", "groupname", "description", "price")) {
            values.put(key, text(field(request, key)));
        }
        values.put("is_free", "1".equals(text(field(request, "is_free"))) ? "1" : "0");
        values.put("owner", caller.username);
        values.put("addtime", now());
        Map<String, Object> group = store.insert("alliance", values);
        return ApiAnswer.ok(RecordActions.visible(group), "创建成功");
    }

    private static ApiAnswer listGroups(ApiStore store, ApiRequest request) {
        ApiStore.Account caller = AccountActions.caller(store, request);
        String cate = text(field(request, "cate_id"));
        List<Object> groups = new ArrayList<>();
        for (Map<String, Object> g : store.table("alliance")) {
            if (!cate.isEmpty() && !cate.equals(text(g.get("cate_id")))) continue;
            groups.add(groupRow(store, g, caller));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        int index = Math.max(0, Math.min(CATE_NAMES.length - 1, number(cate) - 1));
        data.put("cate_group_desc", CATE_NAMES[index]);
        data.put("cate_keyword", CATE_NAMES[index]);
        data.put("cate_name", Arrays.asList(CATE_NAMES));
        data.put("cate_group_list", groups);
        return ApiAnswer.ok(data);
    }

    private static ApiAnswer myGroups(ApiStore store, ApiRequest request) {
        ApiStore.Account caller = AccountActions.caller(store, request);
        List<Object> groups = new ArrayList<>();
        for (Map<String, Object> g : store.table("alliance")) {
            if (caller != null && isMember(store, g, caller.username)) groups.add(groupRow(store, g, caller));
        }
        return ApiAnswer.ok(groups);
    }

    private static ApiAnswer groupDetail(ApiStore store, ApiRequest request) {
        Map<String, Object> g = group(store, text(field(request, "group_id")));
        if (g == null) return ApiAnswer.fail(0, "联盟不存在");
        Map<String, Object> detail = RecordActions.visible(g);
        for (String key : Arrays.asList("hz", "msz", "fhz", "address", "tel", "fee")) {
            if (!detail.containsKey(key)) detail.put(key, "");
        }
        String keywords = text(field(request, "keywords"));
        List<Object> users = new ArrayList<>();
        for (String member : everyone(store, g)) {
            Map<String, Object> row = profile(store, member);
            if (!keywords.isEmpty() && !text(row.get("realname")).contains(keywords) && !member.contains(keywords)) continue;
            row.put("addtime", joinedAt(store, g, member));
            users.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("group_detail", detail);
        data.put("group_user", users);
        data.put("count", pendingApplications(store, g).size());
        return ApiAnswer.ok(data);
    }

    /**
     * join "0": the caller (or the named account) applies to join; for a charging alliance an
     * unpaid order comes with it. join "1" / "2": the owner admits or refuses an applicant.
     */
    private static ApiAnswer userJoinGroup(ApiStore store, ApiRequest request) {
        ApiStore.Account caller = AccountActions.caller(store, request);
        if (caller == null) return ApiAnswer.fail(2, "请先登录");
        Map<String, Object> g = group(store, text(field(request, "group_id")));
        if (g == null) return ApiAnswer.fail(0, "联盟不存在");
        String join = text(field(request, "join"));
        String applicant = firstName(dataField(request, "username"), dataField(request, "hx_account"));
        if ("0".equals(join)) {
            if (applicant.isEmpty()) applicant = caller.username;
            if (isMember(store, g, applicant)) return ApiAnswer.fail(131, "已经是该联盟会员");
            for (Map<String, Object> a : pendingApplications(store, g)) {
                if (applicant.equals(a.get("username"))) return ApiAnswer.fail(131, "已申请，等待审核");
            }
            Map<String, Object> values = new LinkedHashMap<>();
            values.put("group_id", g.get("group_id"));
            values.put("username", applicant);
            values.put("state", "0");
            values.put("addtime", now());
            if ("1".equals(g.get("is_free"))) {
                Map<String, Object> order = new LinkedHashMap<>();
                order.put("order_id", "D" + System.currentTimeMillis() + store.nextId("order_no"));
                order.put("pay_action", "user_join_group");
                order.put("group_id", g.get("group_id"));
                order.put("money", text(g.get("price")));
                order.put("is_pay", "0");
                order.put("_owner", applicant);
                values.put("_order", store.insert("order", order).get("id"));
            }
            store.insert("alliance_apply", values);
            return ApiAnswer.ok(null, "申请成功，等待审核");
        }
        if (!caller.username.equals(g.get("owner"))) return ApiAnswer.fail(0, "只有群主可以审核");
        Map<String, Object> application = null;
        for (Map<String, Object> a : pendingApplications(store, g)) {
            if (applicant.equals(a.get("username"))) application = a;
        }
        if (application == null) return ApiAnswer.fail(0, "没有该会员的申请");
        if ("2".equals(join)) {
            application.put("state", "2");
            return ApiAnswer.ok(null, "已拒绝");
        }
        Object orderId = application.get("_order");
        if (orderId != null) {
            Map<String, Object> order = store.find("order", text(orderId));
            if (order == null || !"1".equals(text(order.get("is_pay")))) return ApiAnswer.fail(0, "该会员尚未缴纳会费");
        }
        String failure = admit(store, g, Collections.singletonList(applicant));
        if (failure != null) return ApiAnswer.fail(0, failure);
        application.put("state", "1");
        return ApiAnswer.ok(null, "已同意");
    }

    /** The owner adds accounts (username or hx_account, comma separated) to the alliance directly. */
    private static ApiAnswer joinGroup(ApiStore store, ApiRequest request) {
        ApiStore.Account caller = AccountActions.caller(store, request);
        if (caller == null) return ApiAnswer.fail(2, "请先登录");
        Map<String, Object> g = group(store, text(field(request, "group_id")));
        if (g == null) return ApiAnswer.fail(0, "联盟不存在");
        if (!caller.username.equals(g.get("owner"))) return ApiAnswer.fail(0, "只有群主可以添加会员");
        List<String> accounts = names(firstName(dataField(request, "hx_account"), dataField(request, "username")));
        if (accounts.isEmpty()) return ApiAnswer.fail(0, "请选择要添加的会员");
        for (String account : accounts) {
            if (store.account(account) == null) return ApiAnswer.fail(0, "用户不存在：" + account);
        }
        String failure = admit(store, g, accounts);
        if (failure != null) return ApiAnswer.fail(0, failure);
        return ApiAnswer.ok(null, "添加成功");
    }

    private static ApiAnswer applyList(ApiStore store, ApiRequest request) {
        Map<String, Object> g = group(store, text(field(request, "group_id")));
        if (g == null) return ApiAnswer.ok(new ArrayList<>());
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> a : pendingApplications(store, g)) {
            Map<String, Object> row = profile(store, text(a.get("username")));
            row.put("id", a.get("id"));
            list.add(row);
        }
        return ApiAnswer.ok(list);
    }

    /** type "out": the caller leaves; otherwise the owner removes the named members. */
    private static ApiAnswer kick(ApiStore store, ApiRequest request) {
        ApiStore.Account caller = AccountActions.caller(store, request);
        if (caller == null) return ApiAnswer.fail(2, "请先登录");
        Map<String, Object> g = group(store, text(field(request, "group_id")));
        if (g == null) return ApiAnswer.fail(0, "联盟不存在");
        List<String> leaving;
        if ("out".equals(text(field(request, "type")))) {
            if (caller.username.equals(g.get("owner"))) return ApiAnswer.fail(0, "群主不能退出联盟，请先移交管理");
            leaving = Collections.singletonList(caller.username);
        } else {
            if (!caller.username.equals(g.get("owner"))) return ApiAnswer.fail(0, "只有群主可以删除会员");
            leaving = names(firstName(dataField(request, "username"), dataField(request, "hx_account")));
            leaving.remove(caller.username);
        }
        for (String member : leaving) {
            if (!isMember(store, g, member)) continue;
            store.table("alliance_member").removeIf(m -> member.equals(m.get("username")) && sameGroup(g, m));
            try {
                im("removeGroupMember", text(g.get("group_id")), member);
            } catch (RuntimeException e) {
                // the IM group keeps what it had; the alliance is what the app lists
            }
        }
        // the chat screens read this answer's code, the member lists its status
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("status", 1);
        json.put("code", 1);
        json.put("msg", "操作成功");
        return ApiAnswer.json(json);
    }

    private static ApiAnswer transfer(ApiStore store, ApiRequest request) {
        ApiStore.Account caller = AccountActions.caller(store, request);
        Map<String, Object> g = group(store, text(field(request, "group_id")));
        if (g == null) return ApiAnswer.fail(0, "联盟不存在");
        if (caller == null || !caller.username.equals(g.get("owner"))) return ApiAnswer.fail(0, "只有群主可以移交管理");
        String newOwner = firstName(dataField(request, "username"), dataField(request, "hx_account"));
        if (newOwner.equals(caller.username) || !isMember(store, g, newOwner)) return ApiAnswer.fail(0, "只能移交给本联盟会员");
        try {
            im("changeGroupOwner", text(g.get("group_id")), newOwner);
        } catch (RuntimeException e) {
            return ApiAnswer.fail(0, "移交失败：" + e.getMessage());
        }
        store.table("alliance_member").removeIf(m -> newOwner.equals(m.get("username")) && sameGroup(g, m));
        Map<String, Object> member = new LinkedHashMap<>();
        member.put("group_id", g.get("group_id"));
        member.put("username", caller.username);
        member.put("addtime", now());
        store.insert("alliance_member", member);
        g.put("owner", newOwner);
        return ApiAnswer.ok(null, "移交成功");
    }

    private static ApiAnswer modifyGroup(ApiStore store, ApiRequest request) {
        ApiStore.Account caller = AccountActions.caller(store, request);
        Map<String, Object> g = group(store, text(field(request, "group_id")));
        if (g == null) return ApiAnswer.fail(0, "联盟不存在");
        if (caller == null || !caller.username.equals(g.get("owner"))) return ApiAnswer.fail(0, "只有群主可以修改信息");
        for (String key : Arrays.asList("groupname", "description", "pic", "hz", "msz", "fhz", "address", "tel", "fee")) {
            Object value = field(request, key);
            if (value != null) g.put(key, text(value));
        }
        return ApiAnswer.ok(RecordActions.visible(g), "修改成功");
    }

    /** Profiles of the accounts named in uname ('a','b'). */
    private static ApiAnswer memberInfo(ApiStore store, ApiRequest request) {
        List<Object> list = new ArrayList<>();
        for (String name : names(text(field(request, "uname")))) {
            if (store.account(name) != null) list.add(profile(store, name));
        }
        return ApiAnswer.ok(list);
    }

    /**
     * search_member: accounts matching keywords in the field "type" names (username, realname,
     * dwname, ks, area), with is_join for the alliance; search_z_member: the experts of a
     * department (ks) matching keywords, position and level.
     */
    private static ApiAnswer searchMembers(ApiStore store, ApiRequest request, boolean experts) {
        Map<String, Object> g = group(store, text(field(request, "group_id")));
        String keywords = text(field(request, "keywords"));
        String type = text(field(request, "type"));
        List<Object> list = new ArrayList<>();
        for (ApiStore.Account account : store.accounts.values()) {
            Map<String, Object> row = profile(store, account.username);
            if (experts) {
                if (!matches(row, "ks", text(field(request, "ks"))) || !matches(row, "position", text(field(request, "position")))
                        || !matches(row, "level", text(field(request, "level")))) continue;
                if (!keywords.isEmpty() && !text(row.get("realname")).contains(keywords)) continue;
            } else if (!keywords.isEmpty()) {
                String value = "area".equals(type) ? text(row.get("sheng")) + text(row.get("shi")) + text(row.get("address"))
                        : text(row.get(type.isEmpty() ? "username" : type));
                if (!value.contains(keywords)) continue;
            }
            row.put("is_join", g != null && isMember(store, g, account.username) ? "1" : "0");
            list.add(row);
        }
        return ApiAnswer.ok(list);
    }

    /** The payee of an alliance's fee: its owner's name and payment codes (PayPhoto). */
    private static ApiAnswer payeeInfo(ApiStore store, ApiRequest request) {
        String owner = text(field(request, "owner"));
        if (store.account(owner) == null) return ApiAnswer.fail(0, "用户不存在");
        Map<String, Object> profile = profile(store, owner);
        Map<String, Object> data = new LinkedHashMap<>();
        for (String key : Arrays.asList("realname", "wechat_code", "alipay_code")) data.put(key, profile.get(key));
        return ApiAnswer.ok(data);
    }

    /** Adds accounts as members, in the IM group first; null on success, else why it failed. */
    private static String admit(ApiStore store, Map<String, Object> g, List<String> accounts) {
        List<String> joining = new ArrayList<>();
        for (String account : accounts) {
            if (!isMember(store, g, account)) joining.add(account);
        }
        if (joining.isEmpty()) return null;
        try {
            for (String account : joining) ensureImUser(store.account(account));
            im("addGroupMembers", text(g.get("group_id")), joining);
        } catch (RuntimeException e) {
            return "加入群组失败：" + e.getMessage();
        }
        for (String account : joining) {
            Map<String, Object> member = new LinkedHashMap<>();
            member.put("group_id", g.get("group_id"));
            member.put("username", account);
            member.put("addtime", now());
            store.insert("alliance_member", member);
        }
        return null;
    }

    private static Map<String, Object> groupRow(ApiStore store, Map<String, Object> g, ApiStore.Account caller) {
        Map<String, Object> row = RecordActions.visible(g);
        // the columns every alliance has, which the list reads
        for (String key : Arrays.asList("pic", "description", "shi", "price")) {
            if (!row.containsKey(key)) row.put(key, "");
        }
        boolean member = caller != null && isMember(store, g, caller.username);
        boolean applied = false;
        if (caller != null) {
            for (Map<String, Object> a : pendingApplications(store, g)) {
                if (caller.username.equals(a.get("username"))) applied = true;
            }
        }
        row.put("affiliations_count", String.valueOf(everyone(store, g).size()));
        row.put("is_join", member ? "1" : "0");
        row.put("is_apply", applied ? "1" : "0");
        row.put("apply_count", caller != null && caller.username.equals(g.get("owner"))
                ? String.valueOf(pendingApplications(store, g).size()) : "0");
        return row;
    }

    private static Map<String, Object> group(ApiStore store, String groupId) {
        if (groupId == null || groupId.isEmpty()) return null;
        for (Map<String, Object> g : store.table("alliance")) {
            if (groupId.equals(text(g.get("group_id")))) return g;
        }
        return null;
    }

    private static boolean sameGroup(Map<String, Object> g, Map<String, Object> row) {
        return text(g.get("group_id")).equals(text(row.get("group_id")));
    }

    /** The owner, then the members in the order they joined. */
    private static List<String> everyone(ApiStore store, Map<String, Object> g) {
        List<String> all = new ArrayList<>();
        all.add(text(g.get("owner")));
        for (Map<String, Object> m : store.table("alliance_member")) {
            if (sameGroup(g, m) && !all.contains(text(m.get("username")))) all.add(text(m.get("username")));
        }
        return all;
    }

    private static boolean isMember(ApiStore store, Map<String, Object> g, String username) {
        return everyone(store, g).contains(username);
    }

    private static String joinedAt(ApiStore store, Map<String, Object> g, String username) {
        if (username.equals(g.get("owner"))) return text(g.get("addtime"));
        for (Map<String, Object> m : store.table("alliance_member")) {
            if (sameGroup(g, m) && username.equals(m.get("username"))) return text(m.get("addtime"));
        }
        return "";
    }

    private static List<Map<String, Object>> pendingApplications(ApiStore store, Map<String, Object> g) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : store.table("alliance_apply")) {
            if (sameGroup(g, a) && "0".equals(a.get("state"))) list.add(a);
        }
        return list;
    }

    // notices --------------------------------------------------------------------------------------

    private static ApiAnswer joinTime(ApiStore store, ApiRequest request) {
        ApiStore.Account caller = AccountActions.caller(store, request);
        Map<String, Object> g = group(store, text(field(request, "group_id")));
        if (g == null || caller == null) return ApiAnswer.ok("");
        return ApiAnswer.ok(joinedAt(store, g, caller.username));
    }

    private static ApiAnswer addNotice(ApiStore store, ApiRequest request) {
        ApiStore.Account caller = AccountActions.caller(store, request);
        Map<String, Object> g = group(store, text(field(request, "group_id")));
        if (g == null) return ApiAnswer.fail(0, "联盟不存在");
        if (caller == null || !caller.username.equals(g.get("owner"))) return ApiAnswer.fail(0, "只有群主可以发布公告");
        String title = text(field(request, "title"));
        String content = text(field(request, "content"));
        if (title.isEmpty() || content.isEmpty()) return ApiAnswer.fail(0, "请输入公告标题和内容");
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("group_id", g.get("group_id"));
        values.put("title", title);
        values.put("content", content);
        values.put("file", text(field(request, "file")));
        values.put("mid", caller.id);
        values.put("readuser", "");
        values.put("addtime", now());
        return ApiAnswer.ok(RecordActions.visible(store.insert("notice", values)), "发布成功");
    }

    /** The notices of the alliance, newest first. */
    private static ApiAnswer noticeList(ApiStore store, ApiRequest request) {
        String groupId = text(field(request, "group_id"));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> n : store.table("notice")) {
            if (groupId.equals(text(n.get("group_id")))) list.add(0, RecordActions.visible(n));
        }
        return ApiAnswer.ok(list);
    }

    /** One notice with its author's name; the reader is added to readuser. */
    private static ApiAnswer readNotice(ApiStore store, ApiRequest request) {
        ApiStore.Account caller = AccountActions.caller(store, request);
        Map<String, Object> n = store.find("notice", text(field(request, "nid")));
        if (n == null) return ApiAnswer.fail(0, "公告不存在");
        Map<String, Object> row = RecordActions.visible(n);
        ApiStore.Account author = accountById(store, text(n.get("mid")));
        row.put("realname", author == null ? "" : text(profile(store, author.username).get("realname")));
        if (caller != null && !names(text(n.get("readuser"))).contains(caller.id)) {
            String readers = text(n.get("readuser"));
            n.put("readuser", readers.isEmpty() ? caller.id : readers + "," + caller.id);
        }
        return ApiAnswer.ok(row);
    }

    private static ApiAnswer deleteNotice(ApiStore store, ApiRequest request) {
        ApiStore.Account caller = AccountActions.caller(store, request);
        Map<String, Object> n = store.find("notice", text(field(request, "id")));
        if (n == null) return ApiAnswer.fail(0, "公告不存在");
        Map<String, Object> g = group(store, text(n.get("group_id")));
        if (caller == null || g == null || !caller.username.equals(g.get("owner"))) return ApiAnswer.fail(0, "只有群主可以删除公告");
        store.table("notice").remove(n);
        return ApiAnswer.ok(null, "删除成功");
    }

    // disease and doctor selection -----------------------------------------------------------------

    /**
     * type 1: the disease categories (table disease_category: id, dname, orderid, pt); type 2: the
     * diseases of category id (table disease: id, pid, name, type, px, is_cj, pt); type 3: the
     * diseases whose name holds the keywords. The backend's own content: tests store it with
     * DoctorApiServer.insert.
     */
    private static ApiAnswer diseases(ApiStore store, ApiRequest request) {
        String type = text(field(request, "type"));
        List<Object> list = new ArrayList<>();
        if ("1".equals(type)) {
            for (Map<String, Object> category : store.table("disease_category")) list.add(RecordActions.visible(category));
            return ApiAnswer.ok(list);
        }
        String id = text(field(request, "id"));
        String keywords = text(field(request, "keywords"));
        for (Map<String, Object> disease : store.table("disease")) {
            boolean match = "3".equals(type) ? !keywords.isEmpty() && text(disease.get("name")).contains(keywords)
                    : id.equals(text(disease.get("pid")));
            if (match) list.add(RecordActions.visible(disease));
        }
        return ApiAnswer.ok(list);
    }

    private static final String[][] PRICE_RANGES = {{"1", "10", "30"}, {"2", "31", "50"}, {"3", "51", "100"}, {"4", "101", null}};

    /** The doctors of a department (ks), narrowed by city (shi), position code, price range code and name. */
    private static ApiAnswer selectDoctors(ApiStore store, ApiRequest request) {
        String department = text(field(request, "department"));
        String city = text(field(request, "city"));
        String position = text(field(request, "position"));
        String price = text(field(request, "price"));
        String name = text(field(request, "realname"));
        List<Object> list = new ArrayList<>();
        for (ApiStore.Account account : store.accounts.values()) {
            Map<String, Object> row = profile(store, account.username);
            if (!matches(row, "ks", department) || !matches(row, "shi", city) || !matches(row, "position", position)) continue;
            if (!name.isEmpty() && !text(row.get("realname")).contains(name)) continue;
            if (!price.isEmpty() && !inRange(text(row.get("price")), price)) continue;
            list.add(row);
        }
        int page = Math.max(1, number(text(field(request, "page"))));
        int size = number(text(field(request, "pagesize")));
        if (size > 0) {
            int from = (page - 1) * size;
            list = from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
        }
        return ApiAnswer.ok(list);
    }

    private static boolean inRange(String price, String code) {
        for (String[] range : PRICE_RANGES) {
            if (!range[0].equals(code)) continue;
            int value = number(price);
            return value >= number(range[1]) && (range[2] == null || value <= number(range[2]));
        }
        return false;
    }

    // prescriptions -------------------------------------------------------------------------------

    /**
     * A doctor sends a prescription to a pharmacist (r_username), who passes (status 1) or refuses
     * (status 2, with the reason in remark) it. Records carry the field names the app's
     * RecipeRecordBean reads.
     */
    private static ApiAnswer sendPrescription(ApiStore store, ApiRequest request) {
        ApiStore.Account caller = AccountActions.caller(store, request);
        if (caller == null) return ApiAnswer.fail(2, "请先登录");
        String receiver = text(field(request, "r_username"));
        if (store.account(receiver) == null) return ApiAnswer.fail(0, "接收人不存在");
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("number", "");
        values.put("name", text(field(request, "name")));
        values.put("sex", text(field(request, "sex")));
        values.put("age", text(field(request, "age")));
        values.put("diagnose", text(field(request, "zd")));
        values.put("adminOffice", text(field(request, "ks")));
        values.put("allergy", text(field(request, "gms")));
        values.put("content", text(field(request, "content")));
        values.put("sendUser", caller.username);
        values.put("sendHx", "");
        values.put("sendSign", text(field(request, "s_sign")));
        values.put("sendTime", now());
        values.put("receiveUser", receiver);
        values.put("receiveSign", "");
        values.put("receiveTime", "");
        values.put("status", 0);
        values.put("statusDesc", "待审核");
        values.put("remark", "");
        Map<String, Object> record = store.insert("prescription", values);
        record.put("number", String.format(Locale.ROOT, "CF%06d", number(text(record.get("id")))));
        return ApiAnswer.ok(RecordActions.visible(record), "发送成功");
    }

    /** type 1: the prescriptions the caller sent; 2: those sent to the caller; with the count and the unchecked count. */
    private static ApiAnswer prescriptions(ApiStore store, ApiRequest request) {
        ApiStore.Account caller = AccountActions.caller(store, request);
        if (caller == null) return ApiAnswer.fail(2, "请先登录");
        String key = "2".equals(text(field(request, "type"))) ? "receiveUser" : "sendUser";
        List<Object> list = new ArrayList<>();
        int unchecked = 0;
        for (Map<String, Object> record : store.table("prescription")) {
            if (!caller.username.equals(record.get(key))) continue;
            list.add(0, RecordActions.visible(record));
            if ("0".equals(text(record.get("status")))) unchecked++;
        }
        int total = list.size();
        int page = Math.max(1, number(text(field(request, "page"))));
        int size = number(text(field(request, "pagesize")));
        if (size > 0) {
            int from = (page - 1) * size;
            list = from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("status", 1);
        json.put("code", 200);
        json.put("msg", "操作成功");
        json.put("dataList", list);
        json.put("data", list);
        json.put("total", Collections.singletonMap("zs", total));
        json.put("wcl", Collections.singletonMap("sum", unchecked));
        return ApiAnswer.json(json);
    }

    private static ApiAnswer prescription(ApiStore store, ApiRequest request) {
        Map<String, Object> record = store.find("prescription", text(field(request, "id")));
        if (record == null) return ApiAnswer.fail(0, "处方不存在");
        return ApiAnswer.ok(RecordActions.visible(record));
    }

    private static ApiAnswer checkPrescription(ApiStore store, ApiRequest request) {
        ApiStore.Account caller = AccountActions.caller(store, request);
        Map<String, Object> record = store.find("prescription", text(field(request, "id")));
        if (record == null) return ApiAnswer.fail(0, "处方不存在");
        if (caller == null || !caller.username.equals(record.get("receiveUser"))) return ApiAnswer.fail(0, "无权审核该处方");
        if (!"0".equals(text(record.get("status")))) return ApiAnswer.fail(0, "该处方已审核");
        String status = text(field(request, "status"));
        if (!"1".equals(status) && !"2".equals(status)) return ApiAnswer.fail(0, "审核结果不正确");
        record.put("status", number(status));
        record.put("statusDesc", "1".equals(status) ? "审核通过" : "审核未通过");
        record.put("receiveSign", text(field(request, "r_sign")));
        record.put("receiveTime", now());
        record.put("remark", text(field(request, "remark")));
        return ApiAnswer.ok(RecordActions.visible(record), "审核成功");
    }

    // accounts -------------------------------------------------------------------------------------

    private static final String[] PROFILE_FIELDS = {"realname", "head", "sex", "birth", "mobile", "dwname", "ks", "sc",
            "position", "position_level_name", "level", "address", "sheng", "shi", "qq", "weixin", "wechat_code",
            "alipay_code", "is_free", "money", "price", "contact_way", "consultation_time", "wz_time"};

    /** An account as the member lists show it; fields the profile lacks are empty. */
    private static Map<String, Object> profile(ApiStore store, String username) {
        ApiStore.Account account = store.account(username);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", account == null ? "" : account.id);
        row.put("username", username);
        row.put("hx_account", username);
        for (String key : PROFILE_FIELDS) {
            Object value = account == null ? null : account.profile.get(key);
            row.put(key, value == null ? "" : text(value));
        }
        row.put("t", 2);
        row.put("online", "0");
        row.put("count", "0");
        row.put("rate", "0");
        return row;
    }

    private static ApiStore.Account accountById(ApiStore store, String id) {
        for (ApiStore.Account account : store.accounts.values()) {
            if (account.id.equals(id)) return account;
        }
        return null;
    }

    // the IM server --------------------------------------------------------------------------------

    /** The IM account of a doctor is its own name with its IM password (hx_pwd); registers it when missing. */
    static void ensureImUser(ApiStore.Account account) {
        if (account == null) return;
        Object has = im("hasUser", account.username);
        if (Boolean.FALSE.equals(has)) im("registerUser", account.username, account.imPassword);
    }

    /** Calls the IM server; null when there is none. A failure of the server comes back as a RuntimeException. */
    private static Object im(String method, Object... args) {
        BiFunction<String, Object[], Object> server = imServer;
        if (server == null) server = localImServer();
        if (server == null) return null;
        return server.apply(method, args);
    }

    private static BiFunction<String, Object[], Object> localImServer() {
        final Class<?> type;
        try {
            type = Class.forName("com.hyphenate.chat.EMLocalServer");
        } catch (ClassNotFoundException e) {
            return null;
        }
        return (name, args) -> {
            for (Method m : type.getMethods()) {
                if (!m.getName().equals(name) || m.getParameterCount() != args.length) continue;
                try {
                    return m.invoke(null, args);
                } catch (ReflectiveOperationException e) {
                    Throwable cause = e.getCause() == null ? e : e.getCause();
                    throw new IllegalStateException(cause.getMessage(), cause);
                }
            }
            throw new IllegalArgumentException("EMLocalServer has no " + name);
        };
    }

    // request fields -------------------------------------------------------------------------------

    /** A field of the request's "data" JSON object, or else its parameter of that name. */
    private static Object field(ApiRequest request, String name) {
        Object value = dataField(request, name);
        return value != null ? value : request.param(name);
    }

    /** A field of the "data" JSON object only (its username / hx_account name the account acted on). */
    private static Object dataField(ApiRequest request, String name) {
        Map<String, Object> data = Json.parseObject(request.param("data"));
        return data == null ? null : data.get(name);
    }

    private static String firstName(Object... values) {
        for (Object value : values) {
            if (value != null && !text(value).isEmpty()) return text(value);
        }
        return "";
    }

    /** The names of a list such as "a,b" or "'a','b'". */
    private static List<String> names(String list) {
        List<String> names = new ArrayList<>();
        for (String part : list.split(",")) {
            String name = part.trim().replace("'", "");
            if (!name.isEmpty() && !names.contains(name)) names.add(name);
        }
        return names;
    }

    private static boolean matches(Map<String, Object> row, String key, String wanted) {
        return wanted.isEmpty() || wanted.equals(text(row.get(key)));
    }

    private static String text(Object value) {
        if (value == null) return "";
        if (value instanceof Double && ((Double) value) == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return String.valueOf(value);
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
