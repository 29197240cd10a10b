/*
 * Receives the activity result that BridegRequest routes back by request code.
 */
package com.elrivia.base.better.kotlin.app

import android.content.Intent

interface ActivityResultCallback {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
