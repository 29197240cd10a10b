/*
 * View contract tied to BuyMedicineImPresenter, declaring nothing beyond what ImView provides.
 */
package com.elrivia.ui.informationandservice.mvp.service.buy

import com.elrivia.base.ImView

interface BuyMedicineView : ImView<BuyMedicineImPresenter> {

}
