package com.elrivia.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elrivia.utils.byme.AppUtils;
import com.elrivia.utils.byme.IntentUtils;
import com.elrivia.utils.sys.ToastUtils;

/**
 * 医生职称/级别的代码，以及打电话、QQ、微信
 */
public class AppGlobal {

    private static final String[] POSITION_CODES = {"A", "B", "C", "D", "E", "F"};
    private static final String[] POSITION_NAMES = {"主任医师", "副主任医师", "主治医师", "医师", "助理医师", "医生"};
    private static final String[] LEVEL_NAMES = {"", "县级", "市级", "省级", "国家级"};

    public static String getDoctorPosition(String code) {
        for (int i = 0; i < POSITION_CODES.length; i++) {
            if (POSITION_CODES[i].equals(code)) {
                return POSITION_NAMES[i];
            }
        }
        return null;
    }

    public static String getPositionCode(String name) {
        for (int i = 0; i < POSITION_NAMES.length; i++) {
            if (POSITION_NAMES[i].equals(name)) {
                return POSITION_CODES[i];
            }
        }
        return null;
    }

    public static String getLevel(String level) {
        try {
            int index = Integer.parseInt(level);
            if (index >= 0 && index < LEVEL_NAMES.length) {
                return LEVEL_NAMES[index];
            }
        } catch (NumberFormatException ignored) {
        }
        return "";
    }

    public static void openDial(Context context, String phone) {
        IntentUtils.openDial(context, phone);
    }

    public static void openQQ(Context context, String qq) {
        if (StringUtil.isEmpty(qq)) {
            ToastUtils.showToast(context, "没有QQ号");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq.trim()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(context, "未安装QQ");
        }
    }

    public static void openWeChat(Context context) {
        if (!AppUtils.openPackage(context, "com.tencent.mm")) {
            ToastUtils.showToast(context, "未安装微信");
        }
    }
}
