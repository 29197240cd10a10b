/*
 * Routes activity results and permission answers to callbacks through a view-less BridgeFragment
 * kept under a fixed tag in the activity's or parent fragment's manager. Each request finds or
 * adds that fragment, stores the callback under its request code, then starts the request from the
 * fragment. The fragment removes the callback when the answer arrives, so each code is answered
 * once, and a new request with a pending code replaces the earlier callback.
 */
package com.elrivia.base.better.kotlin.app

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat

/**
 * Starts an activity for a result, or asks for permissions, and hands the answer to a callback
 * instead of the screen's onActivityResult: a fragment without a view, added to the screen,
 * receives the answers.
 */
class BridegRequest private constructor(private val fragmentManager: FragmentManager, val context: Context) {

    constructor(activity: FragmentActivity) : this(activity.supportFragmentManager, activity)

    constructor(fragment: Fragment) : this(fragment.childFragmentManager, fragment.requireContext())

    private fun bridge(): BridgeFragment {
        val found = fragmentManager.findFragmentByTag(TAG) as? BridgeFragment
        if (found != null) return found
        val fragment = BridgeFragment()
        // commitNow attaches the fragment before a request is started on it; the state-loss
        // variant lets this run even after the host has saved its state.
        fragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss()
        return fragment
    }

    fun startActivityForResult(intent: Intent, requestCode: Int, callback: ActivityResultCallback) {
        val bridge = bridge()
        bridge.resultCallbacks.put(requestCode, callback)
        bridge.startActivityForResult(intent, requestCode)
    }

    /**
     * Permissions already granted are answered at once, without asking.
     */
    fun requestPermissions(vararg permissions: String, requestCode: Int, callback: PermissionsResultCallback) {
        // Example: with two permissions both already granted, the callback gets PERMISSION_GRANTED
        // and two pairs each marked granted, and the bridge is never added.
        if (permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
            callback.onRequestPermissionsResult(requestCode, PackageManager.PERMISSION_GRANTED,
                permissions.map { it to PackageManager.PERMISSION_GRANTED }.toTypedArray())
            return
        }
        val bridge = bridge()
        bridge.permissionCallbacks.put(requestCode, callback)
        bridge.requestPermissions(arrayOf(*permissions), requestCode)
    }

    class BridgeFragment : Fragment() {
        internal val resultCallbacks = HashMap<Int, ActivityResultCallback>()
        internal val permissionCallbacks = HashMap<Int, PermissionsResultCallback>()

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Retained so the instance, and the callback maps it holds, survive a configuration
            // change while a request is pending.
            retainInstance = true
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            resultCallbacks.remove(requestCode)?.onActivityResult(requestCode, resultCode, data)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            val callback = permissionCallbacks.remove(requestCode) ?: return
            // The isNotEmpty check makes an empty grantResults count as denied, since all() alone
            // returns true for it; a permission with no result at its index is paired with
            // PERMISSION_DENIED.
            val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            callback.onRequestPermissionsResult(requestCode,
                if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED,
                permissions.mapIndexed { i, p -> p to grantResults.getOrElse(i) { PackageManager.PERMISSION_DENIED } }.toTypedArray())
        }
    }

    private companion object {
        const val TAG = "com.elrivia.base.better.kotlin.app.BridegRequest"
    }
}
