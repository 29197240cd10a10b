// Stand-in for the doctor PHP API: the doctor's balance, bank cards and withdrawals.
package com.elrivia.standin.doctorapi;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Exams: categories (table "exam_category": id, pid, dirname, pic, sum, orderid, test_type,
 * stoptime, ...) and papers (table "exam_paper": id, pid, dirname, synopsis, duration, score,
 * orderid, test_type, stoptime and "item", the topic types with their topics) are the backend's
 * own content. "get_exam_type" lists the categories under the category "id" (type 1: its papers,
 * each with the asker's highest and latest grade, "zgcj" and "zhcj"); "get_exam_jj" answers a
 * paper. The app marks a paper itself and sends the grade ("achievement"), which is kept in
 * "achievement" and answered by "get_achievement" and, per paper, "get_achievement_list".
 *
 * Referrals: a doctor's sent referral (kept in "referral_sent": pname, ptel, product_name,
 * buy_num, kh_username the sender, ref_username the referrer, state 1 open / 2 bought / 3 not
 * bought, ...) is copied to the referrer's received list ("referral_received", s_id the sent
 * one). "buy_jkb_s_list" / "buy_jkb_r_list" answer the sender's / the referrer's records,
 * filtered by state, client name and time (start_time..end_time, seconds); "update_r_state" /
 * "update_s_state" set the state of a received ("id") / sent ("s_id") record.
 *
 * Exam centres (table "exam_center": name, username, center_number) are made by "add_center";
 * "get_center" answers the user's centre with the papers released there (table "exam_release"),
 * or data false when the user has none.
 *
 * The balance is the account's profile field "balance" (a test sets it with setProfile); its log
 * is the table "balance_log" (records of the account: "_owner"). Banks (table "bank": id, name,
 * logo) are the backend's own content. A doctor's cards are kept in "bank_card". A withdrawal
 * ("balance") takes the money from the balance at once and logs it as in progress (type "4",
 * status "0"); it is refused when the card is not the caller's or the money is more than the
 * balance.
 *
 * Buy-medicine requests (table "buy_request": id, category, addtime in seconds, is_new) are the
 * backend's own content: "buy_jkb_s_unread" counts those of the "category" that came in after
 * "time", "buy_jkb_s_read" marks the requests "ids" as no longer new.
 *
 * The points log is the table "integral_log" (records of the account: "_owner"; type 6 top-ups,
 * 1 gifts, ...): "integral_log" answers the caller's records of the type asked for, newest first,
 * a page of "pagesize".
 *
 * Famous doctors, hospitals, departments and drugs (tables "famous_mingyi", "famous_mingyuan",
 * "famous_mingke", "famous_mingyao": id, title, pic, hx_account, did the disease, shi the city)
 * are the backend's own content: "famous_list" answers those of the disease "did" in the city "shi".
 *
 * "show_recommend" answers the health information entry "id" (table "recommend") with its
 * appointment details (t1 the hospital, t2 the experts, t3 the official account, t4 the payment
 * code, gzhpic and ewmpic their pictures), which the backend fills in.
 *
 * "changepwd" gives the caller the password data.newpwd.
 *
 * Suggestions: "notebook" keeps the caller's suggestion (table "notebook", records of the account:
 * "_owner") with an empty reply and reply_time, which the backend fills in; "notebook_list"
 * answers the caller's suggestions under "dataList". "updateinformation" sets fields of the caller's
 * profile (data: mobile). Senddx.php, the SMS gateway, texts a new code to "mobile" (table "sms")
 * and answers it with the mobile, as the app compares what the user types with it.
 *
 * A membership or renewal order ("pay": data with type_id, paytype 1 WeChat or 2 Alipay) is kept
 * in "order" unpaid (is_pay "0") until a test calls DoctorApiServer.markPaid; for WeChat the
 * answer holds the prepay fields the app hands to the WeChat SDK, for Alipay the order string.
 *
 * Health products (ui.productswhichis): a doctor may sell goods when the backend made him a
 * supplier (table "goods_supplier", the backend's own: username the doctor, goods_province the
 * provinces he may sell in, and the supplier's fields id, supplier_name, hx_account, ...), which
 * "goods_authority" answers. "product" keeps the supplier's products (data type 1 adds, or changes
 * the one "id"; 2 lists those of "supplier_id"; 3 deletes "id"); "goods" keeps his goods on sale
 * (type 1 adds one for review, status "1", or changes "id"; 2 lists those of "supplier_id" with
 * the "status" asked for, 2 on sale, 1 in review, 3 refused, which the backend decides; 3 deletes
 * "id"; 4 answers the categories of the "province", table "goods_category", the backend's own:
 * pid "0" the first level, each with its children in "son"; 5 counts his goods per status).
 * "my_order" answers the supplier's sales orders (table "sales_order", the backend's own: orders
 * that buyers placed, with supplier_id, order_status, order_number, total, order_time, g_id):
 * type 1 counts them per state, type 2 lists those of an "order_status", of the goods "g_id" and
 * between "start" and "end", with the totals. "kd" ships the order "id" with the carrier
 * "express_company" and number "express_number" (sent at "express_time", seconds): it then awaits
 * receipt ("待收货", the shipped tab).
 *
 * A search of the patient files (archives.php "operation_fils", type "sel", data.keywords) answers
 * the files of data.ysb_username whose number, name, address or mobile holds the keywords.
 */
final class OtherActions {

    private OtherActions() {
    }

    static ApiAnswer handle(ApiStore store, ApiRequest request) {
        if ("Senddx.php".equals(request.script)) {
            // the SMS gateway: a new code is texted to "mobile" (kept in "sms") and handed back as the app expects
            Map<String, Object> sms = new LinkedHashMap<>();
            sms.put("mobile", string(request.param("mobile")));
            sms.put("code", String.format(Locale.ROOT, "%06d", new java.util.Random().nextInt(1000000)));
            sms.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
            return ApiAnswer.ok(RecordActions.visible(store.insert("sms", sms)), "发送成功");
        }
        if ("Reg.php".equals(request.script)) {
            // registration (RegistrationFeeActivity): the code texted to the mobile signs up a new,
            // not yet activated account with its IM account; its number and password are handed back
            Map<String, Object> form = data(request);
            boolean texted = false;
            for (Map<String, Object> sms : store.table("sms")) {
                texted |= string(form.get("mobile")).equals(sms.get("mobile")) && string(form.get("code")).equals(sms.get("code"));
            }
            if (!texted) return ApiAnswer.fail(0, "验证码错误");
            String password = String.format(Locale.ROOT, "%06d", new java.util.Random().nextInt(1000000));
            ApiStore.Account account = store.addAccount("ysb" + (100000 + store.table("reg").size() + 1), password);
            account.profile.putAll(form);
            ConsultingActions.ensureImUser(account);
            Map<String, Object> reg = new LinkedHashMap<>(form);
            reg.put("username", account.username);
            store.insert("reg", reg);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("username", account.username);
            answer.put("pwd", password);
            return ApiAnswer.ok(answer, "注册成功");
        }
        String action = request.action();
        if (action == null) return null;
        switch (action) {
            case "balance_log": return balanceLog(store, request);
            case "bank": return ApiAnswer.ok(visible(store.table("bank")));
            case "my_bank": return myBank(store, request);
            case "txinfo": return withdrawalInfo(store, request);
            case "balance": return withdraw(store, request);
            case "get_exam_type": return examTypes(store, request);
            case "get_exam_jj": {
                Map<String, Object> paper = store.find("exam_paper", string(data(request).get("id")));
                if (paper == null) return ApiAnswer.fail(0, "试卷不存在");
                return ApiAnswer.ok(RecordActions.visible(paper));
            }
            case "achievement": return addGrade(store, request);
            case "get_achievement": {
                Map<String, Object> grade = store.find("achievement", string(data(request).get("id")));
                if (grade == null) return ApiAnswer.fail(0, "成绩不存在");
                return ApiAnswer.ok(RecordActions.visible(grade));
            }
            case "get_achievement_list": return gradeLists(store, request);
            case "pay": return membershipOrder(store, request);
            case "famous_list": {
                // the famous doctors, hospitals, departments and drugs for the disease "did" in the city "shi"
                Map<String, Object> famous = new LinkedHashMap<>();
                for (String kind : new String[] {"mingyi", "mingyuan", "mingke", "mingyao"}) {
                    List<Object> found = new ArrayList<>();
                    for (Map<String, Object> record : store.table("famous_" + kind)) {
                        if (string(record.get("did")).equals(request.param("did"))
                                && string(record.get("shi")).equals(request.param("shi"))) {
                            found.add(RecordActions.visible(record));
                        }
                    }
                    famous.put(kind, found);
                }
                return ApiAnswer.ok(famous);
            }
            case "show_recommend": {
                // an entry of the health information ("recommend", id) with its booking details t1..t4, gzhpic, ewmpic
                Map<String, Object> entry = store.find("recommend", request.param("id"));
                return entry == null ? ApiAnswer.fail(0, "信息不存在") : ApiAnswer.ok(RecordActions.visible(entry));
            }
            case "operation_fils": {
                // a search of the doctor's patient files (archives.php sel with data.keywords): those of
                // "ysb_username" whose number, name, address or mobile holds the keywords, a page of "pagesize"
                Map<String, Object> search = data(request);
                String keywords = string(search.get("keywords"));
                if (!"sel".equals(request.param("type")) || keywords.isEmpty()) return null;
                List<Object> found = new ArrayList<>();
                for (Map<String, Object> file : store.table("patient")) {
                    if (!string(search.get("ysb_username")).equals(string(file.get("ysb_username")))) continue;
                    if ((string(file.get("p_number")) + "\n" + string(file.get("patient_name")) + "\n" + string(file.get("address"))
                            + "\n" + string(file.get("mobile"))).contains(keywords)) found.add(RecordActions.visible(file));
                }
                int size = number(string(search.get("pagesize")), found.size());
                int from = (Math.max(number(string(search.get("page")), 1), 1) - 1) * size;
                return ApiAnswer.ok(from >= found.size() ? new ArrayList<>() : new ArrayList<>(found.subList(from, Math.min(found.size(), from + size))));
            }
            case "changepwd": {
                // the caller (username with the old pwd) gets the password data.newpwd
                ApiStore.Account caller = AccountActions.caller(store, request);
                if (caller == null) return ApiAnswer.fail(0, "原密码错误");
                caller.password = string(data(request).get("newpwd"));
                return ApiAnswer.ok(new LinkedHashMap<>(), "修改成功");
            }
            case "buy_jkb_s_record": return referral(store, request, "referral_sent");
            case "buy_jkb_r_record": return referral(store, request, "referral_received");
            case "buy_jkb_s_list": return referrals(store, request, "referral_sent", "kh_username");
            case "buy_jkb_r_list": return referrals(store, request, "referral_received", "ref_username");
            case "update_r_state": return referralState(store, request, "referral_received", "id");
            case "update_s_state": return referralState(store, request, "referral_sent", "s_id");
            case "add_center": {
                // a new exam centre (data: name, username, center_number), or a rename when data has the id
                Map<String, Object> fields = new LinkedHashMap<>(data(request));
                Map<String, Object> center = store.find("exam_center", string(fields.remove("id")));
                if (center != null) {
                    center.put("name", fields.get("name"));
                    return ApiAnswer.ok(RecordActions.visible(center), "修改成功");
                }
                fields.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
                return ApiAnswer.ok(RecordActions.visible(store.insert("exam_center", fields)), "创建成功");
            }
            case "get_center": {
                // the centre the user made, with its released papers ("exam_release": center_number, ...)
                String username = string(data(request).get("username"));
                for (Map<String, Object> center : store.table("exam_center")) {
                    if (!username.equals(string(center.get("username")))) continue;
                    Map<String, Object> found = RecordActions.visible(center);
                    List<Object> papers = new ArrayList<>();
                    for (Map<String, Object> release : store.table("exam_release")) {
                        if (string(center.get("center_number")).equals(string(release.get("center_number")))) papers.add(RecordActions.visible(release));
                    }
                    found.put("list", papers);
                    found.put("pnum", "0");
                    return ApiAnswer.ok(found);
                }
                Map<String, Object> none = new LinkedHashMap<>();
                none.put("status", 1);
                none.put("msg", "还没有考试中心");
                none.put("data", false);
                return ApiAnswer.json(none);
            }
            // exam manager: the papers a centre may release, and a released exam
            case "get_xc_list": {
                // the papers (data: center_number), each with fb, how often this centre released it
                String number = string(data(request).get("center_number"));
                List<Object> papers = new ArrayList<>();
                for (Map<String, Object> paper : store.table("exam_paper")) {
                    Map<String, Object> item = RecordActions.visible(paper);
                    int fb = 0;
                    for (Map<String, Object> release : store.table("exam_release")) {
                        if (number.equals(string(release.get("center_number"))) && string(paper.get("id")).equals(string(release.get("eid")))) fb++;
                    }
                    item.put("fb", fb);
                    papers.add(item);
                }
                return ApiAnswer.ok(papers);
            }
            case "fb_exam": {
                // a released exam (data: username, title, eid, cid, center_number, jj, stoptime), or a change when data has its id
                Map<String, Object> fields = new LinkedHashMap<>(data(request));
                Map<String, Object> release = store.find("exam_release", string(fields.remove("id")));
                if (release != null) {
                    release.putAll(fields);
                    return ApiAnswer.ok(RecordActions.visible(release), "修改成功");
                }
                fields.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
                return ApiAnswer.ok(RecordActions.visible(store.insert("exam_release", fields)), "发布成功");
            }
            // exam centre members: a doctor joins a centre by its number; its manager lists and removes them
            case "join_center": {
                // a member (data: username, head, name, tel, work_unit, address, center_number), cid the centre's id
                Map<String, Object> fields = new LinkedHashMap<>(data(request));
                for (Map<String, Object> center : store.table("exam_center")) {
                    if (string(center.get("center_number")).equals(string(fields.get("center_number")))) fields.put("cid", center.get("id"));
                }
                if (fields.get("cid") == null) return ApiAnswer.fail(0, "考试中心不存在");
                fields.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
                return ApiAnswer.ok(RecordActions.visible(store.insert("exam_center_member", fields)), "加入成功");
            }
            case "get_center_member": {
                String cid = string(data(request).get("cid"));
                List<Object> members = new ArrayList<>();
                for (Map<String, Object> member : store.table("exam_center_member")) {
                    if (cid.equals(string(member.get("cid")))) members.add(RecordActions.visible(member));
                }
                return ApiAnswer.ok(members);
            }
            case "del_center_member": {
                Map<String, Object> data = data(request);
                store.table("exam_center_member").removeIf(member -> string(data.get("username")).equals(string(member.get("username")))
                        && string(data.get("center_number")).equals(string(member.get("center_number"))));
                return ApiAnswer.ok(null, "删除成功");
            }
            // the grades of a centre's released exam: s4-records
            case "get_center_score_list": return centreGrades(store, data(request));
            case "get_my_center": return memberCentre(store, string(data(request).get("username")));
            case "notebook": {
                // the caller's suggestion (data: content, realname, tel, address), not yet replied to
                ApiStore.Account caller = AccountActions.caller(store, request);
                if (caller == null) return ApiAnswer.fail(0, "请先登录");
                Map<String, Object> fields = new LinkedHashMap<>(data(request));
                fields.put("reply", "");
                fields.put("reply_time", "");
                fields.put("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
                fields.put("_owner", caller.username);
                return ApiAnswer.ok(RecordActions.visible(store.insert("notebook", fields)), "提交成功");
            }
            case "notebook_list": {
                // the caller's suggestions with the backend's replies, under "dataList"
                ApiStore.Account caller = AccountActions.caller(store, request);
                if (caller == null) return ApiAnswer.fail(0, "请先登录");
                return ApiAnswer.ok(visible(owned(store, "notebook", caller)));
            }
            case "updateinformation": {
                // the caller's profile takes the fields sent (data: mobile, ...)
                ApiStore.Account caller = AccountActions.caller(store, request);
                if (caller == null) return ApiAnswer.fail(0, "请先登录");
                caller.profile.putAll(data(request));
                return ApiAnswer.ok(AccountActions.userRecord(caller), "修改成功");
            }
            case "integral_log": return pointsLog(store, request);
            case "money_log": {
                // the caller's payments (table "money_log": remark, addtime, money), newest first
                ApiStore.Account caller = AccountActions.caller(store, request);
                if (caller == null) return ApiAnswer.fail(0, "请先登录");
                List<Map<String, Object>> mine = owned(store, "money_log", caller);
                Collections.reverse(mine);
                return ApiAnswer.ok(visible(mine));
            }
            case "buy_jkb_s_unread": {
                // requests of the category that came in after the list was last read ("time", seconds)
                long since = number(request.param("time"), 0);
                int count = 0;
                for (Map<String, Object> row : store.table("buy_request")) {
                    if (string(request.param("category")).equals(string(row.get("category")))
                            && number(string(row.get("addtime")), 0) > since) count++;
                }
                return ApiAnswer.ok(String.valueOf(count));
            }
            case "buy_jkb_s_read": {
                List<String> ids = java.util.Arrays.asList(string(request.param("ids")).split(","));
                for (Map<String, Object> row : store.table("buy_request")) {
                    if (ids.contains(string(row.get("id")))) row.put("is_new", "0");
                }
                return ApiAnswer.ok(null);
            }
            case "goods_authority": {
                ApiStore.Account caller = AccountActions.caller(store, request);
                for (Map<String, Object> row : store.table("goods_supplier")) {
                    if (caller == null || !caller.username.equals(string(row.get("username")))) continue;
                    Map<String, Object> json = new LinkedHashMap<>();
                    json.put("status", 1);
                    json.put("msg", "操作成功");
                    json.put("goods_province", row.get("goods_province"));
                    json.put("supplier", RecordActions.visible(row));
                    return ApiAnswer.json(json);
                }
                return ApiAnswer.fail(0, "没有添加商品的权限");
            }
            case "goods": return goods(store, request);
            case "product": return supplierRecords(store, request, data(request), "supplier_product", "提交成功");
            case "my_order": return salesOrders(store, request);
            case "kd": {
                // the supplier ships the order "id": its carrier and number are kept, it awaits receipt
                Map<String, Object> data = data(request);
                Map<String, Object> order = store.find("sales_order", string(data.get("id")));
                if (order == null) return ApiAnswer.fail(0, "订单不存在");
                order.put("express_company", data.get("express_company"));
                order.put("express_number", data.get("express_number"));
                order.put("express_time", String.valueOf(System.currentTimeMillis() / 1000));
                order.put("order_status", "待收货");
                return ApiAnswer.ok(RecordActions.visible(order), "发货成功");
            }
            default: return null;
        }
    }

    private static ApiAnswer goods(ApiStore store, ApiRequest request) {
        Map<String, Object> data = data(request);
        switch (string(data.get("type"))) {
            case "4": {
                // the province's categories, each first level with its children
                List<Object> found = new ArrayList<>();
                for (Map<String, Object> row : store.table("goods_category")) {
                    if (!"0".equals(string(row.get("pid"))) || !string(data.get("province")).equals(string(row.get("province")))) continue;
                    Map<String, Object> category = RecordActions.visible(row);
                    List<Object> son = new ArrayList<>();
                    for (Map<String, Object> child : store.table("goods_category")) {
                        if (string(row.get("id")).equals(string(child.get("pid")))) son.add(RecordActions.visible(child));
                    }
                    category.put("son", son);
                    found.add(category);
                }
                return ApiAnswer.ok(found);
            }
            case "5": {
                // the supplier's goods on sale (2), in review (1) and refused (3)
                int[] counts = new int[4];
                for (Map<String, Object> row : store.table("goods")) {
                    if (string(data.get("supplier_id")).equals(string(row.get("supplier_id")))) counts[Math.min(3, Math.max(0, number(string(row.get("status")), 0)))]++;
                }
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("status", 1);
                json.put("msg", "操作成功");
                json.put("xsz", String.valueOf(counts[2]));
                json.put("dsh", String.valueOf(counts[1]));
                json.put("shjj", String.valueOf(counts[3]));
                return ApiAnswer.json(json);
            }
            case "1": {
                if (data.get("id") == null) data.put("status", "1");
                supplierRecords(store, request, data, "goods", "提交成功，等待审核");
                // the form reads the answer with the categories' bean (data a list): status and msg only
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("status", 1);
                json.put("msg", "提交成功，等待审核");
                return ApiAnswer.json(json);
            }
            default: return supplierRecords(store, request, data, "goods", "操作成功");
        }
    }

    /** A supplier's records: data type 1 adds (or changes the one "id"), 2 lists, filtered by the other data fields, 3 deletes "id". */
    private static ApiAnswer supplierRecords(ApiStore store, ApiRequest request, Map<String, Object> data, String table, String msg) {
        String type = string(data.remove("type"));
        if ("2".equals(type)) {
            // the list screens send their page in data too
            data.remove("page");
            data.remove("pagesize");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> row : store.table(table)) {
                boolean match = true;
                for (Map.Entry<String, Object> e : data.entrySet()) match &= string(e.getValue()).equals(string(row.get(e.getKey())));
                if (match) found.add(row);
            }
            return ApiAnswer.ok(visible(page(found, request)));
        }
        Map<String, Object> row = store.find(table, string(data.get("id")));
        if ("3".equals(type)) {
            if (row == null) return ApiAnswer.fail(0, "记录不存在");
            store.table(table).remove(row);
            return ApiAnswer.ok(RecordActions.visible(row), "删除成功");
        }
        if (row != null) {
            row.putAll(data);
            return ApiAnswer.ok(RecordActions.visible(row), msg);
        }
        data.remove("id");
        return ApiAnswer.ok(RecordActions.visible(store.insert(table, data)), msg);
    }

    private static final String[] ORDER_STATES = {"待付款", "待分享", "待处理", "待发货", "待收货", "已完成"};

    private static ApiAnswer salesOrders(ApiStore store, ApiRequest request) {
        Map<String, Object> data = data(request);
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> row : store.table("sales_order")) {
            if (string(data.get("supplier_id")).equals(string(row.get("supplier_id")))) mine.add(row);
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("status", 1);
        json.put("msg", "操作成功");
        if ("1".equals(string(data.get("type")))) {
            // the orders per state, "a" to "f" in the order of the tabs
            for (int i = 0; i < ORDER_STATES.length; i++) {
                int count = 0;
                for (Map<String, Object> row : mine) if (ORDER_STATES[i].equals(string(row.get("order_status")))) count++;
                json.put(String.valueOf((char) ('a' + i)), String.valueOf(count));
            }
            return ApiAnswer.json(json);
        }
        List<Map<String, Object>> found = new ArrayList<>();
        int pieces = 0;
        BigDecimal money = BigDecimal.ZERO;
        for (Map<String, Object> row : mine) {
            String time = string(row.get("order_time"));
            if (!string(data.get("order_status")).equals(string(row.get("order_status")))
                    || data.get("g_id") != null && !string(data.get("g_id")).equals(string(row.get("g_id")))
                    || data.get("start") != null && time.compareTo(string(data.get("start"))) < 0
                    || data.get("end") != null && time.compareTo(string(data.get("end"))) > 0) continue;
            found.add(row);
            pieces += number(string(row.get("order_number")), 0);
            try {
                money = money.add(new BigDecimal(string(row.get("total"))));
            } catch (NumberFormatException e) {
                // an order without a total adds nothing
            }
        }
        Map<String, Object> totals = new LinkedHashMap<>();
        totals.put("Number_of_pieces", String.valueOf(found.size()));
        totals.put("total_buy_number", String.valueOf(pieces));
        totals.put("total_buy_money", money.setScale(2, RoundingMode.HALF_UP).toPlainString());
        json.put("data", totals);
        json.put("dataList", visible(page(found, request)));
        return ApiAnswer.json(json);
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, ApiRequest request) {
        int size = Math.max(1, number(request.param("pagesize"), 20));
        int from = Math.min((Math.max(1, number(request.param("page"), 1)) - 1) * size, rows.size());
        return rows.subList(from, Math.min(from + size, rows.size()));
    }

    private static ApiAnswer balanceLog(ApiStore store, ApiRequest request) {
        ApiStore.Account caller = AccountActions.caller(store, request);
        if (caller == null) return ApiAnswer.fail(0, "请先登录");
        // newest first
        List<Map<String, Object>> mine = owned(store, "balance_log", caller);
        Collections.reverse(mine);
        int page = Math.max(1, number(request.param("page"), 1));
        int size = Math.max(1, number(request.param("pagesize"), 10));
        int from = Math.min((page - 1) * size, mine.size());
        int to = Math.min(from + size, mine.size());
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("status", 1);
        json.put("msg", "操作成功");
        json.put("balance", balance(caller).toPlainString());
        json.put("is_have", to < mine.size());
        json.put("dataList", visible(mine.subList(from, to)));
        return ApiAnswer.json(json);
    }

    private static ApiAnswer myBank(ApiStore store, ApiRequest request) {
        ApiStore.Account caller = AccountActions.caller(store, request);
        if (caller == null) return ApiAnswer.fail(0, "请先登录");
        Map<String, Object> data = data(request);
        String type = request.param("type");
        if ("add".equals(type)) {
            Map<String, Object> bank = store.find("bank", string(data.get("bank_id")));
            String number = string(data.get("number"));
            if (bank == null) return ApiAnswer.fail(0, "请选择银行");
            if (number.isEmpty() || !number.equals(string(data.get("number2")))) return ApiAnswer.fail(0, "两次输入的卡号不一致");
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("bank_id", bank.get("id"));
            card.put("name", bank.get("name"));
            card.put("logo", bank.get("logo"));
            card.put("number", number);
            card.put("_owner", caller.username);
            return ApiAnswer.ok(RecordActions.visible(store.insert("bank_card", card)), "添加成功");
        }
        if ("del".equals(type)) {
            Map<String, Object> card = ownedCard(store, caller, string(data.get("cid")));
            if (card == null) return ApiAnswer.fail(0, "银行卡不存在");
            store.table("bank_card").remove(card);
            return ApiAnswer.ok(RecordActions.visible(card), "删除成功");
        }
        // getBankList: the card "cid" is the chosen one
        String chosen = string(data.get("cid"));
        List<Object> cards = new ArrayList<>();
        for (Map<String, Object> card : owned(store, "bank_card", caller)) {
            Map<String, Object> row = RecordActions.visible(card);
            row.put("is_choice", chosen.equals(string(card.get("id"))) ? "1" : "0");
            cards.add(row);
        }
        return ApiAnswer.ok(cards);
    }

    /** The card a withdrawal goes to (the newest one) with the name and balance of the account. */
    private static ApiAnswer withdrawalInfo(ApiStore store, ApiRequest request) {
        ApiStore.Account caller = AccountActions.caller(store, request);
        if (caller == null) return ApiAnswer.fail(0, "请先登录");
        List<Map<String, Object>> cards = owned(store, "bank_card", caller);
        Map<String, Object> info = new LinkedHashMap<>();
        if (!cards.isEmpty()) info.putAll(RecordActions.visible(cards.get(cards.size() - 1)));
        info.put("realname", AccountActions.userRecord(caller).get("realname"));
        info.put("balance", balance(caller).toPlainString());
        return ApiAnswer.ok(info);
    }

    private static ApiAnswer withdraw(ApiStore store, ApiRequest request) {
        ApiStore.Account caller = AccountActions.caller(store, request);
        if (caller == null) return ApiAnswer.fail(0, "请先登录");
        Map<String, Object> data = data(request);
        Map<String, Object> card = ownedCard(store, caller, string(data.get("card_id")));
        if (card == null) return ApiAnswer.fail(0, "请选择银行卡");
        BigDecimal money;
        try {
            money = new BigDecimal(string(data.get("money")));
        } catch (NumberFormatException e) {
            return ApiAnswer.fail(0, "请输入要提现的金额");
        }
        BigDecimal balance = balance(caller);
        if (money.signum() <= 0) return ApiAnswer.fail(0, "请输入要提现的金额");
        if (money.compareTo(balance) > 0) return ApiAnswer.fail(0, "提现金额超过零钱余额");
        caller.profile.put("balance", balance.subtract(money).setScale(2, RoundingMode.HALF_UP).toPlainString());
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("type", "4");
        log.put("status", "0");
        log.put("money", money.setScale(2, RoundingMode.HALF_UP).toPlainString());
        log.put("name", card.get("name"));
        log.put("remark", "提现");
        log.put("content", "");
        log.put("card_id", card.get("id"));
        log.put("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        log.put("_owner", caller.username);
        return ApiAnswer.ok(RecordActions.visible(store.insert("balance_log", log)), "success");
    }

    private static ApiAnswer referral(ApiStore store, ApiRequest request, String table) {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : data(request).entrySet()) fields.put(e.getKey(), e.getValue() == null ? "" : string(e.getValue()));
        fields.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
        return ApiAnswer.ok(RecordActions.visible(store.insert(table, fields)), "提交成功");
    }

    private static ApiAnswer referrals(ApiStore store, ApiRequest request, String table, String whose) {
        Map<String, Object> data = data(request);
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> row : store.table(table)) {
            if (!string(data.get(whose)).equals(string(row.get(whose)))) continue;
            if (data.get("state") != null && !string(data.get("state")).equals(string(row.get("state")))) continue;
            if (data.get("kh_name") != null && !string(data.get("kh_name")).equals(string(row.get("kh_name")))) continue;
            long time = number(string(row.get("addtime")), 0);
            if (data.get("start_time") != null && (time < number(string(data.get("start_time")), 0)
                    || time > number(string(data.get("end_time")), Integer.MAX_VALUE))) continue;
            found.add(RecordActions.visible(row));
        }
        return ApiAnswer.ok(found);
    }

    private static ApiAnswer referralState(ApiStore store, ApiRequest request, String table, String key) {
        Map<String, Object> data = data(request);
        Map<String, Object> row = store.find(table, string(data.get(key)));
        if (row == null) return ApiAnswer.fail(0, "记录不存在");
        row.put("state", string(data.get("state")));
        return ApiAnswer.ok(RecordActions.visible(row), "修改成功");
    }

    private static ApiAnswer pointsLog(ApiStore store, ApiRequest request) {
        ApiStore.Account caller = AccountActions.caller(store, request);
        if (caller == null) return ApiAnswer.fail(0, "请先登录");
        if ("all".equals(request.param("type"))) return pointsLogOfMonth(store, request, caller);
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> row : owned(store, "integral_log", caller)) {
            if (string(request.param("type")).equals(string(row.get("type")))) mine.add(row);
        }
        Collections.reverse(mine);
        int size = Math.max(1, number(request.param("pagesize"), 20));
        int from = Math.min((Math.max(1, number(request.param("page"), 1)) - 1) * size, mine.size());
        return ApiAnswer.ok(visible(mine.subList(from, Math.min(from + size, mine.size()))));
    }

    // The points log of one month (IntegralLogActivity): type "all" answers the caller's records whose
    // addtime is in the month "date" (yyyy-MM), newest first, a page of "pagesize", with the month's
    // remote visits: "wenzhen" the records of type 问诊, "fuzhen" those of type 复诊.
    private static ApiAnswer pointsLogOfMonth(ApiStore store, ApiRequest request, ApiStore.Account caller) {
        List<Map<String, Object>> mine = new ArrayList<>();
        int wenzhen = 0, fuzhen = 0;
        for (Map<String, Object> row : owned(store, "integral_log", caller)) {
            if (!string(row.get("addtime")).startsWith(string(request.param("date")))) continue;
            mine.add(row);
            if ("问诊".equals(row.get("type"))) wenzhen++;
            if ("复诊".equals(row.get("type"))) fuzhen++;
        }
        Collections.reverse(mine);
        int size = Math.max(1, number(request.param("pagesize"), 20));
        int from = Math.min((Math.max(1, number(request.param("page"), 1)) - 1) * size, mine.size());
        List<Object> page = visible(mine.subList(from, Math.min(from + size, mine.size())));
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("status", 1);
        json.put("code", 200);
        json.put("msg", "操作成功");
        json.put("dataList", page);
        json.put("data", page);
        json.put("wenzhen", wenzhen);
        json.put("fuzhen", fuzhen);
        return ApiAnswer.json(json);
    }

    private static ApiAnswer membershipOrder(ApiStore store, ApiRequest request) {
        Map<String, Object> order = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : data(request).entrySet()) order.put(e.getKey(), string(e.getValue()));
        order.put("order_id", "D" + System.currentTimeMillis() + store.nextId("order_no"));
        order.put("pay_action", "pay");
        order.put("is_pay", "0");
        ApiStore.Account caller = AccountActions.caller(store, request);
        if (caller != null) order.put("_owner", caller.username);
        Map<String, Object> saved = store.insert("order", order);
        String orderId = string(saved.get("order_id"));
        if (!"1".equals(string(order.get("paytype"))) && !"1.0".equals(string(order.get("paytype")))) {
            return ApiAnswer.ok("app_id=standin&out_trade_no=" + orderId + "&total_amount=0.00", "订单已生成，待支付");
        }
        Map<String, Object> prepay = new LinkedHashMap<>();
        prepay.put("appid", "wxstandin");
        prepay.put("partnerid", "1900000000");
        prepay.put("prepayid", "wx" + orderId);
        prepay.put("noncestr", Long.toHexString(System.nanoTime()));
        prepay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        prepay.put("sign", "standin");
        prepay.put("packages", "Sign=WXPay");
        prepay.put("order_id", orderId);
        return ApiAnswer.ok(prepay, "订单已生成，待支付");
    }

    private static ApiAnswer examTypes(ApiStore store, ApiRequest request) {
        Map<String, Object> data = data(request);
        String parent = string(data.get("id"));
        boolean papers = "1".equals(string(data.get("type")));
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> row : store.table(papers ? "exam_paper" : "exam_category")) {
            if (!parent.equals(string(row.get("pid")))) continue;
            Map<String, Object> item = RecordActions.visible(row);
            if (papers) {
                List<Map<String, Object>> grades = grades(store, string(row.get("id")), string(data.get("username")));
                Map<String, Object> highest = null;
                for (Map<String, Object> grade : grades) {
                    if (highest == null || number(string(grade.get("fenshu")), 0) > number(string(highest.get("fenshu")), 0)) highest = grade;
                }
                item.put("zgcj", highest == null ? null : RecordActions.visible(highest));
                item.put("zhcj", grades.isEmpty() ? null : RecordActions.visible(grades.get(grades.size() - 1)));
                item.put("num", grades.size());
            }
            found.add(item);
        }
        String page = request.param("page");
        if (page != null) {
            int size = Math.max(1, number(request.param("pagesize"), 10));
            int from = Math.min((Math.max(1, number(page, 1)) - 1) * size, found.size());
            found = new ArrayList<>(found.subList(from, Math.min(from + size, found.size())));
        }
        return ApiAnswer.ok(found);
    }

    private static ApiAnswer addGrade(ApiStore store, ApiRequest request) {
        Map<String, Object> fields = new LinkedHashMap<>(data(request));
        fields.remove("id");
        ApiStore.Account caller = AccountActions.caller(store, request);
        if (caller != null) fields.put("_owner", caller.username);
        return ApiAnswer.ok(RecordActions.visible(store.insert("achievement", fields)), "提交成功");
    }

    private static ApiAnswer gradeLists(ApiStore store, ApiRequest request) {
        Map<String, Object> data = data(request);
        List<Object> lists = new ArrayList<>();
        // one paper's id, or several in quotes ('501','502') as the paper list sends them
        for (String id : string(data.get("eid")).replace("'", "").split(",")) {
            Map<String, Object> paper = store.find("exam_paper", id.trim());
            if (paper == null) continue;
            Map<String, Object> list = new LinkedHashMap<>();
            list.put("id", paper.get("id"));
            list.put("dir", RecordActions.visible(paper));
            list.put("list", visible(grades(store, id.trim(), string(data.get("username")))));
            lists.add(list);
        }
        return ApiAnswer.ok(lists);
    }

    /**
     * The members of the centre "center_number" by how they did in the exam "eid" (data "type"):
     * 2 sent their grade to the centre ("achievement" type 2), 1 took it and kept the grade unsent
     * (type 1 only), 3 have no grade; each with the member's details and his grade, if any.
     */
    private static ApiAnswer centreGrades(ApiStore store, Map<String, Object> data) {
        String number = string(data.get("center_number"));
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> member : store.table("exam_center_member")) {
            if (!number.equals(string(member.get("center_number")))) continue;
            Map<String, Object> shown = centreGrade(store, string(data.get("eid")), string(member.get("username")), number);
            String type = shown == null ? "3" : "2".equals(string(shown.get("type"))) ? "2" : "1";
            if (!type.equals(string(data.get("type")))) continue;
            Map<String, Object> row = RecordActions.visible(shown == null ? member : shown);
            for (String field : new String[] {"username", "name", "head", "tel", "address", "work_unit", "cid", "center_number"}) {
                row.put(field, member.get(field));
            }
            row.put("eid", data.get("eid"));
            row.put("type", type);
            found.add(row);
        }
        return ApiAnswer.ok(found);
    }

    /**
     * The centre the member joined (data null when none), with its released exams, each with how
     * the member did ("status": 考试完成 grade sent, 成绩未提交 taken but unsent, 未考试) and his
     * grade's id ("aid").
     */
    private static ApiAnswer memberCentre(ApiStore store, String username) {
        for (Map<String, Object> member : store.table("exam_center_member")) {
            if (!username.equals(string(member.get("username")))) continue;
            Map<String, Object> centre = store.find("exam_center", string(member.get("cid")));
            if (centre == null) continue;
            Map<String, Object> found = RecordActions.visible(centre);
            List<Object> exams = new ArrayList<>();
            for (Map<String, Object> release : store.table("exam_release")) {
                if (!string(centre.get("center_number")).equals(string(release.get("center_number")))) continue;
                Map<String, Object> exam = RecordActions.visible(release);
                Map<String, Object> shown = centreGrade(store, string(release.get("eid")), username, string(centre.get("center_number")));
                exam.put("status", shown == null ? "未考试" : "2".equals(string(shown.get("type"))) ? "考试完成" : "成绩未提交");
                exam.put("aid", shown == null ? null : shown.get("id"));
                exams.add(exam);
            }
            found.put("list", exams);
            return ApiAnswer.ok(found);
        }
        return ApiAnswer.ok(null);
    }

    /** A member's grade of a centre's exam: the one sent to the centre (type 2), else his latest, else null. */
    private static Map<String, Object> centreGrade(ApiStore store, String eid, String username, String number) {
        Map<String, Object> shown = null;
        for (Map<String, Object> grade : grades(store, eid, username)) {
            if (number.equals(string(grade.get("center_number"))) && (shown == null || !"2".equals(string(shown.get("type"))))) shown = grade;
        }
        return shown;
    }

    /** The grades of a paper that a user sent, oldest first. */
    private static List<Map<String, Object>> grades(ApiStore store, String paperId, String username) {
        List<Map<String, Object>> grades = new ArrayList<>();
        for (Map<String, Object> grade : store.table("achievement")) {
            if (paperId.equals(string(grade.get("eid"))) && username.equals(string(grade.get("username")))) grades.add(grade);
        }
        return grades;
    }

    private static BigDecimal balance(ApiStore.Account account) {
        Object value = account.profile.get("balance");
        try {
            return new BigDecimal(value == null ? "0.00" : String.valueOf(value)).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO.setScale(2);
        }
    }

    private static Map<String, Object> ownedCard(ApiStore store, ApiStore.Account caller, String id) {
        Map<String, Object> card = store.find("bank_card", id);
        return card != null && caller.username.equals(card.get("_owner")) ? card : null;
    }

    private static List<Map<String, Object>> owned(ApiStore store, String table, ApiStore.Account caller) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : store.table(table)) {
            if (caller.username.equals(row.get("_owner"))) rows.add(row);
        }
        return rows;
    }

    private static List<Object> visible(List<Map<String, Object>> rows) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> row : rows) list.add(RecordActions.visible(row));
        return list;
    }

    private static Map<String, Object> data(ApiRequest request) {
        String data = request.param("data");
        if (data == null || data.isEmpty()) return new LinkedHashMap<>();
        Map<String, Object> map = Json.parseObject(data);
        return map == null ? new LinkedHashMap<>() : map;
    }

    private static String string(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
