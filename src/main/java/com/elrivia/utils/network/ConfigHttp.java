/*
 * Shared constants for network calls: the request tag key, response codes kept as strings, numeric
 * API identifiers and integer result codes.
 */
package com.elrivia.utils.network;

public class ConfigHttp {

    /**API 请求的tag*/
    public static final String REQUEST_TAG = "tag";

    /**API 请求返回的code*/
    public static final String RESPONSE_SUCCESS = "0";

    /**
     * API identifiers run from 1 to 14 (0xa is 10 and 0xe is 14), so each one is distinct.
     */
    public static final int Api1 = 0x1;
    public static final int Api2 = 0x2;
    public static final int Api3 = 0x3;
    public static final int Api4 = 0x4;
    public static final int Api5 = 0x5;
    public static final int Api6 = 0x6;
    public static final int Api7 = 0x7;
    public static final int Api8 = 0x8;
    public static final int Api9 = 0x9;
    public static final int Api10 = 0xa;
    public static final int Api11 = 0xb;
    public static final int Api12 = 0xc;
    public static final int Api13 = 0xd;
    public static final int Api14 = 0xe;

    /**
     * Integer codes, kept apart from the string response codes above and below, so they are
     * compared with == rather than equals.
     */
    public static final int RESULT_OK = 1001;
    public static final int REQUEST_OK = 1000;


    public static final String ERROR_PARAMS = "911"; //请求参数错误

    public static final String OUT_OF_TIME_ERROR = "909"; // 分享已失效

    public static final String RED_PACKET_NO_MONEY= "920";

}
