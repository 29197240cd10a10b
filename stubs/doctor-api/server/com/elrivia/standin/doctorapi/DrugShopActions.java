// Stand-in for the doctor PHP API: the pharmacy stock actions (drugApi.php) and the shop actions (shop.php) of com.calvono.publicframework.
package com.elrivia.standin.doctorapi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Every request carries "action" and a "data" JSON object.
 *
 * drugApi.php keeps one pharmacy: drug types (table drug_type), drugs by barcode (drug), stock
 * entries (drug_purchase) and uses (drug_use). A drug's stock is what was entered less what was
 * used; its list pages hold 10 rows (pageIndex from 0).
 *
 * shop.php answers from the goods, products, suppliers, categories and chat groups a test stores
 * (tables shop_goods, shop_product, shop_supplier, shop_first_type, shop_goods_type, chat_group)
 * and keeps orders (table order), group purchases (shop_order_group) and comments (shop_comment).
 * An order is created unpaid (is_pay "0") and stays so until a test calls
 * DoctorApiServer.markPaid; its state follows from that and from what the buyer did since
 * (cancel, receipt, evaluation). A paid group-purchase order waits for its group to fill.
 *
 * jkb.php's PHARMACY actions keep the stock of the Kotlin pharmacy screens (ui.drugapp): drug
 * categories (drugstype), drugs (drugs), dealers (type 1) and clients (type 2) (my_dealer), stock
 * entries by batch (drugs_storage: in_num entered, s_num left) and deliveries (out_storage), each
 * taking its boxes from the batches it names. A batch has expired on its endtime (yyyy-MM-dd) and
 * is about to expire within its drug's v_warning days; a drug is under stock when what is left
 * is no more than its i_warning.
 */
final class DrugShopActions {

    private static final int DRUG_PAGE = 10;
    private static final String PAID = "1";

    private DrugShopActions() {
    }

    static ApiAnswer handle(ApiStore store, ApiRequest request) {
        if ("drugApi.php".equals(request.script)) return drug(store, request);
        if ("shop.php".equals(request.script)) return shop(store, request);
        if ("jkb.php".equals(request.script) && PHARMACY.contains(request.action())) return pharmacy(store, request);
        return null;
    }

    // drugApi.php ----------------------------------------------------------------------------------

    private static ApiAnswer drug(ApiStore store, ApiRequest request) {
        Map<String, Object> data = data(request);
        String action = request.action() == null ? "" : request.action();
        switch (action) {
            case "addDrugType": {
                String name = str(data, "name");
                if (name.isEmpty()) return ApiAnswer.fail(0, "分类名称不能为空");
                if (findBy(store, "drug_type", "name", name) != null) return ApiAnswer.fail(0, "该分类已存在");
                store.insert("drug_type", fields("name", name, "username", str(data, "username")));
                return ApiAnswer.ok(drugTypes(store));
            }
            case "queryDrugType":
                return ApiAnswer.ok(drugTypes(store));
            case "addDrugInfo": {
                String barcode = str(data, "barcode");
                if (barcode.isEmpty()) return ApiAnswer.fail(0, "条形码不能为空");
                Map<String, Object> drug = findBy(store, "drug", "barcode", barcode);
                Map<String, Object> values = new LinkedHashMap<>(data);
                values.remove("purchase_number");
                if (drug == null) drug = store.insert("drug", values);
                else drug.putAll(values);
                return ApiAnswer.ok(drugView(store, drug));
            }
            case "addDrugPurchase": {
                Map<String, Object> values = new LinkedHashMap<>(data);
                values.put("purchase_date", now("yyyy-MM-dd HH:mm:ss"));
                return ApiAnswer.ok(RecordActions.visible(store.insert("drug_purchase", values)), "保存成功");
            }
            case "addDrugUse": {
                Map<String, Object> drug = findBy(store, "drug", "barcode", str(data, "barcode"));
                if (drug == null) return ApiAnswer.fail(0, "药品不存在");
                Map<String, Object> values = new LinkedHashMap<>(data);
                values.put("use_date", now("yyyy-MM-dd HH:mm:ss"));
                return ApiAnswer.ok(RecordActions.visible(store.insert("drug_use", values)), "保存成功");
            }
            case "queryDrug": {
                String barcode = str(data, "barcode");
                String approval = str(data, "approval_number");
                List<Object> result = new ArrayList<>();
                for (Map<String, Object> drug : store.table("drug")) {
                    if ((!barcode.isEmpty() && barcode.equals(str(drug, "barcode")))
                            || (barcode.isEmpty() && !approval.isEmpty() && approval.equals(str(drug, "approval_number")))) {
                        result.add(drugView(store, drug));
                    }
                }
                return ApiAnswer.ok(result);
            }
            case "queryUserDrugWarehouse": {
                List<Object> result = new ArrayList<>();
                for (Map<String, Object> drug : store.table("drug")) {
                    if (matches(drug, data)) result.add(drugView(store, drug));
                }
                return ApiAnswer.ok(page(result, toInt(data.get("pageIndex")), DRUG_PAGE));
            }
            case "queryDrugPurchaseList":
                return ApiAnswer.ok(page(records(store, "drug_purchase", "purchase_date", data, null), toInt(data.get("pageIndex")), DRUG_PAGE));
            case "queryDrugUseList":
                return ApiAnswer.ok(page(records(store, "drug_use", "use_date", data, null), toInt(data.get("pageIndex")), DRUG_PAGE));
            case "queryDrugPurchase":
                return ApiAnswer.ok(records(store, "drug_purchase", "purchase_date", null, str(data, "barcode")));
            case "queryDrugUse":
                return ApiAnswer.ok(records(store, "drug_use", "use_date", null, str(data, "barcode")));
            default:
                return ApiAnswer.fail(0, "未知的操作 " + action);
        }
    }

    private static List<Object> drugTypes(ApiStore store) {
        List<Object> types = new ArrayList<>();
        for (Map<String, Object> type : store.table("drug_type")) types.add(fields("name", type.get("name")));
        return types;
    }

    private static int stock(ApiStore store, String barcode) {
        return sum(store, "drug_purchase", "purchase_number", barcode) - sum(store, "drug_use", "use_number", barcode);
    }

    private static int sum(ApiStore store, String table, String field, String barcode) {
        int sum = 0;
        for (Map<String, Object> record : store.table(table)) {
            if (barcode.equals(str(record, "barcode"))) sum += toInt(record.get(field));
        }
        return sum;
    }

    private static Map<String, Object> drugView(ApiStore store, Map<String, Object> drug) {
        Map<String, Object> view = RecordActions.visible(drug);
        String barcode = str(drug, "barcode");
        view.put("stock_number", stock(store, barcode));
        view.put("total_number", sum(store, "drug_purchase", "purchase_number", barcode));
        return view;
    }

    /** Whether the drug is of the category (empty: any) and its name or barcode holds the keywords. */
    private static boolean matches(Map<String, Object> drug, Map<String, Object> filter) {
        String category = str(filter, "category");
        String keywords = str(filter, "keywords");
        if (!category.isEmpty() && !category.equals(str(drug, "category"))) return false;
        return keywords.isEmpty() || str(drug, "name").contains(keywords) || str(drug, "barcode").contains(keywords);
    }

    /**
     * Entries or uses with their drug's label data, newest first: of one barcode, or those whose
     * drug matches the filter and whose date begins with the filter's date.
     */
    private static List<Object> records(ApiStore store, String table, String dateField, Map<String, Object> filter, String barcode) {
        List<Object> result = new ArrayList<>();
        for (Map<String, Object> record : store.table(table)) {
            Map<String, Object> drug = findBy(store, "drug", "barcode", str(record, "barcode"));
            if (drug == null) continue;
            if (barcode != null && !barcode.equals(str(record, "barcode"))) continue;
            if (filter != null && (!matches(drug, filter) || !str(record, dateField).startsWith(str(filter, "date")))) continue;
            Map<String, Object> view = RecordActions.visible(drug);
            view.putAll(RecordActions.visible(record));
            result.add(view);
        }
        Collections.reverse(result);
        return result;
    }

    // shop.php -------------------------------------------------------------------------------------

    private static ApiAnswer shop(ApiStore store, ApiRequest request) {
        Map<String, Object> data = data(request);
        String action = request.action() == null ? "" : request.action();
        switch (action) {
            case "queryGoodsDetail": {
                Map<String, Object> goods = findBy(store, "shop_goods", "goods_id", str(data, "goods_id"));
                if (goods == null) return ApiAnswer.fail(0, "商品不存在");
                Map<String, Object> detail = new LinkedHashMap<>();
                detail.put("goods", RecordActions.visible(goods));
                Map<String, Object> product = findBy(store, "shop_product", "product_id", str(goods, "product_id"));
                if (product != null) detail.put("product", RecordActions.visible(product));
                Map<String, Object> supplier = findBy(store, "shop_supplier", "supplier_id", str(goods, "supplier_id"));
                if (supplier != null) detail.put("shopSupplier", RecordActions.visible(supplier));
                List<Object> groups = new ArrayList<>();
                for (Map<String, Object> group : store.table("shop_order_group")) {
                    if (!str(goods, "goods_id").equals(str(group, "goods_id"))) continue;
                    Map<String, Object> view = groupView(store, group);
                    int curr = toInt(view.get("curr_number"));
                    if (curr > 0 && curr < toInt(view.get("total_number")) && !expired(group)) groups.add(view);
                }
                detail.put("groupOrderList", groups);
                return ApiAnswer.ok(detail);
            }
            case "get_jf": {
                ApiStore.Account account = store.account(str(data, "username"));
                Object integral = account == null ? null : account.profile.get("integral");
                return ApiAnswer.ok(integral == null ? "0" : String.valueOf(integral));
            }
            case "shopPay":
                return createOrder(store, request, data);
            case "doPay": {
                Map<String, Object> order = order(store, data);
                if (order == null) return ApiAnswer.fail(0, "订单不存在");
                order.put("pay_type", str(data, "pay_type"));
                return payAnswer(store, request, order);
            }
            case "order_status": {
                Map<String, Object> order = findBy(store, "order", "order_id", str(data, "order_sn"));
                if (order == null) return ApiAnswer.fail(0, "订单不存在");
                if (!PAID.equals(str(order, "is_pay"))) return ApiAnswer.fail(0, "订单未支付");
                return ApiAnswer.ok(orderView(store, order), "支付成功");
            }
            case "getOrderDetail": {
                Map<String, Object> order = order(store, data);
                if (order == null) return ApiAnswer.fail(0, "订单不存在");
                Map<String, Object> detail = new LinkedHashMap<>();
                detail.put("orderInfo", orderView(store, order));
                Map<String, Object> supplier = findBy(store, "shop_supplier", "supplier_id", str(order, "supplier_id"));
                detail.put("supplierInfo", supplier == null ? "false" : RecordActions.visible(supplier));
                Map<String, Object> group = findBy(store, "shop_order_group", "order_group_id", str(order, "order_group_id"));
                detail.put("groupOrder", group == null ? "false" : groupView(store, group));
                Map<String, Object> goods = findBy(store, "shop_goods", "goods_id", str(order, "goods_id"));
                detail.put("goods", goods == null ? "false" : RecordActions.visible(goods));
                Map<String, Object> pj = findBy(store, "shop_comment", "order_id", str(order, "order_id"));
                detail.put("pj", pj == null ? "false" : RecordActions.visible(pj));
                return ApiAnswer.ok(detail);
            }
            case "cancelOrder": {
                Map<String, Object> order = order(store, data);
                if (order == null) return ApiAnswer.fail(0, "订单不存在");
                order.put("_state", "已取消");
                return ApiAnswer.ok(orderView(store, order), "订单已取消");
            }
            case "deleteOrder": {
                Map<String, Object> order = order(store, data);
                if (order == null) return ApiAnswer.fail(0, "订单不存在");
                store.table("order").remove(order);
                return ApiAnswer.ok(orderView(store, order), "订单已删除");
            }
            case "confirmReceipt": {
                Map<String, Object> order = order(store, data);
                if (order == null) return ApiAnswer.fail(0, "订单不存在");
                order.put("_state", "待评价");
                return ApiAnswer.ok(orderView(store, order), "已确认收货");
            }
            case "doComment": {
                Map<String, Object> order = order(store, data);
                if (order == null) return ApiAnswer.fail(0, "订单不存在");
                Map<String, Object> values = new LinkedHashMap<>(data);
                values.put("comment_time", now("yyyy-MM-dd HH:mm:ss"));
                Map<String, Object> comment = store.insert("shop_comment", values);
                order.put("_state", "已完成");
                return ApiAnswer.ok(RecordActions.visible(comment), "评价成功");
            }
            case "getComment":
                return ApiAnswer.ok(list(store, "shop_comment", data));
            case "edit_address": {
                Map<String, Object> order = order(store, data);
                if (order == null) return ApiAnswer.fail(0, "订单不存在");
                for (String key : new String[]{"user_name", "user_tel", "user_delivery_address", "address"}) {
                    if (data.containsKey(key)) order.put(key, str(data, key));
                }
                return ApiAnswer.ok(orderView(store, order), "地址修改成功");
            }
            case "get_order_group_info": {
                Map<String, Object> group = findBy(store, "shop_order_group", "order_group_id", str(data, "order_group_id"));
                if (group == null) return ApiAnswer.fail(0, "团购不存在");
                List<Object> one = new ArrayList<>();
                one.add(groupView(store, group));
                return ApiAnswer.ok(one);
            }
            case "getOrderByStatus": {
                List<Object> orders = new ArrayList<>();
                String state = str(data, "order_status");
                for (Map<String, Object> order : store.table("order")) {
                    if (!str(order, "user_id").equals(str(data, "user_id")) || order.get("goods_id") == null) continue;
                    Map<String, Object> view = orderView(store, order);
                    if (state.isEmpty() || state.equals(view.get("order_status"))) orders.add(view);
                }
                Collections.reverse(orders);
                int size = toInt(data.get("pagesize"));
                return ApiAnswer.ok(size > 0 ? page(orders, Math.max(toInt(data.get("page")), 1) - 1, size) : orders);
            }
            case "get_num": {
                Map<String, Object> counts = fields("dfk", 0, "dfx", 0, "dcl", 0, "dfh", 0, "dsh", 0, "dpj", 0);
                String[][] keys = {{"待付款", "dfk"}, {"待分享", "dfx"}, {"待处理", "dcl"}, {"待发货", "dfh"}, {"待收货", "dsh"}, {"待评价", "dpj"}};
                for (Map<String, Object> order : store.table("order")) {
                    if (!str(order, "user_id").equals(str(data, "user_id")) || order.get("goods_id") == null) continue;
                    String state = status(store, order);
                    for (String[] key : keys) {
                        if (key[0].equals(state)) counts.put(key[1], toInt(counts.get(key[1])) + 1);
                    }
                }
                return ApiAnswer.ok(counts);
            }
            case "getChatGroupByDoctor":
                return ApiAnswer.ok(list(store, "chat_group", data));
            case "getGoodsList":
                return ApiAnswer.ok(list(store, "shop_goods", data));
            case "get_first_type":
                return ApiAnswer.ok(list(store, "shop_first_type", data));
            case "get_goods_type":
                return ApiAnswer.ok(list(store, "shop_goods_type", data));
            case "search_goods": {
                List<Object> result = new ArrayList<>();
                for (Map<String, Object> goods : store.table("shop_goods")) {
                    if (str(goods, "goods_name").contains(str(data, "keywords"))) result.add(RecordActions.visible(goods));
                }
                return ApiAnswer.ok(result);
            }
            default:
                return null;
        }
    }

    /**
     * shopPay: an unpaid order of the goods; a group purchase joins the group it names, or starts
     * one that fills at the goods' group_over_number and ends after its group_effective_day days.
     */
    private static ApiAnswer createOrder(ApiStore store, ApiRequest request, Map<String, Object> data) {
        Map<String, Object> goods = findBy(store, "shop_goods", "goods_id", str(data, "goods_id"));
        if (goods == null) return ApiAnswer.fail(0, "商品不存在");
        Map<String, Object> values = new LinkedHashMap<>(data);
        values.put("order_id", "S" + now("yyyyMMddHHmmss") + store.nextId("shop_order_no"));
        values.put("is_pay", "0");
        values.put("order_time", now("yyyy-MM-dd HH:mm:ss"));
        values.put("goods_name", goods.get("goods_name"));
        values.put("goods_pic", goods.get("image"));
        values.put("describe", goods.get("describe"));
        values.put("express", goods.get("express") == null ? "0" : goods.get("express"));
        Map<String, Object> supplier = findBy(store, "shop_supplier", "supplier_id", str(goods, "supplier_id"));
        if (supplier != null) values.put("logo", supplier.get("logo"));
        if ("团购".equals(str(data, "buy_type"))) {
            Map<String, Object> group = findBy(store, "shop_order_group", "order_group_id", str(data, "order_group_id"));
            if (group == null) {
                long days = Math.max(1, toInt(data.get("group_effective_day")));
                group = store.insert("shop_order_group", fields(
                        "order_group_id", "G" + store.nextId("shop_group_no"),
                        "goods_id", goods.get("goods_id"),
                        "user_id", str(data, "user_id"),
                        "total_number", Math.max(1, toInt(data.get("group_over_number"))),
                        "end_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                                .format(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days)))));
            }
            values.put("order_group_id", group.get("order_group_id"));
        } else {
            values.put("order_group_id", "");
        }
        Map<String, Object> order = store.insert("order", values);
        return payAnswer(store, request, order);
    }

    /**
     * The order to pay. Paying by scanning (sm1, sm2) gets the address of the payee's code as
     * dataList and the order as data; the apps' payments get the order with its (unusable) payment
     * parameters as dataList. Goods not for sale (is_sell 0) need no payment: the order as
     * dataList.
     */
    private static ApiAnswer payAnswer(ApiStore store, ApiRequest request, Map<String, Object> order) {
        Map<String, Object> view = orderView(store, order);
        String payType = str(order, "pay_type");
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("status", 1);
        json.put("code", 200);
        json.put("msg", "订单已生成，待支付");
        json.put("data", view);
        if (toInt(order.get("is_sell")) != 0 && ("sm1".equals(payType) || "sm2".equals(payType))) {
            String path = "/shop/payqr/" + str(order, "order_id") + ".png";
            store.files.put(path, QR_PLACEHOLDER);
            json.put("dataList", request.baseUrl() + path);
        } else {
            // The WeChat Pay SDK needs a real appid, partnerid, noncestr and sign to start a
            // payment. This stub leaves those fields blank and puts the order id in prepayid, so
            // no payment can complete through them. The order turns paid only when a test calls
            // DoctorApiServer.markPaid.
            Map<String, Object> pay = new LinkedHashMap<>(view);
            pay.put("alipay_info", "");
            pay.put("appid", "");
            pay.put("partnerid", "");
            pay.put("prepayid", str(order, "order_id"));
            pay.put("noncestr", "");
            pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            pay.put("packages", "Sign=WXPay");
            pay.put("sign", "");
            json.put("dataList", pay);
        }
        return ApiAnswer.json(json);
    }

    /** The order of the request's order_id, or null. */
    private static Map<String, Object> order(ApiStore store, Map<String, Object> data) {
        return findBy(store, "order", "order_id", str(data, "order_id"));
    }

    /** An order's state, as the app's order screens name it. */
    private static String status(ApiStore store, Map<String, Object> order) {
        String state = str(order, "_state");
        if (!state.isEmpty()) return state;
        if (toInt(order.get("is_sell")) == 0) return "待处理";
        if (!PAID.equals(str(order, "is_pay"))) return "待付款";
        Map<String, Object> group = findBy(store, "shop_order_group", "order_group_id", str(order, "order_group_id"));
        if (group != null && !"已满团".equals(groupView(store, group).get("status"))) return "待分享";
        return str(order, "express_time").isEmpty() ? "待发货" : "待收货";
    }

    private static Map<String, Object> orderView(ApiStore store, Map<String, Object> order) {
        Map<String, Object> view = RecordActions.visible(order);
        view.put("order_status", status(store, order));
        return view;
    }

    /** A group purchase with its count of paid units (curr_number) and its state. */
    private static Map<String, Object> groupView(ApiStore store, Map<String, Object> group) {
        Map<String, Object> view = RecordActions.visible(group);
        int curr = 0;
        String head = "";
        for (Map<String, Object> order : store.table("order")) {
            if (str(group, "order_group_id").equals(str(order, "order_group_id")) && PAID.equals(str(order, "is_pay"))) {
                curr += Math.max(1, toInt(order.get("order_number")));
            }
        }
        ApiStore.Account starter = store.account(str(group, "user_id"));
        if (starter != null && starter.profile.get("head") != null) head = String.valueOf(starter.profile.get("head"));
        view.put("head", head);
        view.put("curr_number", curr);
        view.put("status", curr >= toInt(group.get("total_number")) ? "已满团" : "拼团中");
        return view;
    }

    private static boolean expired(Map<String, Object> group) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(str(group, "end_time")).getTime()
                    < System.currentTimeMillis();
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    // jkb.php: the pharmacy of ui.drugapp -------------------------------------------------------------

    private static final java.util.Set<String> PHARMACY = new java.util.HashSet<>(java.util.Arrays.asList(
            "drugstype_list", "add_drugstype", "del_drugstype", "add_drugs", "get_drugs", "my_drugs_list", "drugs",
            "add_drugs_storage", "drugs_storage_list", "get_drugs_ph", "add_out_storage", "out_storage_list", "cx_out",
            "storage_tj", "storage_gq", "my_dealer_list", "add_my_dealer", "del_my_dealer"));

    private static ApiAnswer pharmacy(ApiStore store, ApiRequest request) {
        Map<String, Object> data = data(request);
        for (String key : new String[]{"page", "pagesize"}) {
            if (!data.containsKey(key) && request.param(key) != null) data.put(key, request.param(key));
        }
        String id = str(data, "id");
        switch (request.action()) {
            case "drugstype_list":
                return ApiAnswer.ok(visibleAll(store.table("drugstype")));
            case "add_drugstype": {
                if (str(data, "name").isEmpty()) return ApiAnswer.fail(0, "分类名称不能为空");
                return ApiAnswer.ok(RecordActions.visible(save(store, "drugstype", data)));
            }
            case "del_drugstype":
            case "del_my_dealer": {
                String table = request.action().equals("del_drugstype") ? "drugstype" : "my_dealer";
                Map<String, Object> record = store.find(table, id);
                if (record == null) return ApiAnswer.fail(0, "记录不存在");
                store.table(table).remove(record);
                return ApiAnswer.ok(RecordActions.visible(record), "删除成功");
            }
            case "add_drugs":
                return ApiAnswer.ok(RecordActions.visible(save(store, "drugs", data)));
            case "get_drugs": {
                Map<String, Object> info = findBy(store, "drug_catalog", "approval", str(data, "approval"));
                return info == null ? ApiAnswer.fail(0, "未查询到该药品") : ApiAnswer.ok(RecordActions.visible(info));
            }
            case "my_drugs_list": {
                List<Object> result = new ArrayList<>();
                for (Map<String, Object> drug : store.table("drugs")) {
                    if (!str(data, "type_name").isEmpty() && !str(data, "type_name").equals(str(drug, "type_name"))) continue;
                    if (drugMatches(drug, data)) result.add(RecordActions.visible(drug));
                }
                return ApiAnswer.ok(paged(result, data));
            }
            case "drugs": {
                Map<String, Object> drug = store.find("drugs", id);
                if (drug == null) return ApiAnswer.fail(0, "药品不存在");
                Map<String, Object> view = RecordActions.visible(drug);
                List<Object> entries = new ArrayList<>();
                int left = 0, total = 0, aboutToExpire = 0, expired = 0;
                for (Map<String, Object> batch : batches(store, id, false)) {
                    entries.add(batchView(store, batch, "jxs"));
                    left += toInt(batch.get("s_num"));
                    total += toInt(batch.get("in_num"));
                    if (toInt(batch.get("s_num")) <= 0) continue;
                    long days = daysLeft(batch);
                    if (days <= 0) expired++;
                    else if (days <= toInt(drug.get("v_warning"))) aboutToExpire++;
                }
                List<Object> deliveries = new ArrayList<>();
                for (Map<String, Object> delivery : store.table("out_storage")) {
                    for (Object row : deliveryRows(store, delivery)) {
                        if (id.equals(str(cast(row), "did"))) deliveries.add(row);
                    }
                }
                view.put("stock", left);
                view.put("total", total);
                view.put("rk", entries);
                view.put("ck", deliveries);
                Map<String, Object> json = answer(view);
                json.put("jgq", aboutToExpire);
                json.put("gq", expired);
                return ApiAnswer.json(json);
            }
            case "add_drugs_storage": {
                if (store.find("drugs", str(data, "did")) == null) return ApiAnswer.fail(0, "请选择入库药品");
                Map<String, Object> batch = store.find("drugs_storage", id);
                if (batch != null) {
                    // an edited entry keeps what has been delivered from it
                    int delivered = toInt(batch.get("in_num")) - toInt(batch.get("s_num"));
                    data.put("s_num", String.valueOf(toInt(data.get("in_num")) - delivered));
                }
                return ApiAnswer.ok(RecordActions.visible(save(store, "drugs_storage", data)));
            }
            case "drugs_storage_list": {
                List<Object> result = new ArrayList<>();
                for (Map<String, Object> batch : store.table("drugs_storage")) {
                    Map<String, Object> drug = store.find("drugs", str(batch, "did"));
                    if (drug == null || !drugMatches(drug, data)) continue;
                    if (!str(data, "is_pay").isEmpty() && !str(data, "is_pay").equals(str(batch, "is_pay"))) continue;
                    if (!str(data, "jxs").isEmpty() && !str(data, "jxs").equals(str(batch, "jxs"))) continue;
                    if (!inPeriod(batch, data)) continue;
                    result.add(0, batchView(store, batch, "jxsinfo"));
                }
                return ApiAnswer.ok(paged(result, data));
            }
            case "get_drugs_ph": {
                List<Object> result = new ArrayList<>();
                for (Map<String, Object> batch : batches(store, id, true)) {
                    Map<String, Object> view = batchView(store, batch, "jxsinfo");
                    // this answer is read as it comes: a batch without dealer has no dealer object
                    if (Boolean.FALSE.equals(view.get("jxsinfo"))) view.remove("jxsinfo");
                    result.add(view);
                }
                return ApiAnswer.ok(result);
            }
            case "add_out_storage":
                return deliver(store, data);
            case "out_storage_list": {
                List<Object> result = new ArrayList<>();
                for (Map<String, Object> delivery : store.table("out_storage")) {
                    if (!str(data, "is_pay").isEmpty() && !str(data, "is_pay").equals(str(delivery, "is_pay"))) continue;
                    if (!str(data, "kh_id").isEmpty() && !str(data, "kh_id").equals(str(delivery, "kh_id"))) continue;
                    if (!inPeriod(delivery, data)) continue;
                    Map<String, Object> view = RecordActions.visible(delivery);
                    Map<String, Object> client = store.find("my_dealer", str(delivery, "kh_id"));
                    view.put("kh", client == null ? false : RecordActions.visible(client));
                    view.put("son", deliveryRows(store, delivery));
                    result.add(0, view);
                }
                return ApiAnswer.ok(paged(result, data));
            }
            case "cx_out": {
                Map<String, Object> delivery = store.find("out_storage", id);
                if (delivery == null) return ApiAnswer.fail(0, "出库记录不存在");
                for (Object row : (List<?>) delivery.get("son")) {
                    for (Object taken : list(cast(row).get("drugs"))) {
                        Map<String, Object> batch = store.find("drugs_storage", str(cast(taken), "kid"));
                        if (batch != null) batch.put("s_num", String.valueOf(toInt(batch.get("s_num")) + toInt(cast(taken).get("o_num"))));
                    }
                }
                store.table("out_storage").remove(delivery);
                return ApiAnswer.ok(RecordActions.visible(delivery), "撤销成功");
            }
            case "storage_tj": {
                List<Map<String, Object>> stocked = stockedDrugs(store, data);
                int under = 0;
                for (Map<String, Object> record : stocked) if (underStock(record)) under++;
                Map<String, Object> json = answer(paged(new ArrayList<Object>(stocked), data));
                json.put("total", stocked.size());
                json.put("ky", under);
                return ApiAnswer.json(json);
            }
            case "storage_gq": {
                int type = toInt(data.get("type"));
                List<Object> result = new ArrayList<>();
                if (type == 3) {
                    for (Map<String, Object> record : stockedDrugs(store, data)) if (underStock(record)) result.add(record);
                } else {
                    for (Map<String, Object> drug : store.table("drugs")) {
                        if (!drugMatches(drug, data)) continue;
                        List<Object> records = new ArrayList<>();
                        for (Map<String, Object> batch : batches(store, str(drug, "id"), true)) {
                            long days = daysLeft(batch);
                            if (type == 1 ? days <= 0 : days > 0 && days <= toInt(drug.get("v_warning"))) {
                                records.add(batchView(store, batch, "jxs"));
                            }
                        }
                        if (records.isEmpty()) continue;
                        Map<String, Object> info = fields("id", drug.get("id"), "name", drug.get("name"), "sname", drug.get("sname"),
                                "pic", drug.get("pic"), "approval", drug.get("approval"), "a", records);
                        result.add(fields("did", drug.get("id"), "info", info));
                    }
                }
                Map<String, Object> json = answer(result);
                json.put("total", result.size());
                return ApiAnswer.json(json);
            }
            case "my_dealer_list": {
                List<Object> result = new ArrayList<>();
                for (Map<String, Object> member : store.table("my_dealer")) {
                    if (!str(data, "type").equals(str(member, "type"))) continue;
                    String keywords = str(data, "keywords");
                    if (!keywords.isEmpty() && !(str(member, "name") + str(member, "tel") + str(member, "dw")).contains(keywords)) continue;
                    result.add(RecordActions.visible(member));
                }
                return ApiAnswer.ok(paged(result, data));
            }
            case "add_my_dealer":
                if (str(data, "name").isEmpty()) return ApiAnswer.fail(0, "姓名不能为空");
                return ApiAnswer.ok(RecordActions.visible(save(store, "my_dealer", data)));
            default:
                return null;
        }
    }

    /**
     * add_out_storage: the client (kh_id), the payment state and per drug ("son") its retail price
     * and the boxes taken from each batch ("drugs": kid, o_num); refused when a batch has fewer.
     */
    private static ApiAnswer deliver(ApiStore store, Map<String, Object> data) {
        List<Object> rows = list(data.get("son"));
        if (rows.isEmpty()) return ApiAnswer.fail(0, "请选择出库药品");
        for (Object row : rows) {
            for (Object taken : list(cast(row).get("drugs"))) {
                Map<String, Object> batch = store.find("drugs_storage", str(cast(taken), "kid"));
                if (batch == null || toInt(batch.get("s_num")) < toInt(cast(taken).get("o_num"))) {
                    return ApiAnswer.fail(0, "库存不足");
                }
            }
        }
        for (Object row : rows) {
            for (Object taken : list(cast(row).get("drugs"))) {
                Map<String, Object> batch = store.find("drugs_storage", str(cast(taken), "kid"));
                batch.put("s_num", String.valueOf(toInt(batch.get("s_num")) - toInt(cast(taken).get("o_num"))));
            }
        }
        data.put("addtime", now("yyyy-MM-dd HH:mm:ss"));
        return ApiAnswer.ok(RecordActions.visible(store.insert("out_storage", data)), "出库成功");
    }

    /** A delivery's drugs as its records list them: the drug's label data, the price and the batches taken (scph). */
    private static List<Object> deliveryRows(ApiStore store, Map<String, Object> delivery) {
        List<Object> rows = new ArrayList<>();
        int index = 0;
        for (Object item : list(delivery.get("son"))) {
            Map<String, Object> row = cast(item);
            Map<String, Object> drug = store.find("drugs", str(row, "did"));
            Map<String, Object> view = drug == null ? new LinkedHashMap<>() : RecordActions.visible(drug);
            view.put("id", ++index);
            view.put("pid", delivery.get("id"));
            view.put("did", row.get("did"));
            view.put("oprice", row.get("oprice"));
            view.put("addtime", delivery.get("addtime"));
            List<Object> taken = new ArrayList<>();
            List<String> numbers = new ArrayList<>();
            int count = 0;
            for (Object batch : list(row.get("drugs"))) {
                taken.add(fields("p_num", str(cast(batch), "p_num"), "o_num", toInt(cast(batch).get("o_num"))));
                numbers.add(str(cast(batch), "p_num"));
                count += toInt(cast(batch).get("o_num"));
            }
            view.put("p_num", String.join(",", numbers));
            view.put("o_num", count);
            view.put("scph", taken);
            rows.add(view);
        }
        return rows;
    }

    /** Inserts the record, or changes the one of the sent id. */
    private static Map<String, Object> save(ApiStore store, String table, Map<String, Object> data) {
        Map<String, Object> record = store.find(table, str(data, "id"));
        Map<String, Object> values = new LinkedHashMap<>(data);
        values.remove("id");
        if (record != null) {
            record.putAll(values);
            return record;
        }
        values.put("addtime", now("yyyy-MM-dd HH:mm:ss"));
        return store.insert(table, values);
    }

    /** Per drug with boxes left: did, num (left), endtime (of its first batch to expire) and the drug. */
    private static List<Map<String, Object>> stockedDrugs(ApiStore store, Map<String, Object> filter) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> drug : store.table("drugs")) {
            if (!drugMatches(drug, filter)) continue;
            int left = 0;
            String first = null;
            for (Map<String, Object> batch : batches(store, str(drug, "id"), true)) {
                left += toInt(batch.get("s_num"));
                String end = str(batch, "endtime");
                if (first == null || end.compareTo(first) < 0) first = end;
            }
            if (first == null) continue;
            result.add(fields("did", drug.get("id"), "num", left, "endtime", first, "drugs", RecordActions.visible(drug)));
        }
        return result;
    }

    private static boolean underStock(Map<String, Object> record) {
        Map<String, Object> drug = cast(record.get("drugs"));
        return !str(drug, "i_warning").isEmpty() && toInt(record.get("num")) <= toInt(drug.get("i_warning"));
    }

    /** The drug's stock entries (only those with boxes left), in the order entered. */
    private static List<Map<String, Object>> batches(ApiStore store, String drugId, boolean left) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> batch : store.table("drugs_storage")) {
            if (drugId.equals(str(batch, "did")) && (!left || toInt(batch.get("s_num")) > 0)) result.add(batch);
        }
        return result;
    }

    /** A stock entry with its drug and its dealer (under dealerKey; false when it has none). */
    private static Map<String, Object> batchView(ApiStore store, Map<String, Object> batch, String dealerKey) {
        Map<String, Object> view = RecordActions.visible(batch);
        Map<String, Object> drug = store.find("drugs", str(batch, "did"));
        if (drug != null) view.put("drugs", RecordActions.visible(drug));
        Map<String, Object> dealer = store.find("my_dealer", str(batch, "jxs"));
        view.put(dealerKey, dealer == null ? false : RecordActions.visible(dealer));
        if (!"jxs".equals(dealerKey)) view.put("jxs", dealer == null ? "" : str(dealer, "name"));
        return view;
    }

    /** Days from today to the batch's endtime (0: expires today). */
    private static long daysLeft(Map<String, Object> batch) {
        try {
            return java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(),
                    java.time.LocalDate.parse(str(batch, "endtime").substring(0, 10)));
        } catch (RuntimeException e) {
            return Long.MAX_VALUE;
        }
    }

    /** Of the category (type_id) and holding the keywords in its name, trade name or barcode. */
    private static boolean drugMatches(Map<String, Object> drug, Map<String, Object> filter) {
        if (!str(filter, "type_id").isEmpty() && !str(filter, "type_id").equals(str(drug, "type_id"))) return false;
        String keywords = str(filter, "keywords");
        return keywords.isEmpty() || (str(drug, "name") + " " + str(drug, "sname") + " " + str(drug, "barcord")).contains(keywords);
    }

    /** Whether the record's addtime lies between start_time and end_time (seconds), when both are sent. */
    private static boolean inPeriod(Map<String, Object> record, Map<String, Object> filter) {
        if (str(filter, "start_time").isEmpty() || str(filter, "end_time").isEmpty()) return true;
        try {
            long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(str(record, "addtime")).getTime() / 1000;
            return time >= Long.parseLong(str(filter, "start_time")) && time <= Long.parseLong(str(filter, "end_time"));
        } catch (java.text.ParseException | NumberFormatException e) {
            return true;
        }
    }

    /** The page (from 1) of pagesize rows the request asks for; all rows when it asks none. */
    private static List<Object> paged(List<Object> rows, Map<String, Object> data) {
        int size = toInt(data.get("pagesize"));
        return size > 0 ? page(rows, Math.max(toInt(data.get("page")), 1) - 1, size) : rows;
    }

    private static Map<String, Object> answer(Object data) {
        return fields("status", 1, "code", 200, "msg", "操作成功", "data", data);
    }

    private static List<Object> visibleAll(List<Map<String, Object>> records) {
        List<Object> result = new ArrayList<>();
        for (Map<String, Object> record : records) result.add(RecordActions.visible(record));
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object map) {
        return map instanceof Map ? (Map<String, Object>) map : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object list) {
        return list instanceof List ? (List<Object>) list : new ArrayList<>();
    }

    // helpers ----------------------------------------------------------------------------------

    /** A 1x1 white PNG served as the payee's code. */
    private static final byte[] QR_PLACEHOLDER = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mP8/x8AAwMCAO+ip1sAAAAASUVORK5CYII=");

    /** The "data" object of a request, its values as text (as PHP reads them), objects and lists kept. */
    private static Map<String, Object> data(ApiRequest request) {
        Map<String, Object> data = Json.parseObject(request.param("data"));
        Map<String, Object> values = new LinkedHashMap<>();
        if (data == null) return values;
        for (Map.Entry<String, Object> e : data.entrySet()) {
            Object v = e.getValue();
            values.put(e.getKey(), v instanceof Map || v instanceof List || v == null ? v : str(data, e.getKey()));
        }
        return values;
    }

    /** Records of the table whose fields equal the sent ones (paging and account fields aside). */
    private static List<Object> list(ApiStore store, String table, Map<String, Object> filter) {
        List<Object> result = new ArrayList<>();
        for (Map<String, Object> record : store.table(table)) {
            boolean match = true;
            for (Map.Entry<String, Object> e : filter.entrySet()) {
                String key = e.getKey();
                if (key.equals("page") || key.equals("pagesize") || key.equals("username")) continue;
                if (record.containsKey(key) && !str(record, key).equals(str(filter, key))) {
                    match = false;
                    break;
                }
            }
            if (match) result.add(RecordActions.visible(record));
        }
        return result;
    }

    private static List<Object> page(List<Object> rows, int page, int size) {
        int from = Math.max(0, page) * size;
        if (from >= rows.size()) return new ArrayList<>();
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    private static Map<String, Object> findBy(ApiStore store, String table, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (Map<String, Object> record : store.table(table)) {
            if (value.equals(str(record, key))) return record;
        }
        return null;
    }

    private static Map<String, Object> fields(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        return map;
    }

    private static String str(Map<String, Object> map, String key) {
        Object v = map.get(key);
        if (v == null) return "";
        if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return String.valueOf(v);
    }

    private static int toInt(Object v) {
        if (v == null) return 0;
        if (v instanceof Number) return ((Number) v).intValue();
        try {
            return (int) Double.parseDouble(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }
}
