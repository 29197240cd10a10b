/*
 * Plugs BuyMedicineModel into AbsPresenter as the model and forwards its title unchanged; the
 * getter for m creates a new model on each read.
 */
package com.elrivia.ui.informationandservice.mvp.service.buy

import com.elrivia.base.AbsPresenter

class BuyMedicinePresenter(view: BuyMedicineView) : AbsPresenter<BuyMedicineView, BuyMedicineImModel>(view), BuyMedicineImPresenter {
    override val m: BuyMedicineImModel
        get() = BuyMedicineModel()
    override val title: String
        get() = model.title

}
