/*
 * Holds a province name and its cities, each city listing district names; both levels give the
 * picker their name as text.
 */
package com.elrivia.ui.selectdisease.utils

import com.bigkoo.pickerview.model.IPickerViewData

class ProvinceData : IPickerViewData {

    var name: String? = null
    var city: List<CityBean>? = null

    class CityBean : IPickerViewData {

        // 城市名字
        var name: String? = null

        // 区域所有区的名称
        var area: List<String>? = null

        override fun getPickerViewText(): String {
            // Throws if name was never set, here and below.
            return name!!
        }
    }

    override fun getPickerViewText(): String {
        return name!!
    }
}
