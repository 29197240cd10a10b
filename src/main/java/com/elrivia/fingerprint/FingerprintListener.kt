/*
 * Runs one fingerprint authentication session at a time and reports results through an RxJava
 * subject. startListening ends any earlier session, creates a new subject and cancellation signal,
 * and starts authentication with a callback that turns system events into Result values.
 * stopListening completes the subject and cancels the signal. It marks that cancel as self-made so
 * the error it triggers is not emitted.
 */
package com.elrivia.fingerprint

import android.content.Context
import android.os.Handler
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.core.os.CancellationSignal
import com.velsavio.logs.IMLog
import io.reactivex.subjects.PublishSubject

class FingerprintListener(appContext: Context) {

	/**
	 * isSuccess is true only for a recognised print, and showInfinitive is set only for errors.
	 */
	data class Result(
		var isSuccess: Boolean,
		var msg: String = "",
		val showInfinitive: Boolean = false,
	)

	private var cancellationSignal: CancellationSignal? = null
	private val fingerprintMgr = FingerprintManagerCompat.from(appContext)
	private var pubSub: PublishSubject<Result>? = null
	private var selfCancelled = false

	fun startListening(cryptoObject: FingerprintManagerCompat.CryptoObject): PublishSubject<Result> {
		// Completes and cancels any previous session before its fields are replaced.
		stopListening()
		pubSub = PublishSubject.create<Result>()
		val signal = CancellationSignal().also {
			cancellationSignal = it
		}

		selfCancelled = false
		fingerprintMgr.authenticate(
			cryptoObject, 0, signal, AuthenticationCallback(this), Handler())
		return pubSub!!
	}

	fun stopListening() {
		pubSub?.onComplete()
		cancellationSignal?.let {
			// Set before cancel so the error callback this cancel produces is dropped rather than
			// emitted.
			selfCancelled = true
			it.cancel()
		}
		cancellationSignal = null
	}


	private class AuthenticationCallback(val owner: FingerprintListener) :
		FingerprintManagerCompat.AuthenticationCallback() {

		/**
		 * Errors go to the subject captured when this callback was built, while the other
		 * callbacks read owner.pubSub when they fire.
		 */
		private val subject = owner.pubSub

		override fun onAuthenticationError(errMsgId: Int, errString: CharSequence) {
			if (!owner.selfCancelled) {
				IMLog.i(TAG, "onAuthenticationError: $errString")
				subject?.onNext(Result(false, errString.toString(), true))
			}
		}

		override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence) {
			IMLog.i(TAG, "onAuthenticationHelp: $helpString")
			owner.pubSub?.onNext(Result(false, helpString.toString()))
		}

		override fun onAuthenticationFailed() {
			IMLog.i(TAG, "onAuthenticationFailed: not recognized")
			owner.pubSub?.onNext(Result(false, "Fingerprint not recognized"))
		}

		override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult) {
			IMLog.i(TAG, "onAuthenticationSucceeded")
			owner.pubSub?.onNext(Result(true))
		}
	}
}

private val TAG = FingerprintListener::class.java.simpleName
