/*
 * Copies the title of each received TiZhiBean into the bound item's content.
 */
package com.elrivia.ui.homedoctor.patientfile.newcode

import com.elrivia.bean.TiZhiBean

class SetContentFromTiZhi(private val item: InfoItem) : (TiZhiBean) -> Unit {
    override fun invoke(it: TiZhiBean) {
        item.content = it.title
    }
}
