/*
 * An immutable picker entry that carries the product id, specifications and image, while the wheel
 * shows goods_name.
 */
package com.elrivia.bean

import com.bigkoo.pickerview.model.IPickerViewData

class ProductPickerItem(
    val product_id: String, val goods_name: String, val specifications: String, val image: String
) : IPickerViewData {
    override fun getPickerViewText(): String {
        return goods_name
    }
}
