/*
 * Puts an action behind a fingerprint scan shown in a dialog that cannot be cancelled by back
 * press or outside touch, and reports the outcome through a Boolean callback. When it is built,
 * FingerprintInitializer (API 24 and up) gets the Android keystore, a key generator and an
 * AES/CBC/PKCS7 cipher. It then creates a key that needs user authentication, and it marks
 * fingerprint as configured only if every step worked and the device has a secure lock screen and
 * enrolled fingerprints. When configured, showScanDialog closes any earlier dialog, sets up the
 * cipher with that key, passes it to FingerprintListener and shows each scan result through
 * ViewHolder. A success ends in callback(true) after a short delay, and the cancel button ends in
 * callback(false).
 */
package com.elrivia.fingerprint

import android.app.KeyguardManager
import android.content.Context
import android.content.res.ColorStateList
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties.BLOCK_MODE_CBC
import android.security.keystore.KeyProperties.ENCRYPTION_PADDING_PKCS7
import android.security.keystore.KeyProperties.KEY_ALGORITHM_AES
import android.security.keystore.KeyProperties.PURPOSE_DECRYPT
import android.security.keystore.KeyProperties.PURPOSE_ENCRYPT
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import com.elrivia.ui.R
import com.velsavio.logs.IMLog
import io.reactivex.disposables.Disposable
import java.security.KeyStore
import java.security.KeyStoreException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * This file-level tag is hidden inside FingerprintInitializer by its own TAG.
 */
private val TAG = FingerprintHelper::class.java.simpleName

/**
 * ScanDialog shows fingerprint dialog.
 *
 * DO NOT forget to call [dismissScanDialog] if you exit a screen
 */
class FingerprintHelper(appContext: Context) {

    /**
     * All key and cipher setup runs once, here, when the helper is built, so a failure there lasts
     * for the whole life of the helper.
     */
    private val fingerprintInitializer = FingerprintInitializer(appContext)
    private val authCallback = FingerprintListener(appContext)

    private var dialog: AlertDialog? = null
    private var disposable: Disposable? = null

    fun showScanDialog(
        context: Context, title: String, subTitle: String, callback: (isFingerprintSuccess: Boolean) -> Unit,
    ) {

        if (!isFingerprintConfigured()) {
            IMLog.e(TAG, "showScanDialog: is not configured - skip...")
            callback(false)
            return
        }

        // Disposes the earlier subscription, dismisses the earlier dialog and stops listening, so
        // only one scan dialog is live at a time.
        dismissScanDialog()

        val cryptoObject = fingerprintInitializer.getCryptoObjectAndInitCipher()
        // This is checked a second time because initCipher clears isFingerprintConfigured if it
        // cannot set up the cipher with the stored key.
        if (!isFingerprintConfigured()) {
            IMLog.e(TAG, "showScanDialog: cipher is not initialized - skip...")
            callback(false)
            return
        }

        val holder = ViewHolder(context)
        holder.subTitle.text = subTitle

        dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setView(holder.root)
            .setCancelable(false)
            .create()
        val shownDialog = dialog

        // Each result from the listener either shows success feedback, which leads to
        // callback(true), or shows an error and keeps the dialog open for another try.
        disposable =
            authCallback
                .startListening(cryptoObject)
                .subscribe { result ->
                    if (result.isSuccess) {
                        holder.showSuccess {
                            // The success callback runs 500 ms later. If the dialog was dismissed
                            // or replaced in that time, it returns without calling back, so the
                            // caller never gets a late true.
                            if (dialog !== shownDialog) return@showSuccess
                            dismissScanDialog()
                            callback(true)
                        }
                    } else {
                        holder.showError(result.msg, result.showInfinitive)
                    }
                }

        // Cancelling by back press or outside touch is turned off, so this button is the user's
        // only way to close the dialog without a successful scan.
        holder.cancelButton.setOnClickListener {
            IMLog.i(TAG, "onDialogCanceled")
            dismissScanDialog()
            callback(false)
        }

        IMLog.i(TAG, "showScanDialog: show")
        dialog?.show()
    }

    /**
     * This can be called when no dialog is shown, because each step checks for null first. It also
     * stops the listener even if no dialog exists.
     */
    fun dismissScanDialog() {
        IMLog.i(TAG, "dismissScanDialog")

        disposable?.dispose()
        disposable = null

        dialog?.let {
            if (it.isShowing) it.dismiss()
            dialog = null
        }

        authCallback.stopListening()
    }

    fun isFingerprintConfigured() = fingerprintInitializer.isFingerprintConfigured


    /**
     * Inflates the dialog layout and looks up its views. Each !! throws at once if the layout
     * lacks one of these ids.
     */
    internal class ViewHolder(context: Context) {

        val root = LayoutInflater.from(context).inflate(R.layout.dialog_fingerprint, null)
        val subTitle = root.findViewById<TextView>(R.id.subTitle)!!
        val image = root.findViewById<ImageView>(R.id.fingerprintImage)!!
        val info = root.findViewById<TextView>(butterknife.R.id.info)!!
        val cancelButton = root.findViewById<Button>(R.id.cancelButton)!!

        /**
         * The runnable is kept in a field so removeCallbacks can cancel this same pending instance
         * later.
         */
        private val showDefaultRunnable = Runnable {
            showDefault()
        }

        fun showSuccess(finishCallback: () -> Unit) {
            // Cancels a pending return to the default state, so it cannot overwrite the success
            // state.
            root.removeCallbacks(showDefaultRunnable)
            info.visibility = View.INVISIBLE

            val color = ContextCompat.getColor(root.context, android.R.color.holo_green_light)
            image.imageTintList = ColorStateList.valueOf(color)
            info.setTextColor(color)
            info.text = "Success"
            info.visibility = View.VISIBLE

            // For example, a success at time t shows green and then runs finishCallback on the
            // view's thread at t + 500 ms.
            root.postDelayed({ finishCallback() }, 500)
        }

        fun showError(err: String, showInfinitive: Boolean) {

            root.removeCallbacks(showDefaultRunnable)

            info.visibility = View.INVISIBLE

            val color = ContextCompat.getColor(root.context, android.R.color.holo_red_dark)
            image.imageTintList = ColorStateList.valueOf(color)
            info.setTextColor(color)
            info.text = err
            info.visibility = View.VISIBLE

            // A temporary error goes back to the "Touch sensor" state after 800 ms. When
            // showInfinitive is true, the error stays until the next result.
            if (!showInfinitive) root.postDelayed(showDefaultRunnable, 800)
        }

        fun showDefault() {
            info.visibility = View.INVISIBLE

            val color = ContextCompat.getColor(root.context, R.color.black)
            image.imageTintList = ColorStateList.valueOf(color)
            info.text = "Touch sensor"
            info.setTextColor(0x42000000)
            info.visibility = View.VISIBLE
        }
    }

    private class FingerprintInitializer(private val appContext: Context) {

        private var keyGenerator: KeyGenerator? = null
        private var keyStore: KeyStore? = null
        private var cipher: Cipher? = null

        /**
         * Any setup step that fails sets this to true, and nothing sets it back to false.
         */
        private var failedFingerprintInitialization = false

        private val TAG = FingerprintInitializer::class.java.simpleName

        var isFingerprintConfigured = false
            private set

        init {
            // Below API 24 nothing is set up, and isFingerprintConfigured stays false, so
            // showScanDialog at once calls callback(false).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                setupKeyStoreAndKeyGenerator()
                setupCiphers()

                isFingerprintConfigured =
                    !failedFingerprintInitialization && isKeyguardSecure() && hasEnrolledFingerprints()

                if (isFingerprintConfigured) {
                    createKey(KEY_NAME)
                    isFingerprintConfigured = !failedFingerprintInitialization
                }
            } else {
                IMLog.i(TAG, "init: fingerprint is not supported by OS")
            }
        }

        /**
         * The CryptoObject wraps the cipher before initCipher sets it up with the stored key for
         * ENCRYPT_MODE. The !! throws if setupCiphers failed, so callers check
         * isFingerprintConfigured first.
         */
        fun getCryptoObjectAndInitCipher(): FingerprintManagerCompat.CryptoObject {
            val cryptoObject = FingerprintManagerCompat.CryptoObject(cipher!!)
            initCipher(KEY_NAME)
            return cryptoObject
        }

        /**
         * Each lookup has its own try, so when both fail, both errors are logged.
         */
        private fun setupKeyStoreAndKeyGenerator() {
            try {
                keyStore = KeyStore.getInstance(ANDROID_KEY_STORE)
            } catch (e: KeyStoreException) {
                IMLog.e(TAG, "setupKeyStoreAndKeyGenerator: KeyStore error=" + e.message, e)
                failedFingerprintInitialization = true
            }

            try {
                keyGenerator =
                    KeyGenerator.getInstance(KEY_ALGORITHM_AES, ANDROID_KEY_STORE)
            } catch (e: Exception) {
                IMLog.e(TAG, "setupKeyStoreAndKeyGenerator: KeyGenerator error=" + e.message, e)
                failedFingerprintInitialization = true
            }
        }

        /**
         * The transformation uses the same block mode and padding as the key spec in createKey, so
         * the two match.
         */
        private fun setupCiphers() {
            try {
                @Suppress("SpellCheckingInspection")
                cipher =
                    Cipher.getInstance("$KEY_ALGORITHM_AES/$BLOCK_MODE_CBC/$ENCRYPTION_PADDING_PKCS7")
            } catch (e: Exception) {
                IMLog.e(TAG, "setupCiphers: error=${e.message}", e)
                failedFingerprintInitialization = true
            }
        }

        private fun isKeyguardSecure(): Boolean {
            // The !! throws if the KeyguardManager service is not available.
            val keyguardManager = appContext.getSystemService(KeyguardManager::class.java)!!
            if (!keyguardManager.isKeyguardSecure) {
                IMLog.e(TAG, "isKeyguardSecure: device hasn't fingerprint or lock screen setup")
                return false
            }
            return true
        }

        private fun hasEnrolledFingerprints(): Boolean {
            val fingerprintManager = appContext.getSystemService(FingerprintManager::class.java)
            if (fingerprintManager == null) {
                IMLog.e(
                    TAG,
                    "hasEnrolledFingerprints: can't get system service for FingerprintManager"
                )
                return false
            } else {
                if (!fingerprintManager.isHardwareDetected) {
                    IMLog.e(
                        TAG,
                        "hasEnrolledFingerprints: device hasn't hardware fingerprint"
                    )
                    return false
                }
                if (!fingerprintManager.hasEnrolledFingerprints()) {
                    IMLog.e(
                        TAG,
                        "hasEnrolledFingerprints: device hasn't enrolled fingerprint"
                    )
                    return false
                }
            }
            return true
        }

        /**
         * The key allows both encrypt and decrypt, and it needs user authentication, so the cipher
         * it sets up is tied to a fingerprint check. A failure anywhere sets
         * failedFingerprintInitialization.
         */
        private fun createKey(keyName: String) {
            try {
                // The Android keystore has to be loaded before it is used. Passing null means no
                // load parameters are given.
                keyStore?.load(null)

                val builder = KeyGenParameterSpec.Builder(
                    keyName,
                    PURPOSE_ENCRYPT or PURPOSE_DECRYPT
                )
                    .setBlockModes(BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(ENCRYPTION_PADDING_PKCS7)

                keyGenerator?.run {
                    init(builder.build())
                    generateKey()
                }
            } catch (e: Exception) {
                IMLog.e(TAG, "createKey: error=${e.message}", e)
                failedFingerprintInitialization = true
            }
        }

        private fun initCipher(keyName: String) {
            try {
                keyStore?.load(null)

                // If no key exists under keyName, getKey returns null and the cast throws. That
                // exception is caught below, which marks fingerprint as not configured.
                cipher?.init(
                    Cipher.ENCRYPT_MODE,
                    keyStore?.getKey(keyName, null) as SecretKey,
                )
            } catch (e: Exception) {
                IMLog.e(TAG, "initCipher: error=${e.message}", e)
                failedFingerprintInitialization = true
                isFingerprintConfigured = false
            }
        }
    }

}
