/*
 * View contract for the rename screen, adding nothing to ImView.
 */
package com.elrivia.ui.skillsandexperience.mvp.manager.center.modify

import com.elrivia.base.ImView

interface MdfCenterView : ImView<MdfCenterImPresenter>
