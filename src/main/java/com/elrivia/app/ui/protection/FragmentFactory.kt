/*
 * Maps each protection mode to a new fragment instance for the activity to show.
 */
package com.elrivia.app.ui.protection

import androidx.fragment.app.Fragment

object FragmentFactory {
    enum class Type {
        FINGERPRINT,
        PIN
    }

    fun createFragment(type: Type): Fragment = when(type){
        Type.FINGERPRINT -> FingerprintProtectionFragment()
        Type.PIN -> PinProtectionFragment()
    }
}
