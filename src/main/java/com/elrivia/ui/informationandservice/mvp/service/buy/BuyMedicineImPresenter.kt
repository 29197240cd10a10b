/*
 * Presenter contract exposing a title string for its view to read.
 */
package com.elrivia.ui.informationandservice.mvp.service.buy

import com.elrivia.base.ImPresenter

interface BuyMedicineImPresenter : ImPresenter {
    val title: String

}
