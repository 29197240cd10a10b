/*
 * Model contract exposing a single read-only title string to the presenter.
 */
package com.elrivia.ui.informationandservice.mvp.service.buy

import com.elrivia.base.ImModel

interface BuyMedicineImModel : ImModel {
    val title: String

}
