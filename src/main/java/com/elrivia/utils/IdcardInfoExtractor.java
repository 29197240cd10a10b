/*
 * Reads the birth date and gender from an identity number once it passes IdcardValidator. For an
 * invalid number both values stay null.
 */
package com.elrivia.utils;

import java.util.Date;

/**
 * 从身份证号读出生日和性别，号码无效时都为 null
 */
public class IdcardInfoExtractor {

    private Date birthday;
    private String gender;

    public IdcardInfoExtractor(String idcard) {
        if (!new IdcardValidator().isValidatedAllIdcard(idcard)) {
            return;
        }
        String id = idcard.trim();
        // A 15-digit number holds a two-digit year, so 19 is prefixed. The gender digit is at
        // index 14 for 15 digits and index 16 for 18 digits, and an odd digit means 男.
        if (id.length() == 15) {
            birthday = IdcardValidator.parseDate("19" + id.substring(6, 12));
            gender = (id.charAt(14) - '0') % 2 == 1 ? "男" : "女";
        } else {
            birthday = IdcardValidator.parseDate(id.substring(6, 14));
            gender = (id.charAt(16) - '0') % 2 == 1 ? "男" : "女";
        }
    }

    public Date getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }
}
