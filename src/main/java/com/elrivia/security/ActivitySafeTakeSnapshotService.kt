/*
 * Marks an activity's window secure as soon as an instance is created through from, which blocks
 * screenshots and keeps its content off non-secure displays.
 */
package com.elrivia.security

import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleObserver

class ActivitySafeTakeSnapshotService private constructor(context: AppCompatActivity) : LifecycleObserver {
    init {
        context.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    companion object {
        fun from(activity: AppCompatActivity): ActivitySafeTakeSnapshotService {
            return ActivitySafeTakeSnapshotService(activity)
        }
    }
}
