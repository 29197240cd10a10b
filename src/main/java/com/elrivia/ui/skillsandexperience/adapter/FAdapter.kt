package com.elrivia.ui.skillsandexperience.adapter

import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.util.SparseArray

/**
 * Shows one fragment per tab position in containerId: each is created by creator on first use and
 * kept, hidden, while another tab shows. The first tab's page shows from the start.
 */
class FAdapter(
    private val fragmentManager: FragmentManager,
    @IdRes private val containerId: Int,
    private val creator: (Int) -> Fragment
) {
    private val fragments = SparseArray<Fragment>()
    private var current = -1

    init {
        changeFragment(0)
    }

    fun changeFragment(position: Int) {
        if (position == current) {
            return
        }
        val transaction = fragmentManager.beginTransaction()
        fragments.get(current)?.let { transaction.hide(it) }
        if (current == -1) {
            // Pages the fragment manager restored after a rotation keep their shown state; hide them.
            fragmentManager.fragments.filter { it.tag?.startsWith("FAdapter:$containerId:") == true }.forEach { transaction.hide(it) }
        }
        var fragment = fragments.get(position) ?: fragmentManager.findFragmentByTag("FAdapter:$containerId:$position")
        if (fragment == null) {
            fragment = creator(position)
            transaction.add(containerId, fragment, "FAdapter:$containerId:$position")
        } else {
            transaction.show(fragment)
        }
        fragments.put(position, fragment)
        transaction.commitAllowingStateLoss()
        current = position
    }
}
