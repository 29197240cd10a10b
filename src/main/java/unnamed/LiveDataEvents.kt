package unnamed

import androidx.lifecycle.MutableLiveData
import com.common.models.Event

/** Posts the value wrapped in a one-time Event. */
fun <T> MutableLiveData<Event<T>>.postEvent(value: T) {
    postValue(Event(value))
}
