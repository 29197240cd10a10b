/*
 * View contract: the presenter passes each built tab to addTab for placement.
 */
package com.elrivia.ui.skillsandexperience.mvp

import android.support.design.widget.TabLayout
import com.elrivia.base.ImView

interface SeView : ImView<SeImPresenter> {
    fun addTab(tab: TabLayout.Tab)
}
