/*
 * A category tree node that the pickerview library can show: child nodes sit in son, and the
 * picker text comes from category_name.
 */
package com.elrivia.bean

import com.bigkoo.pickerview.model.IPickerViewData

import java.util.ArrayList

class GoodsCategoryDataBean : IPickerViewData {
    var add_time: String? = null
    var category_name: String? = null
    var id: String? = null
    var image: String? = null
    var image2: String? = null
    var pid: String? = null
    var province: String? = null
    var son: ArrayList<GoodsCategoryDataBean>? = null
    var sort: String? = null
    var type: String? = null

    override fun getPickerViewText(): String {
        // A null name falls back to empty text, so the picker never gets null.
        return category_name ?: ""
    }
}
