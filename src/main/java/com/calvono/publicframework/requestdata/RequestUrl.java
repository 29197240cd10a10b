/*
 * Maps each request type number to the action name sent to the server. Every constant is an index
 * into url, and Request puts url[reqType] into the action field.
 */
package com.calvono.publicframework.requestdata;

public class RequestUrl {//请求接口名字
    /**
     * Compile-time constants so Request.AnalyzeJson can use them as switch labels; each value must
     * equal the position of its action in url.
     */
    public static final short request_do_addDrugType = 0;
    public static final short request_do_queryDrugType = 1;
    public static final short request_do_addDrugInfo=2;
    public static final short request_do_addDrugPurchase=3;
    public static final short request_get_queryDrug=4;
    public static final short request_get_queryUserDrugWarehouse=5;
    public static final short request_get_queryDrugPurchaseList=6;
    public static final short request_do_addDrugUse=7;
    public static final short request_get_queryDrugUseList=8;
    public static final short request_get_queryDrugPurchase=9;
    public static final short request_get_queryDrugUse=10;
    public static final short request_get_queryGoodsDetail=11;
    public static final short request_do_shopPay=12;
    public static final short request_get_orderDetail=13;
    public static final short request_do_cancelOrder=14;
    public static final short request_do_deleteOrder=15;
    public static final short request_do_confirmReceipt=16;

    public static final short request_get_chatGroupByDoctor=17;

    public static final short request_get_orderByStatus=18;
    public static final short request_do_comment=19;
    public static final short request_get_comment=20;

    public static final short request_get_goodsList=21;

    public static final short request_do_pay=22;
    /**
     * From here on each action name matches its constant's name.
     */
    public static final short get_first_type=23;
    public static final short get_goods_type=24;
    public static final short edit_address=25;
    public static final short get_order_group_info=26;
    public static final short search_goods=27;
    public static final short get_num=28;
    public static final short integral_log=29;
    /**
     * A new request needs a constant equal to url.length and a matching entry appended to url; a
     * type with no entry throws in Request before any call.
     */
    public static final short get_jf=30;
    /**
     * Order matters: get_jf is 30, so a get_jf request sends url[30], which is "get_jf". Earlier
     * names differ from their constants, e.g. request_do_comment sends "doComment".
     */
    public static final String[] url = {
            "addDrugType",//0
            "queryDrugType",//1
            "addDrugInfo",//2
            "addDrugPurchase",//3
            "queryDrug",//4
            "queryUserDrugWarehouse",//5
            "queryDrugPurchaseList",//6
            "addDrugUse",//7
            "queryDrugUseList",//8
            "queryDrugPurchase",//9
            "queryDrugUse",//10
            "queryGoodsDetail",//11
            "shopPay",//12
            "getOrderDetail",//13
            "cancelOrder",//14
            "deleteOrder",//15
            "confirmReceipt",//16
            "getChatGroupByDoctor",//17
            "getOrderByStatus",//18
            "doComment",//19
            "getComment",//20
            "getGoodsList",//21
            "doPay",//22
            "get_first_type",//23
            "get_goods_type",//24
            "edit_address",//25
            "get_order_group_info",//26
            "search_goods",//27
            "get_num",//28
            "integral_log",//29
            "get_jf",//30
            };
}
