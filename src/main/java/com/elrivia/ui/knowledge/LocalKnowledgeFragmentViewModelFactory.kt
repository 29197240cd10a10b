/*
 * Each call returns the ViewModelProvider.Factory for LocalKnowledgeModel, obtained from the
 * wrapped fragment through getViewModelFactory.
 */
package com.elrivia.ui.knowledge

import android.arch.lifecycle.ViewModelProvider
import android.support.v4.app.Fragment
import com.elrivia.base.better.kotlin.getViewModelFactory

class LocalKnowledgeFragmentViewModelFactory(private val fragment: Fragment) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.getViewModelFactory(LocalKnowledgeModel::class)
    }
}
