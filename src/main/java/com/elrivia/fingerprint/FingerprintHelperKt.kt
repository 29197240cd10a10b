/*
 * The keystore alias and provider name used by the key setup in FingerprintHelper.
 */
package com.elrivia.fingerprint

internal const val KEY_NAME = "keyName"
internal const val ANDROID_KEY_STORE = "AndroidKeyStore"
