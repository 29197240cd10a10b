/*
 * Holds fixed flags, request parameter names, and the string tags that identify fragments, plus a
 * photo save path and the device model. TAKE_PHOTO_PATH and DEVICE_MODEL_VALUE are computed when
 * the class first loads, the first by asking SDCardHelper for the card path. Both values then stay
 * fixed for the rest of the process.
 */
package com.elrivia.constants;

import android.os.Build;

import com.elrivia.utils.storage.SDCardHelper;

import java.io.File;

public class Config {

    public static final boolean isFormal = true;

    public static final String MID = "mid";

    public static final String APP = "APP";

    /**医事宝*/
    public static final String PROFESSOR_CENTER = "professorNewCardDetail";

    /**
     * 用户请求url参数
     */
    public final static String PROFESSOR_ID = "professor_id";

    public static final String PROFESSOR_INFO = "professorInfo";

    public final static String CONSUL_CARD_DETAIL_FRAG = "consulCardDetaileFrag";

    /**
     * Same text as PROFESSOR_CENTER, so any lookup by tag treats the two as one entry.
     */
    public static final String PROFESSOR_NEW_CARD_DETAIL = "professorNewCardDetail";

    public static final String CONSULTATION_LIST_FRAG = "consultationListFrag";

    public static final String CONSULTATION_LIST_RECORD_FRAG = "consultationListRecordFrag";

    public static final String NEW_CARD_FRAG = "newCardFrag";

    /**
     * Same text as CONSUTATION_MENU_FRAGS below, so the two names denote one tag.
     */
    public static final String CONSUTATION_MENU_FRAG = "consultationMenu";

    public static final String PROFESSOR_RECORD_FRAG = "professorRecordFrag";

    public static final String PROFESSOR_INFO_FRAG = "professorInfoFrag";

    public static final String PROFESSOR_LSIT_FRAG = "professorListFrag";

    public static final String FOLLOW_SHEET_FRAG = "followSheetFrag";

    public static final String JUDGEMENT_FRAG = "judgementFrag";

    public static final String CONSUL_CARD_INFO_FRAG = "consulCardInfoFrag";

    public static final String NEW_PROFESSOR_INFO_FRAG = "newProfessorInfoFrag";

    public static final String CONVERSATION_FRAG = "ConversationFrag";

    public static final String PROFESSOR_MANAGER_FRAG = "professorManager";

    /**
     * 会诊菜单frag tag
     */
    public static final String CONSUTATION_MENU_FRAGS = "consultationMenu";

    /**
     * 专家会诊frag tag
     */
    public static final String CONSUTATION_EXPERT_FRAG = "consultationExpertFrag";

    public static final String PROFESSOR_CENTER_FRAG = "professorCenterFrag";

    public static final String DURINGCONSULTATIONFRAGMENT = "duringConsultationFragment";

    public static final String GROUP_FRAGMENT = "groupFragment";

    /**
     * A relative folder joined with the platform separator, giving "DoctorAidelmg/cover" on
     * Android. Its text differs from the DoctorAideImg folders in URLConfig, so files saved here
     * land in a separate directory.
     */
    public static final String IMAGE_DIC = "DoctorAidelmg" + File.separator + "cover";

    /**
     * 立即提问--拍照获取的存储路径
     */
    public static final String TAKE_PHOTO_PATH = SDCardHelper.getSDCardPath() + File.separator + Config.IMAGE_DIC;

    public static final String HX_ACCOUNT = "hx_account";

    /**
     * Copied from Build.MODEL when the class loads. Because it is set at run time, it is not a
     * compile-time constant and is not inlined into callers.
     */
    public static final String DEVICE_MODEL_VALUE = Build.MODEL;

}
