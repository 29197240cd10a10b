package com.elrivia.app.utils.managers

import android.content.SharedPreferences
import com.elrivia.app.DiComponentManager
import com.elrivia.app.alarmNotification.StatusBarNotificationManager
import com.elrivia.app.ImydApp
import com.elrivia.app.InstanceModule
import com.elrivia.models.User
import com.elrivia.networking.AuthProxyAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velsavio.data.DataHolder
import com.velsavio.domain.model.Message
import com.velsavio.domain.model.ThreadType
import com.velsavio.domain.model.UnreadMessageCounter
import com.velsavio.domain.repository.Repository
import com.velsavio.logs.IMLog
import com.velsavio.utils.getThreadNameForContacts
import com.velsavio.xmppclient.networking.XmppHelper
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Named

/**
 * Keeps the unread message count of each thread: taken from the server, raised by each message
 * received and cleared when a thread is read. The counts go into the stored threads and, summed
 * by private and group chats, into the unread message counter.
 */
class UnreadMessagesInThreadsUpdateManager(private val sp: SharedPreferences) {

    private val TAG = UnreadMessagesInThreadsUpdateManager::class.java.simpleName

    @Inject
    lateinit var repository: Repository

    @Inject
    lateinit var proxyAdapter: AuthProxyAdapter

    @Inject
    @field:Named(InstanceModule.USER)
    lateinit var userDataHolder: DataHolder<User>

    @Inject
    @field:Named(InstanceModule.UNREAD_MESSAGE_COUNTER)
    lateinit var unreadMsgCounterDataHolder: DataHolder<UnreadMessageCounter>

    @Inject
    lateinit var imydApp: ImydApp

    @Inject
    lateinit var xmppHelper: XmppHelper

    @Inject
    lateinit var statusBarNotificationManager: StatusBarNotificationManager

    /** Unread messages by thread name; threads with none are left out. */
    val unreadThreads: MutableMap<String, Int> = ConcurrentHashMap()

    init {
        sp.getString(UNREAD_THREADS_KEY, null)?.let {
            val stored: Map<String, Int> = Gson().fromJson(it, object : TypeToken<Map<String, Int>>() {}.type)
            unreadThreads.putAll(stored)
        }
    }

    private fun inject() {
        if (!this::repository.isInitialized) {
            DiComponentManager.getInstance().appComponent.inject(this)
        }
    }

    /**
     * Takes the counts from the server; emits whether that worked.
     */
    fun updateUnreadThreadsFromApiObservable(): Observable<Boolean> {
        inject()
        return proxyAdapter.threadNamesAndUnreadMessages()
            .observeOn(Schedulers.io())
            .map { result ->
                if (result.isFailed || !result.result.isSuccessful) {
                    IMLog.e(TAG, "updateUnreadThreadsFromApi: failed=${if (result.isFailed) result.throwable?.message else result.result.code()}")
                    false
                } else {
                    val counts = result.result.body() ?: emptyMap()
                    val readNow = unreadThreads.keys.filter { !counts.containsKey(it) } +
                            repository.getThreadsWithUnreadMessages().map { it.name }.filter { !counts.containsKey(it) }
                    unreadThreads.clear()
                    unreadThreads.putAll(counts.filterValues { it > 0 })
                    storeCounts(readNow.distinct().associateWith { 0 } + counts)
                    true
                }
            }
    }

    /**
     * Tells the server the thread is read and clears its count; emits whether the server took it.
     */
    fun markThreadAsReadObservable(threadName: String): Observable<Boolean> {
        inject()
        // the inbox names a one-to-one thread by the contact, the stored thread and the API by both users
        return Observable.fromCallable { if (repository.getThreadsByNames(listOf(threadName)).isEmpty()) getThreadNameForContacts(threadName, imydApp.userName) else threadName }
            .subscribeOn(Schedulers.io())
            .flatMap { name -> proxyAdapter.markAllReadInThread(name).observeOn(Schedulers.io()).map { result ->
                if (result.isFailed || !result.result.isSuccessful) {
                    IMLog.e(TAG, "markThreadAsRead: thread=$name failed")
                    false
                } else {
                    unreadThreads.remove(name)
                    storeCounts(mapOf(name to 0))
                    true
                }
            } }
    }

    fun onNewMessageReceived(message: Message) {
        inject()
        val threadName = message.threadName
        val count = (unreadThreads[threadName] ?: 0) + 1
        unreadThreads[threadName] = count
        storeCounts(mapOf(threadName to count))
    }

    /**
     * Writes the given counts into the stored threads, then recounts the totals.
     */
    private fun storeCounts(counts: Map<String, Int>) {
        sp.edit().putString(UNREAD_THREADS_KEY, Gson().toJson(HashMap(unreadThreads))).apply()

        val changed = repository.getThreadsByNames(counts.keys.toList())
            .filter { it.unreadCount != counts[it.name] }
            .onEach { it.unreadCount = counts[it.name] ?: 0 }
        if (changed.isNotEmpty()) {
            repository.insertThreads(changed)
        }

        val threads = repository.getThreadsByNames(unreadThreads.keys.toList()).associateBy { it.name }
        var single = 0
        var group = 0
        unreadThreads.forEach { (name, count) ->
            if (threads[name]?.type == ThreadType.ONE_TO_ONE) single += count else group += count
        }
        unreadMsgCounterDataHolder.setData(UnreadMessageCounter(single, group))
        if (unreadThreads.isEmpty()) {
            statusBarNotificationManager.cancelHaveUnreadMsgNotification()
        }
    }

    companion object {
        private const val UNREAD_THREADS_KEY = "unread_threads"
    }
}
