/*
 * Collects the province, city and district option lists from AddressSelectorUtils into one new map
 * under the fixed keys options1Items, options2Items and options3Items.
 */
package com.elrivia.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 省市区三级数据（options1Items 省，options2Items 市，options3Items 区县）
 */
public class ProvinceUtils {

    public static Map<String, Object> initJsonData(Context context) {
        Map<String, Object> map = new HashMap<>();
        map.put("options1Items", AddressSelectorUtils.INSTANCE.getOptions1Items());
        map.put("options2Items", AddressSelectorUtils.INSTANCE.getOptions2Items());
        map.put("options3Items", AddressSelectorUtils.INSTANCE.getOptions3Items());
        return map;
    }
}
