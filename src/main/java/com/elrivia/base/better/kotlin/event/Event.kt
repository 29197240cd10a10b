/*
 * Defines a message object holding an int code (what), optional text, an optional Intent and a
 * Bundle of extras, plus top-level factories for Event, SingleEvent and EventCollection. The typed
 * put/get methods forward to that one extras Bundle. The launcher and result factories put
 * key-value pairs into a fresh Intent through toBundle and attach it to a SingleEvent, using what
 * as the request or result code. The view-state factories return SingleEvents with fixed codes
 * from 10001 to 10014, and some of them pass a boolean and two codes to opt.
 */
package com.elrivia.base.better.kotlin.event

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import com.elrivia.base.better.kotlin.helper.LargeExtra
import com.elrivia.base.better.kotlin.helper.getLargeExtra
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.putLargeExtra
import com.elrivia.base.better.kotlin.helper.toBundle

/*
可传递单独信号、或携带少量数据的消息，通常用于通知 UI 的变化、简易的通信事件等
 */
open class Event(
    var what: Int = -1,
    var message: String? = null
) {
    /**
     * Set only by the activity launcher and result factories below; it stays null for every other
     * factory.
     */
    var intent: Intent? = null

    /**
     * Data carried with the event.
     */
    val extras: Bundle = Bundle()

    /**
     * A null bundle is skipped; keys already present in extras are overwritten by the bundle's
     * values.
     */
    fun putAll(bundle: Bundle?) = bundle?.let { extras.putAll(it) }
    fun putString(key: String, value: String?) = extras.putString(key, value)
    fun putInt(key: String, value: Int) = extras.putInt(key, value)
    fun putLong(key: String, value: Long) = extras.putLong(key, value)
    fun putBoolean(key: String, value: Boolean) = extras.putBoolean(key, value)
    fun putCharSequence(key: String, value: CharSequence?) = extras.putCharSequence(key, value)
    fun putCharSequenceArray(key: String, value: Array<CharSequence>?) = extras.putCharSequenceArray(key, value)
    fun putParcelable(key: String, value: Parcelable?) = extras.putParcelable(key, value)
    fun putSerializable(key: String, value: Serializable?) = extras.putSerializable(key, value)
    fun getString(key: String): String? = extras.getString(key)
    /**
     * A missing key returns the default (0, 0L or false), so an absent key and a stored zero or
     * false read the same.
     */
    fun getInt(key: String, defaultValue: Int = 0): Int = extras.getInt(key, defaultValue)
    fun getLong(key: String, defaultValue: Long = 0L): Long = extras.getLong(key, defaultValue)
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean = extras.getBoolean(key, defaultValue)
    fun getCharSequence(key: String): CharSequence? = extras.getCharSequence(key)
    fun getCharSequenceArray(key: String): Array<CharSequence>? = extras.getCharSequenceArray(key)
    /**
     * T is not checked against the stored value here; a wrong T surfaces as a ClassCastException
     * where the result is used.
     */
    fun <T : Parcelable> getParcelable(key: String): T? = extras.getParcelable(key)
    fun getSerializable(key: String): Serializable? = extras.getSerializable(key)

    /**
     * A value of any type, carried by reference (see largeExtraOf); it can be read once.
     */
    fun putLargeExtra(key: String, value: LargeExtra) = extras.putLargeExtra(key, value)
    fun <T> getLargeExtra(key: String): T? = extras.getLargeExtra(key)
}

/**
 * 生成 Event 的快捷方法
 */
fun event(what: Int, message: String): Event = Event(what, message)

/**
 * message stays null.
 */
fun event(what: Int): Event = Event(what)

/**
 * 生成 SingleEvent 的快捷方法
 */
fun singleEvent(what: Int): SingleEvent = SingleEvent(what)

/**
 * what keeps its default of -1.
 */
fun singleEvent(message: String): SingleEvent = SingleEvent(message = message)

fun singleEvent(what: Int, message: String): SingleEvent = SingleEvent(what, message)

/**
 * Without this JvmName, the extension and singleEvent(message: String) would both compile to a
 * static singleEvent(String) and clash.
 */
@JvmName("toSingleEvent")
fun String.singleEvent(): SingleEvent = SingleEvent(message = this)

/**
 * init runs on the new event before it is returned, so extras or an intent set in the block are
 * already present when the event is sent.
 */
fun buildEvent(what: Int = -1, message: String? = null, init: Event.() -> Unit): Event {
    val event = Event(what, message)
    event.init()
    return event
}

/**
 * The init receiver is typed as Event, so the block can use only Event members even though a
 * SingleEvent is returned.
 */
fun buildSingleEvent(what: Int = -1, message: String? = null, init: Event.() -> Unit): SingleEvent {
    val event = SingleEvent(what, message)
    event.init()
    return event
}

/**
 * reified T lets T::class.java name the target Activity; what stays -1, unlike
 * activityLauncherForResult, where what carries the request code.
 */
inline fun <reified T : Activity> activityLauncher(context: Context, vararg pairs: Pair<String, Any?>): SingleEvent {
    val event = SingleEvent()
    val intent = Intent(context, T::class.java)
    intent.putExtras(toBundle(*pairs))
    event.intent = intent
    return event
}

inline fun <reified T : Activity> activityLauncherForResult(context: Context, requestCode: Int, vararg pairs: Pair<String, Any?>): SingleEvent {
    val event = SingleEvent(what = requestCode)
    val intent = Intent(context, T::class.java)
    intent.putExtras(toBundle(*pairs))
    event.intent = intent
    return event
}

/**
 * The Intent has no target component and only carries extras; what stays -1, the same value as
 * Activity.RESULT_OK.
 */
fun activityResult(vararg pairs: Pair<String, Any?>): SingleEvent {
    val event = SingleEvent()
    val intent = Intent()
    intent.putExtras(toBundle(*pairs))
    event.intent = intent
    return event
}

/**
 * code becomes what, so activityResult(Activity.RESULT_OK) gives what = -1, the same as the
 * overload without a code.
 */
fun activityResult(code: Int, vararg pairs: Pair<String, Any?>): SingleEvent {
    val event = SingleEvent(what = code)
    val intent = Intent()
    intent.putExtras(toBundle(*pairs))
    event.intent = intent
    return event
}

/**
 * Carries only code 10014, with no intent or message.
 */
fun activityFinisher(): SingleEvent {
    return SingleEvent(10014)
}

/**
 * ViewStateful 的状态变更信号
 */
fun progressShow(message: String? = null): Event {
    // The declared return type is Event, so callers see no SingleEvent type, but LiveEvent checks
    // the runtime type and still delivers it only once.
    return SingleEvent(10001, message)
}

fun progressDismiss(): Event {
    return SingleEvent(10002)
}

fun refreshCompleted(): Event {
    return SingleEvent(10003)
}

fun loadMoreCompleted(hasMore: Boolean = true): Event {
    // hasMore selects one of two codes through opt, so a receiver can tell the two cases apart
    // from what alone.
    return SingleEvent(opt(hasMore, 10004, 10005))
}

fun refreshFailed(): Event {
    return SingleEvent(10006)
}

fun loadMoreFailed(): Event {
    return SingleEvent(10007)
}

fun loadingShow(message: String? = null): SingleEvent {
    return SingleEvent(10008, message)
}

fun emptyShow(message: String? = null, showEmptyButton: Boolean = true): SingleEvent {
    // As in errorShow, the button flag selects the code through opt and message rides along.
    return SingleEvent(opt(showEmptyButton, 10009, 10010), message)
}

fun errorShow(message: String? = null, showErrorButton: Boolean = true): SingleEvent {
    return SingleEvent(opt(showErrorButton, 10011, 10012), message)
}

fun contentShow(): SingleEvent {
    return SingleEvent(10013)
}

/**
 * LiveEventProxy's setter unpacks an EventCollection and posts each member in list order.
 */
fun eventOf(events: List<Event>): EventCollection {
    return EventCollection(events)
}

fun eventOf(vararg events: Event): EventCollection {
    return EventCollection(events.toList())
}
