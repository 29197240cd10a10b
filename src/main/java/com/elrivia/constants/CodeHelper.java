/*
 * Defines the integer codes the app uses to tag results, menu items, fragments, pages, actions,
 * and image and upload events, grouped mostly by hundreds: 1xx menu, 2xx sheet and card, 3xx page,
 * 4xx action, 5xx image, 6xx upload and refresh. Codes are compared only by value, so two names
 * that share a number are interchangeable to any switch or equality test.
 */
package com.elrivia.constants;

public class CodeHelper {

    /**
     * -1, 1, 11 and 909 sit outside the hundred blocks below, so none of them collides with a
     * menu, page or action code.
     */
    public static final int NETWORK_ERROR = -1;
    public static final int RESPONSE_SUCCESS = 1;
    public static final int DATA_EXCEPTION = 11;
    public static final int OUT_OF_TIME_ERROR = 909;
    /**
     * 307 falls in the page block, after PROFESSOR_CENTER (306) and before CONSULTATION_MENUS
     * (308).
     */
    public static final int  DURINGCON_SULTATION_FRAGMENT = 307;
    //MenuItem
    public static final int CONSULTATION_MENU = 101;
    public static final int PROFESSOR_LIST_FRAGMENT = 102;
    public static final int CONSULTATION_CARD_RECORD_FRAGMENT = 103;
    public static final int PROFESSOR_INFO_FRAGMENT = 104;
    public static final int FOLLOW_SHEET_FRAGMENT = 105;
    public static final int PROFESSOR_JUDGEMENT_FRAGMENT = 106;
    public static final int CONSUL_INFO_FRAGMENT = 107;
    public static final int NEW_PROFESSOR_INFO_FRAGMENT = 108;
    public static final int CONSULTATION_CARD = 109;
    public static final int CONSULTATION_EXPERT = 110;
    public static final int CONVERSATION = 111;
    /**
     * Shares the value 110 with CONSULTATION_EXPERT, so a switch cannot hold both as separate
     * cases and an equality test cannot tell them apart.
     */
    public static final int ABC = 110;
    /**
     * 1111 lies outside every hundred block in this class.
     */
    public static final int SHANCHU = 1111;

    public static final int FOLLOW_SHEET = 201;
    public static final int SEND_CARD = 202;
    public static final int SEARCH_CARD = 203;
    public static final int POINT = 204;
    public static final int GROUP = 205;

    //page
    public static final int PROFESSOR_NEW_CARD = 301;
    public static final int PROFESSOR_RECORD = 302;
    public static final int PROFESSOR_CONSUL_DETAIL = 303;
    public static final int PROFESSOR_MANAGER = 304;
    public static final int PROFESSOR_CARD_DETAIL = 305;
    public static final int PROFESSOR_CENTER = 306;

    //MenuHolder
    public static final int CONSULTATION_MENUS = 308;

    //Action
    public static final int CONSUL_MENU_HOLDER = 401;
    public static final int RECEIVE_CONSUL = 402;
    public static final int REFUSE_CONSUL = 403;
    public static final int SEARCH_CONSUL = 404;
    public static final int FOLLOWING = 405;
    public static final int DETAILE = 406;


    //图片
    public static final int IMAGE_POINT = 501;
    public static final int IMAGE_DELETE = 502;
    //刷新
    public static final int REFRESH = 603;

    //upload
    public static final int UPLOAD = 601;
    public static final int TAKE_PHOTO = 602;
}
