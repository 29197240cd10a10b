/*
 * Holds one sales order response: a status code and message, a list of order records, and summary
 * totals. Every field is a plain mutable property with no checks. The only derived value is
 * imageUrl, built from each record's image path.
 */
package com.elrivia.bean

class SalesOrderBean {
    /**
     * Defaults to 0 when the response sets no status.
     */
    var status = 0
    var msg: String? = null
    var dataList: List<DataListBean>? = null
    var data: Sdata? = null

    /**
     * One order record. Every field, including ids, prices, counts and times, is a nullable
     * String, so callers must parse numbers and dates themselves.
     */
    class DataListBean {
        var id: String? = null
        var order_id: String? = null
        var order_group_id: String? = null
        var goods_id: String? = null
        var specifications: String? = null
        var order_time: String? = null
        var buy_price: String? = null
        var buy_type: String? = null
        var use_rmb: String? = null
        var use_integral: String? = null
        var give_integrals: String? = null
        var order_status: String? = null
        var order_number: String? = null
        var total: String? = null
        var user_id: String? = null
        var user_name: String? = null
        var user_tel: String? = null
        var user_delivery_address: String? = null
        var pay_type: String? = null
        var supplier_id: String? = null
        var supplier_name: String? = null
        var supplier_tel: String? = null
        var supplier_hx_account: String? = null
        var pay_order_id: String? = null
        var pay_time: String? = null
        var remark: String? = null
        var delivery_time: String? = null
        var delivery_type: String? = null
        var waybill_no: String? = null
        var receiving_time: String? = null
        var isDelete: String? = null
        var g_id: String? = null
        var express_company: String? = null
        var express_number: String? = null
        var express_time: String? = null
        var goods_name: String? = null

        var goods_pic: String? = null
        var address: String? = null
        var express: String? = null
        var image: String? = null
        var describes: String? = null

        var logo:String?=null

        // Absolute address of the image path sent by the server
        val imageUrl: String
            get() = "http://www.shop.example" + image

    }

    /**
     * Totals for the whole result, kept as unparsed strings.
     */
    class Sdata {
        var Number_of_pieces: String? = null
        var total_buy_number: String? = null
        var total_buy_money: String? = null
    }
}
