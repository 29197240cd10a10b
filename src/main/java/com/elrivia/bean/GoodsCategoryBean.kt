/*
 * Extends BaseBean with a nullable list of category nodes, null until assigned.
 */
package com.elrivia.bean

import java.util.ArrayList

class GoodsCategoryBean : BaseBean() {
    var data: ArrayList<GoodsCategoryDataBean>? = null
}
