/*
 * Holds string constants in a nested interface; only the names and values are declared, with no
 * lookup or storage.
 */
package com.elrivia.utils;

/**
 * 描 述: 定义接口
 **/
public class InterfaceDefiniton {
    public interface PreferencesUser {
        String IS_VOICE = "is_voice";
        String IS_VIBRATE = "is_vibrate";
        String IS_NOTICE = "is_notice";
        String QIANZHANG = "DianZi_QianZhang";
        String REGISTRATION_STATE = "Registration_State";
        String RED_POINT = "red_point";
    }
}
