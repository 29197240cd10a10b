/*
 * Holds a response with a status, a message and a list of product records; both levels implement
 * Serializable, so the whole object graph can be serialized.
 */
package com.elrivia.bean

import java.io.Serializable
import java.util.ArrayList

class ManagementMyProductBean : Serializable {
    var status = 0
    var msg: String? = null
    var data: ArrayList<DataBean>? = null

    class DataBean : Serializable {
        /**
         * Typed Any? so any JSON value shape can be held here.
         */
        var category_id: Any? = null
        var content: Any? = null
        var id: String? = null
        var image: String? = null
        var image2: String? = null
        var is_cf: String? = null
        var manufacturer: String? = null
        var product_id: String? = null
        var product_name: String? = null
        var specifications: String? = null
        var supplier_id: String? = null
        var supplier_name: String? = null
        var url_content: String? = null
        var web_content: String? = null

        /**
         * Has no backing field, so it is rebuilt on each read and not serialized; a null image
         * gives the host followed by the text null.
         */
        val imageUrl1: String
            get() = "http://www.backend.example" + image

        val imageUrl2: String
            get() = "http://www.backend.example" + image2
    }
}
