package com.velsavio.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.velsavio.logs.IMLog
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A lifecycle-aware observable that sends only new updates after subscription, used for events like
 * navigation and Snackbar messages.
 *
 *
 * This avoids a common problem with events: on configuration change (like rotation) an update
 * can be emitted if the observer is active. This LiveData only calls the observable if there's an
 * explicit call to setValue() or call().
 *
 *
 * Note that only one observer is going to be notified of changes.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    private val TAG = javaClass.simpleName
    private val mPending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {

        // This is only a warning. Every observer is still wrapped, but the first wrapper to run
        // clears mPending, so only one observer receives each value.
        if (hasActiveObservers()) {
            IMLog.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        }

        // Observe the internal MutableLiveData
        super.observe(owner, Observer<T> { t ->
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        })
    }

    override fun setValue(newValue: T?) {
        // A value equal to the current one, including null, is dropped with no event. call()
        // does not go through this check.
        if (value == null && newValue == null) {
            return
        }
        if ((value != null && newValue != null) && (value!!.equals(newValue))) {
            return
        }
        // The flag must be set before super.setValue, which notifies active observers
        // synchronously, and they check it.
        mPending.set(true)
        super.setValue(newValue)
    }

    /**
     * Used for cases where T is Void, to make calls cleaner.
     */
    fun call() {
        mPending.set(true)
        super.setValue(null)
    }
}
