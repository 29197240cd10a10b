/*
 * Tracks whether the app is in the foreground. It relays process start/stop and activity
 * resume/pause events to registered listeners as a chain of responsibility. Listeners are asked in
 * the order they were added, and the first one that returns true stops the event from reaching the
 * rest. Both sources are registered in init, so building one instance is enough to start receiving
 * events. Every access to the listener list is guarded by a lock on the list itself.
 */
package com.elrivia.app.utils.managers

import android.app.Activity
import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.velsavio.logs.IMLog
import com.velsavio.utils.DefaultActivityLifecycleCallbacks

class ApplicationActivityVisibilityStatusManager(app: Application) {
    private val TAG = ApplicationActivityVisibilityStatusManager::class.java.simpleName

    private val listenersList = ArrayList<Listener>()

    /**
     * Only the process observer writes this. Outside code can read it but not set it.
     */
    var isAppForeground: Boolean = false
        private set
    /**
     * App-level state comes from the process lifecycle: foreground on ON_START, background on
     * ON_STOP.
     */
    private val observer = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onAppForeground() {
            IMLog.i(TAG, "onAppForeground")
            // The flag changes before listeners are called, so a listener that reads
            // isAppForeground already sees the new state.
            isAppForeground = true

            // The lock is held for the whole dispatch, so listeners run one event at a time and
            // addListener/removeListener wait until dispatch ends.
            synchronized(listenersList) {
                for (listener in listenersList) {
                    // A true result ends the loop, so listeners added later never see this event.
                    if (listener.consumeAppForeground())
                        break
                }
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onAppBackground() {
            IMLog.i(TAG, "onAppBackground")
            isAppForeground = false

            synchronized(listenersList) {
                for (listener in listenersList) {
                    if (listener.consumeAppBackground())
                        break
                }
            }
        }

    }

    private val activityLifecycleCallbacks = object : DefaultActivityLifecycleCallbacks() {
        override fun onActivityResumed(activity: Activity) {
            // The identity hash tells apart two instances of the same activity class in the log.
            IMLog.i(TAG,
                "onActivityResumed: ${activity.javaClass.simpleName}(${Integer.toHexString(System.identityHashCode(activity))})"
            )
            synchronized(listenersList) {
                for (listener in listenersList) {
                    // Activity events use the same stop-on-true rule as app events, but they leave
                    // isAppForeground unchanged.
                    if (listener.consumeActivityForeground(activity))
                        break
                }
            }
        }

        override fun onActivityPaused(activity: Activity) {
            IMLog.i(TAG,
                "onActivityPaused:  ${activity.javaClass.simpleName}(${Integer.toHexString(System.identityHashCode(activity))})"
            )
            synchronized(listenersList) {
                for (listener in listenersList) {
                    if (listener.consumeActivityBackground(activity))
                        break
                }
            }
        }

    }

    init {
        // Registration happens once per instance, so each new instance adds another observer and
        // callback set.
        ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
        app.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
    }

    fun addListener(listener: Listener) {
        synchronized(listenersList) {
            // Duplicates are not checked. A listener added twice is called twice per event unless
            // the first call returns true.
            listenersList.add(listener)
        }
    }

    fun removeListener(listener: Listener) {
        synchronized(listenersList) {
            // ArrayList.remove drops only the first matching entry, and it does nothing if the
            // listener is absent.
            listenersList.remove(listener)
        }
    }

    /**
     * Every hook defaults to false, so a subclass overrides only the events it handles and passes
     * on all the rest.
     */
    open class Listener {
        /**
         * @return `true` if need consume and do not propagate event to the next listeners
         */
        open fun consumeActivityForeground(activity: Activity): Boolean {
            // Returning false lets the same activity event reach the next listener.
            return false
        }

        /**
         * @return `true` if need consume and do not propagate event to the next listeners
         */
        open fun consumeActivityBackground(activity: Activity): Boolean {
            return false
        }

        /**
         * @return `true` if need consume and do not propagate event to the next listeners
         */
        open fun consumeAppForeground(): Boolean {
            // False keeps the foreground event moving down the list.
            return false
        }

        /**
         * @return `true` if need consume and do not propagate event to the next listeners
         */
        open fun consumeAppBackground(): Boolean {
            return false
        }
    }

}
