/*
 * Provides one shared badge drag-state listener whose callback is empty, so drag changes are
 * ignored.
 */
package com.elrivia.ui.homedoctor

import android.view.View
import q.rorbin.badgeview.Badge

object OnSuccessDragStateListener : Badge.OnDragStateChangedListener {
    override fun onDragStateChanged(dragState: Int, badge: Badge?, targetView: View?) {

    }
}
