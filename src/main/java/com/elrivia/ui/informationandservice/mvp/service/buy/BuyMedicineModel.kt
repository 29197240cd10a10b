/*
 * Supplies a fixed literal title as the model's only data.
 */
package com.elrivia.ui.informationandservice.mvp.service.buy

class BuyMedicineModel : BuyMedicineImModel {
    override val title: String
        get() = "服务单记录"


}
