/*
 * A MutableLiveData that calls an optional listener right after each setValue or postValue and
 * passes it the new value. After postValue the listener runs before getValue returns that value.
 */
package com.elrivia.app.ui.emr

import androidx.lifecycle.MutableLiveData

class NotifyMutableLiveData<T> : MutableLiveData<T>() {
    var listener: Listener<T>? = null

    override fun postValue(value: T) {
        super.postValue(value)
        listener?.onChanged(value)
    }

    override fun setValue(value: T) {
        super.setValue(value)
        listener?.onChanged(value)
    }

    interface Listener<T> {
        fun onChanged(value: T)
    }
}
