/*
 * A Runnable whose only action is to dismiss the shared LoadingTip progress indicator.
 */
package com.elrivia.ui.homedoctor.westertpatient

import com.elrivia.comm.LoadingTip

object DataUpdateDismissTask : Runnable {
    override fun run() {
        LoadingTip.dismissProgress()
    }
}
