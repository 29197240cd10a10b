/*
 * Backs one chat screen: it loads and watches a conversation's messages and contacts, sends text
 * and image messages, and handles resend, delete, forward and attachment preview. Construction
 * injects dependencies, then optionally looks up the oldest unread message as a scroll target,
 * makes sure that message is in the local database, and only then starts the message and contact
 * streams that feed the LiveData fields. Image sending runs in stages: scale and rotate, write a
 * JPEG to cache, insert a local message, upload the file over HTTP, then send an XMPP stanza
 * carrying the returned URL. Each stage records a SENDING or FAILED delivery event in the
 * repository. The view must call onResume and onPause, because read receipts and pending-delivery
 * retries are active only while the screen is visible.
 */
package com.elrivia.app.ui.chat

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Point
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.webkit.MimeTypeMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elrivia.app.DiComponentManager
import com.elrivia.app.ImydApp
import com.elrivia.app.contacts.ContactsManager
import com.elrivia.app.conversations.ConversationsManager
import com.elrivia.app.ui.forward.ForwardMessageActivity
import com.elrivia.app.utils.CacheFileHelper
import com.elrivia.app.utils.managers.PersistenceManager
import com.elrivia.models.User
import com.elrivia.networking.AuthProxyAdapter
import com.elrivia.staffModule.Constants_url
import com.elrivia.ui.R
import com.elrivia.ui.ScalingUtilities
import com.google.gson.JsonObject
import com.velsavio.data.DataHolder
import com.velsavio.domain.funcional.ImydJid
import com.velsavio.domain.model.Conversation
import com.velsavio.domain.model.EventType
import com.velsavio.domain.model.Message
import com.velsavio.domain.model.MessageHelper
import com.velsavio.domain.model.MessageWithLastStatus
import com.velsavio.domain.model.Sender
import com.velsavio.domain.model.Type
import com.velsavio.domain.model.Type.BROADCAST
import com.velsavio.domain.model.Type.ONE_TO_ONE
import com.velsavio.domain.model.Type.ROOM
import com.velsavio.domain.model.Type.UNDEFINED
import com.velsavio.domain.model.UserDeliveryEvent
import com.velsavio.domain.model.UserEvent
import com.velsavio.domain.model.contacts.ContactDetail
import com.velsavio.domain.model.contacts.UserType
import com.velsavio.domain.repository.Repository
import com.velsavio.logs.IMLog
import com.velsavio.usecase.LoadMoreMessagesAndCheckHasMoreUseCase
import com.velsavio.utils.extractNameFromJid
import com.velsavio.utils.getThreadNameForContacts
import com.velsavio.utils.Optional
import com.velsavio.xmppclient.ConnectionStatus
import com.velsavio.xmppclient.DateTimeUtils
import com.velsavio.xmppclient.XmppConstants
import com.velsavio.xmppclient.networking.XmppHelper
import com.velsavio.xmppclient.networking.XmppService
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.reactive.openSubscription
import okhttp3.MediaType.Companion.toMediaType
import org.jivesoftware.smack.chat2.Chat
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager
import org.jxmpp.jid.impl.JidCreate

/**
 * Holds the screen state for the conversation it is given. The Presenter handles the preview
 * actions that need the UI, and the ViewModel calls back into it.
 */
class ChatViewModel (internal val conversation: Conversation, internal val presenter: Presenter) : ViewModel() {
    interface Presenter {
        fun previewImage(url: String, hasPatient: Boolean)
        fun previewDocument(uri: Uri, filename: String, hasPatient: Boolean)
        fun previewDocumentInternal(url: String, filename: String, hasPatient: Boolean)
    }

    val TAG = this.javaClass.simpleName

    private val compositeDisposable = CompositeDisposable()
    /**
     * Messages the user has seen but not yet acknowledged. Because it is a set, a message added
     * twice is reported once per flush. Every access locks on the set itself, because entries are
     * added on the caller's thread and flushed later from a Handler callback.
     */
    private val displayedMessagesQueue: MutableSet<MessageWithLastStatus> = mutableSetOf()

    val messagesWithStatusLiveData = MutableLiveData<List<MessageWithLastStatus>>()
    val jidToContactDetailMapLiveData = MutableLiveData<Map<String, ContactDetail>>()
    val composingPanelVisibilityLiveData = MutableLiveData<Boolean>(true)
    val composeTextLiveData = MutableLiveData<String>()
    /**
     * Carries the id to scroll to. It is posted at most once per observeMessages subscription, on
     * the first list that contains that id.
     */
    val navigateToMsgIdLiveData = MutableLiveData<String>()
    /**
     * True while history around the navigation target is being fetched, and while an image
     * attachment is being cached for preview.
     */
    internal val isLoading = MutableLiveData<Boolean>()

    @Inject
    internal lateinit var app: ImydApp
    @Inject
    protected lateinit var conversationDataHolder: DataHolder<Conversation>
    @Inject
    internal lateinit var connectionStatusHolder: DataHolder<ConnectionStatus>
    @Inject
    @field:Named("USER")
    internal lateinit var userDataHolder: DataHolder<User>
    @Inject
    protected lateinit var repository: Repository
    @Inject
    internal lateinit var contactsManager: ContactsManager
    @Inject
    internal lateinit var conversationsManager: ConversationsManager
    @Inject
    internal lateinit var persistenceManager: PersistenceManager
    @Inject
    protected lateinit var proxyAdapter: AuthProxyAdapter
    @Inject
    internal lateinit var xmppHelper: XmppHelper
    @Inject
    internal lateinit var loadEarlierMessagesUseCase: LoadMoreMessagesAndCheckHasMoreUseCase

    private var messageDisposable: Disposable? = null
    /**
     * Keeps the latest contact map from the repository, so concatenateContactsAndPublish can
     * rebuild the merged map whenever either contact stream emits.
     */
    val allContacts = BehaviorSubject.create<Map<String, ContactDetail>>()
    private var myContactDetails: ContactDetail? = null
    private var contactsDisposable: Disposable? = null
    private var loadSetOfMessages: Disposable? = null
    private var loadMessageDisposable: Disposable? = null
    /**
     * The scaled and possibly rotated image from the latest processImageOutPut call. It is read
     * again for the thumbnail, so it must be assigned before scaleBitmap runs.
     */
    private lateinit var finalImg: Bitmap
    /**
     * Assigned in init, not here, because the value comes from the injected app, which is only
     * available after inject(this).
     */
    internal var loggedUser : String
    /**
     * Set by onResume and onPause. It gates both the immediate and the delayed flush of
     * displayedMessagesQueue.
     */
    var isFragmentVisible : Boolean = false

    /**
     * Turns the EXIF orientation tag into clockwise degrees: 90, 180 or 270. Every other tag
     * value, including the mirrored orientations, gives 0. An unreadable file is caught and also
     * gives 0, so callers skip rotation.
     */
    protected fun getImageOrientation(imagePath: String): Int {
        var rotate = 0
        try {
            val imageFile = File(imagePath)
            val exif = ExifInterface(imageFile.absolutePath)
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_270 -> rotate = 270
                ExifInterface.ORIENTATION_ROTATE_180 -> rotate = 180
                ExifInterface.ORIENTATION_ROTATE_90 -> rotate = 90
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return rotate
    }

    /**
     * Both steps use the FIT logic to bring the file at path within width by height. Only the
     * result of the second step is returned.
     */
    fun scaleImage(width: Int, height: Int, path: String): Bitmap {
        val unscaledBitmap = ScalingUtilities.decodeResource(
            app.resources,
            0, width, height,
            ScalingUtilities.ScalingLogic.FIT,
            path
        )
        val scaledBitmap: Bitmap =
            ScalingUtilities.createScaledBitmap(
                unscaledBitmap,
                width,
                height,
                ScalingUtilities.ScalingLogic.FIT
            )
        return scaledBitmap
    }
    /**
     * Keeps the aspect ratio and fits the longer side to its limit. For example, 4000x3000 with
     * limits 200x200 gives ratio 20, so the output is 200x150. A portrait 3000x4000 gives 150x200.
     * A square image leaves both limits unchanged.
     */
    protected fun scaleBitmap(bm: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        var maxWidth = maxWidth
        var maxHeight = maxHeight
        val width = bm.width
        val height = bm.height
        IMLog.v("Pictures", "Width and height are $width--$height")
        if (width > height) {
            // landscape
            val ratio = width.toFloat() / maxWidth
            maxHeight = (height / ratio).toInt()
        } else if (height > width) {
            // portrait
            val ratio = height.toFloat() / maxHeight
            maxWidth = (width / ratio).toInt()
        }
        IMLog.v("Pictures", "after scaling Width and height are " + maxWidth + "--" + maxHeight)
        return Bitmap.createScaledBitmap(bm, maxWidth, maxHeight, true)
    }

    /**
     * Initializers run in declaration order. Injection has to happen here, before the
     * observeIsContactRemoved initializer below, because that initializer reads repository and
     * contactsManager.
     */
    init {
        DiComponentManager.getInstance().appComponent.inject(this)
        loggedUser = app?.userName!!
        // Starts the loading chain as soon as the ViewModel exists. The fragment does not need to
        // trigger it.
        checkNavigateMessageIdAndLoadMessages()
    }

    /**
     * Emits true when the user can no longer write in this conversation. In a room this is the
     * logged user's removed flag, in a one-to-one chat it means the contact is missing from the
     * roster, and broadcast or undefined conversations always count as removed.
     */
    private val observeIsContactRemoved: Flowable<Boolean> = when (conversation.type) {
        ROOM -> {
            val roomName = conversation.jid.name
            repository.observeRoomUser(roomName, app?.userName!!).map { it.removed }
        }
        ONE_TO_ONE -> {
            contactsManager.isContactInRoster(conversation.jid.name).map { isInRoster ->
                !isInRoster
            }
        }
        BROADCAST, UNDEFINED -> {
            Flowable.just(true)
        }
    }

    /**
     * Uses an explicitly given navigation target if there is one. Otherwise it asks for the oldest
     * unread message, so the list can open at the first unread item.
     */
    private fun checkNavigateMessageIdAndLoadMessages() {
        if (conversation.navigateToMsgId == null) {
            // One-to-one threads are keyed by a name built from both participants. Rooms and
            // broadcasts use the jid name directly.
            val threadName = if (conversation.isOneToOne) {
                val nameFrom = conversation.jid.name
                getThreadNameForContacts(nameFrom, app.userName)
            } else {
                conversation.jid.name
            }

            conversationsManager.observeOldestUnreadMessageInThread(threadName)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe({ oldestUnreadMsgId ->
                    if (!oldestUnreadMsgId.isFailed) {
                        // The id is stored on the shared conversation object, so
                        // loadLatestMessagesIfNeed and observeMessages, which run after this, pick
                        // it up.
                        conversation.navigateToMsgId = oldestUnreadMsgId.result!!.body()
                        IMLog.i(
                            TAG,
                            "checkNavigateMessageIdAndLoadMessages: Found oldest unread message with id: ${conversation.navigateToMsgId}"
                        )
                    }

                    // Loading goes ahead whether or not an unread message was found, and also on
                    // error. A failed lookup only means there is no scroll target.
                    initialLoadMessages()
                }) { e ->
                    IMLog.e(
                        TAG,
                        "checkNavigateMessageIdAndLoadMessages: can't fetch oldest message in thread",
                        e
                    )
                    initialLoadMessages()
                }
        } else {
            initialLoadMessages()
        }
    }

    /**
     * Observers start only after any needed history fetch completes or fails, so after a
     * successful fetch the first list they publish already holds the navigation target.
     */
    private fun initialLoadMessages () {
        // Observers start on every emission of the chain. The no-target path emits exactly once.
        loadMessageDisposable = loadLatestMessagesIfNeed()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                observeMessages()
                observeUsers()
            }) { e ->
                IMLog.e(TAG, "initialLoadMessages: can't load latest messages", e)
                observeMessages()
                observeUsers()
            }
    }

    /**
     * Streams every message for this conversation, attaches computed statuses for room messages,
     * and publishes each changed list. It posts the navigation target only once, on the first list
     * that contains it.
     */
    private fun observeMessages () {
        // Captured by the subscriber lambda. It makes navigation happen once per subscription, so
        // later list updates do not jump the scroll position again.
        var scrollToNavigateMessage = true
        // Messages with vers 3 or 5 are never shown.
        messageDisposable = repository.observeMessagesByUser(conversation.jid.name, loggedUser)
            .map { messages ->
                messages.filter { it.vers != 3 && it.vers != 5 }
            }
            .map { messages ->
                if (conversation.isRoom) {
                    // Each room message's stored lastStatus is overwritten with a value computed
                    // from per-member events. This runs on the io scheduler because it makes
                    // synchronous repository queries.
                    messages.forEach { message ->
                        message.lastStatus = calculateLastStatusForRoomMessage(message)
                    }
                }
                messages
            }
            .subscribeOn(Schedulers.io())
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { messages ->
                val navigateToMsgId = conversation.navigateToMsgId
                if (null != navigateToMsgId && scrollToNavigateMessage) {
                    val isNavigateMessagePresented = messages.find { it.messageId == navigateToMsgId }
                    if (null != isNavigateMessagePresented) {
                        scrollToNavigateMessage = false
                        navigateToMsgIdLiveData.postValue(navigateToMsgId)
                    }
                }
                messagesWithStatusLiveData.postValue(messages)
            }
    }

    /**
     * Two independent streams feed the merged contact map. One is the logged user's own details
     * and the other is the full contact list. Whichever emits triggers a republish that uses the
     * latest value of both.
     */
    private fun observeUsers() {
        compositeDisposable.add(repository
            .observeContactDetailByUsername(app?.userName!!)
            .doOnNext {
                myContactDetails = it
            }
            .subscribe({
                concatenateContactsAndPublish()
            }) { e ->
                IMLog.e(TAG, "Can't load logged user info", e)
            })

        // Its disposable is kept in its own field, not in compositeDisposable, and onCleared
        // disposes both.
        contactsDisposable = repository.observeContactDetails("", "")
            .map(ContactsByUsername)
            .doOnNext {
                allContacts.onNext(it)
            }
            .subscribe {
                concatenateContactsAndPublish()
            }
    }

    /**
     * Builds a new map on each call. The logged user's own entry is put last under app.userName,
     * so it replaces any contact-list entry with the same key. If neither stream has emitted yet,
     * an empty map is posted.
     */
    private fun concatenateContactsAndPublish() {
        val map: MutableMap<String, ContactDetail> = mutableMapOf()
        val contacts = allContacts.value
        if (null != contacts) {
            map.putAll(contacts)
        }
        myContactDetails?.let {
            map.put(app.userName, it)
        }
        jidToContactDetailMapLiveData.postValue(map)
    }

    /**
     * Makes sure the navigation target message is in the local database before observers start.
     * With no target it emits once immediately. With a target that is already stored, it also
     * emits at once. Otherwise it fetches page 0 of the thread's latest history, which includes
     * that message.
     */
    private fun loadLatestMessagesIfNeed(): Observable<Any> {
        val loadLatestMsgs = if (conversation.navigateToMsgId == null) {
            Observable.just(Any())
        } else {
            // Loading is switched off by doOnNext or doOnError below, so the indicator clears on
            // either outcome.
            isLoading.apply { postValue(true) }

            IMLog.d(
                TAG,
                "loadLatestMessagesFromMsgId: jid=${conversation.jid}, type=${conversation.type}, navigateTo=${conversation.navigateToMsgId}"
            )

            Observable
                .fromCallable {
                    // is message in DB
                    repository.getMessageByMessageId(conversation.navigateToMsgId!!) != null
                }
                .flatMap { isMessageInDb ->
                    IMLog.d(
                        TAG,
                        "loadLatestMessagesFromMsgId: is message in DB=$isMessageInDb, msgId=${conversation.navigateToMsgId}"
                    )

                    if (isMessageInDb) {
                        Observable.just(Any())
                    } else {
                        observeLoadLastMessagesFromMsgIdIncluded()
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    isLoading.postValue(false)
                }
                .doOnError {
                    isLoading.postValue(false)
                }
        }

        return loadLatestMsgs
    }

    /**
     * Asks for the first page of the thread's recent history. It passes the target id so the page
     * includes that message.
     */
    private fun observeLoadLastMessagesFromMsgIdIncluded(): Observable<Any> {
        return conversationsManager.loadLatestMessagesForThread(
            jid = conversation.jid.name,
            page = 0,
            threadType = conversation.type,
            containingMsgId = conversation.navigateToMsgId
        )
    }

    /**
     * Releases every stream subscription the ViewModel tracks. Work started by the send, resend,
     * delete, forward and upload helpers is not held here, and runs to completion on its own.
     */
    override fun onCleared() {
        super.onCleared()
        if (null != loadSetOfMessages) {
            loadSetOfMessages?.dispose()
            loadSetOfMessages = null
        }
        loadMessageDisposable?.dispose()
        messageDisposable?.dispose()
        contactsDisposable?.dispose()
        compositeDisposable.dispose()
    }


    fun isLoading(): LiveData<Boolean> {
        return isLoading
    }

    /**
     * Registered only between onResume and onPause. Each time the connection status reports
     * connected, pending deliveries are rechecked.
     */
    private val processPendingDeliveriesWhenConnectedListener =
        object : DataHolder.OnDataChangeListener<ConnectionStatus> {
            override fun onDataChanged(data: ConnectionStatus?, dataHolder: DataHolder<*>?) {
                IMLog.e(TAG, "status=$data")
                if (data?.isConnected == true) {
                    xmppHelper.checkPendingDeliveries(app.xmppService)
                }
            }

            override fun onRegistered(data: ConnectionStatus?, dataHolder: DataHolder<*>?) {}
        }

    /**
     * Finds a room message's status from member events. If no member is left unread, it is
     * DISPLAYED. Otherwise, if at least one sent event exists, it is ACKNOWLEDGED. If neither
     * holds, the stored status is kept. For example, 2 unread members with 3 sent events gives
     * ACKNOWLEDGED, and 0 unread members gives DISPLAYED without checking sent events.
     */
    private fun calculateLastStatusForRoomMessage(message: MessageWithLastStatus): EventType {
        val usersWhoNotReadMessage = repository.getNotDisplayedMembersByMessageIdAndRoomName(
            messageId = message.messageId, myUsername = loggedUser, roomName = conversation.jid.name
        )
        if (0L == usersWhoNotReadMessage) {
            // all users read the message, no need to check sent status
            return EventType.DISPLAYED
        }

        // check how many users got the message
        val sentEvents = repository.getSentEventsByMessageId(
            messageId = message.messageId, myUsername = loggedUser
        )
        if (0L < sentEvents) {
            return EventType.ACKNOWLEDGED
        }

        return message.lastStatus
    }

    /**
     * Builds the outgoing text stanza off the main thread and maps it through SendMessageMapper.
     * On success it schedules a delivery check with retry 0 and clears the compose box. doFinally
     * runs the caller's callback after either success or error.
     */
    fun sendMessage(text: String, doFinally: () -> Unit) {
        xmppHelper.prepareTextMessage(
            ImydJid.createJid(loggedUser).jid, conversation.jid.jid,
            text, conversation.type
        )
            .map(SendMessageMapper(this, text))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { doFinally() }
            .subscribe({ message ->
                xmppHelper.scheduleDeliveryCheck(xmppService = app.xmppService, message = message, retry = 0)
                // Set directly, not posted, because observeOn puts this callback on the main
                // thread.
                composeTextLiveData.value = ""
            }) { e ->
                IMLog.e(TAG, "Can't prepare message ${e.message}", e)
            }
    }

    /**
     * Uses the first message in the current list as the anchor for loading earlier history. If the
     * list is empty or not loaded yet, it does nothing. The use case's result picks what goes on
     * the event bus: the "load earlier" label when it returns true, and "HIDE" when it returns
     * false.
     */
    fun loadOldest() {
        val messages = messagesWithStatusLiveData.value ?: listOf()
        val messageItemSize = messages.size
        if (messageItemSize > 0) {
            val messageId = messages[0].messageId
            viewModelScope.launch {
                try {

                    val state = loadEarlierMessagesUseCase
                        .execute(
                            LoadMoreMessagesAndCheckHasMoreUseCase.Params(
                                conversation = conversation,
                                lastMsgId = messageId
                            )
                        )
                    if (state) {
                        LoadMessagesStateEventBus.getInstance()
                            .post(app?.getString(R.string.load_earlier_messages))
                    } else {
                        LoadMessagesStateEventBus.getInstance()
                            .post("HIDE")
                    }
                } catch (e: Throwable) {
                    IMLog.e(TAG, "loadOldest: failed=${e.message}")
                }
            }
        }
    }

    /**
     * Queues a read receipt. It is sent only when the screen is visible, here or on the next
     * onResume, and only if the screen is still visible one second later.
     */
    fun displayedNotification(message: MessageWithLastStatus) {
        synchronized(displayedMessagesQueue) {
            displayedMessagesQueue.add(message)
        }

        if (isFragmentVisible) {
            processNotificationsQueue()
        }
    }

    private fun processNotificationsQueue() {
        // Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread. The one-second delay batches the receipts for
        // messages that scroll into view together.
        Handler().postDelayed({
            if (isFragmentVisible) {
                synchronized(displayedMessagesQueue) {
                    for (msg in displayedMessagesQueue) {
                        sendDisplayedNotification(msg)
                    }
                    // The queue is cleared only when the visibility check passes. If the screen
                    // was hidden during the delay, the receipts stay queued for the next onResume.
                    displayedMessagesQueue.clear()
                }
            }
        }, 1000)
    }

    /**
     * Sends a DISPLAYED event back to the message's sender, using the current XMPP service, which
     * must not be null.
     */
    private fun sendDisplayedNotification(message: MessageWithLastStatus) {
        val xmppService = app?.xmppService
        xmppHelper.sendEventNotification(
            xmppService = xmppService!!,
            jid = ImydJid.createJid(message.sender),
            myUsername = loggedUser,
            messageId = message.messageId,
            eventType = EventType.DISPLAYED,
            check = true
        )
    }

    /**
     * Turns a captured image file into a sent message. It reads the orientation, scales to fit the
     * display unless the image is already narrower, rotates, writes a JPEG at quality 70 to the
     * cache, and deletes the temp file. It then embeds a Base64 thumbnail as the message text,
     * inserts the message, and starts the send. Any exception, including a null fileTemp, is
     * caught and only logged, so nothing is inserted in that case.
     */
    fun processImageOutPut(fileTemp : File?, displaySize : Point, maxHeight : Int, maxWidth: Int) {
        try {
            IMLog.v(TAG, "fileName for uploading " + fileTemp?.getAbsolutePath())
            var bm: Bitmap? = null
            val imageOrientation = getImageOrientation(fileTemp!!.path)
            var imgWidth: Int
            var imgHight: Int;

            // Loads the source dimensions into ScalingUtilities.imgWidth and imgHight, which the
            // width comparison below reads.
            ScalingUtilities.setWidthHight(fileTemp!!.path)
            imgWidth = displaySize.x
            imgHight = displaySize.y
            // Only the width is compared. An image at most as wide as the display is scaled to its
            // own size.
            if (ScalingUtilities.imgWidth > imgWidth)
                finalImg = scaleImage(imgWidth, imgHight, fileTemp!!.path)
            else
                finalImg = scaleImage(
                    ScalingUtilities.imgWidth,
                    ScalingUtilities.imgHight,
                    fileTemp!!.path
                )

            // Rotation happens after scaling, so the matrix works on the smaller bitmap. If
            // rotation fails, the unrotated image is still sent.
            if (imageOrientation > 0) {
                try {
                    val matrix = Matrix()
                    matrix.postRotate(imageOrientation.toFloat())
                    finalImg = Bitmap.createBitmap(
                        finalImg,
                        0,
                        0,
                        finalImg.getWidth(),
                        finalImg.getHeight(),
                        matrix,
                        true
                    )
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            val boas = ByteArrayOutputStream()
            finalImg.compress(Bitmap.CompressFormat.JPEG, 70, boas)
            val imageInByte = boas.toByteArray()
            boas.flush()
            boas.close()

            val image = System.currentTimeMillis().toString()
            val fileNameToStore = extractNameFromJid(loggedUser)

            // Builds the name from the logged user's name, twice, plus the current time in
            // milliseconds. Any existing file with that name is replaced.
            val file = CacheFileHelper.getFile(app, fileNameToStore + "-@^@^@-" + fileNameToStore + "-@^@^@-" + image + ".jpg")
            if (file.exists()) {
                file.delete()
            }
            file.createNewFile()
            val fos = FileOutputStream(file)
            fos.use {
                it.write(imageInByte)
                it.flush()
            }

            if(fileTemp != null && fileTemp.exists()) {
                fileTemp.delete()
            }

            val thumbStream = ByteArrayOutputStream()
            // The thumbnail is derived from the full-size processed image, bounded by maxWidth and
            // maxHeight. It travels inline in the message text, not as an upload.
            bm = scaleBitmap(finalImg, maxWidth, maxHeight)
            bm!!.compress(Bitmap.CompressFormat.JPEG, 70, thumbStream)
            val thumbOfSendFile: String = Base64.encodeToString(thumbStream.toByteArray(), Base64.NO_WRAP)

            val msgNew: Message = prepareMessage(thumbOfSendFile, file)
            // Insertion and sending run together on an io thread. One-to-one messages open a chat
            // first, rooms upload directly, and other conversation types are inserted locally but
            // never sent.
            Completable.fromAction {
                conversationsManager.insertMessageWithThreadChecking(msgNew)
                when (conversation.type) {
                    Type.ONE_TO_ONE -> createXmppChatAndSendFileMessage(msgNew)
                    Type.ROOM -> sendFileMessageToRoom(msgNew)
                    Type.BROADCAST,
                    Type.UNDEFINED -> IMLog.e(
                        TAG,
                        "Can't insert message, not supportect conversation type: ${conversation.type}"
                    )
                }
            }
                .subscribeOn(Schedulers.io())
                .subscribe({ }) { e ->
                    IMLog.e(TAG, "Can't insert message with image ${e.message}", e)
                }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            IMLog.i(TAG, "Error processing image output " + e.message)
        }
    }

    /**
     * Room upload path. It passes no Chat, so processFileUploadingResponse addresses the stanza to
     * the room jid as a groupchat message. Non-file messages are ignored.
     */
    private fun sendFileMessageToRoom(message: Message) {
        if (!message.file) {
            return
        }

        // Marks the message as sending before the upload, so the list shows progress. Later steps
        // overwrite this with FAILED if they fail.
        writeDeliveryEvent(message.messageId, conversation.jid, EventType.SENDING)

        httpFileUpload(message = message, chat = null)
    }

    /**
     * One-to-one upload path. It opens an XMPP chat with the contact and then uploads. If the chat
     * cannot be created, either as a failed result or a stream error, the message is marked FAILED
     * and no upload is attempted.
     */
    private fun createXmppChatAndSendFileMessage(message: Message) {
        if (!message.file) {
            return
        }

        writeDeliveryEvent(message.messageId, conversation.jid, EventType.SENDING)

        val xmppService: XmppService = app?.xmppService!!
        xmppService
            .createChat(conversation.jid.jid)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ chat ->
                if (chat.isFailed) {
                    IMLog.e(TAG, "createChat: failed=${chat.throwable}", chat.throwable)
                    writeDeliveryEvent(message.messageId, conversation.jid, EventType.FAILED)
                } else {
                    httpFileUpload(
                        message = message,
                        chat = chat.result
                    )
                }
            }) { e ->
                IMLog.e(TAG, "Can't create xmpp chat ${e.message}", e)
                writeDeliveryEvent(message.messageId, conversation.jid, EventType.FAILED)
            }
    }

    /**
     * Uploads the locally stored file under the message's mime type. A failed result, a missing
     * response or a non-successful HTTP status all mark the message FAILED. Only a successful body
     * reaches processFileUploadingResponse.
     */
    private fun httpFileUpload(message: Message, chat: Chat?) {
        val fileToSend = File(message.filePath, message.fileName)
        proxyAdapter.uploadFile(
            message.mimeType.toMediaType(),
            conversation.jid.name,
            fileToSend
        )
            .subscribe({ response ->
                if (response.isFailed
                    || null == response.result || !response.result!!.isSuccessful
                ) {
                    IMLog.e(TAG, "httpFileUpload: can't upload file ${fileToSend.name}", response.throwable)
                    writeDeliveryEvent(message.messageId, conversation.jid, EventType.FAILED)
                } else {
                    IMLog.v(TAG, "httpFileUpload: file ${fileToSend.name} uploaded successfully")
                    processFileUploadingResponse(chat, response.result!!.body(), message)
                }
            }) { e ->
                IMLog.e(TAG, "httpFileUpload: Can't upload file ${fileToSend.name}", e)
                writeDeliveryEvent(message.messageId, conversation.jid, EventType.FAILED)
            }
    }

    /**
     * Creates the local outgoing image message. The jpg mime type is looked up, with image/jpeg as
     * fallback, and the thumbnail becomes the text. The file's directory and name are stored
     * separately, so httpFileUpload can rebuild the File later.
     */
    private fun prepareMessage(thumbOfSendFile: String, fileToSend: File): Message {
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpg")
        val type = (mimeType ?: "image/jpeg").toMediaType()
        val now = Date()

        return Message().apply {
            currentUser = true
            delivery = HashMap()
            messageId = xmppHelper.getMessagePacketID()
            sender = Sender(loggedUser)
            toJid = conversation.jid
            file = true
            text = thumbOfSendFile
            fileName = fileToSend.name
            filePath = fileToSend.parent
            fileType = "image"
            this.mimeType = type.toString()
            timestamp = now
            this.type = conversation.type.toString()
            // A provisional thread name: the jid for rooms and broadcasts, and empty for others.
            // It is set before calculateThreadName, which receives this message with that value
            // already on it.
            threadName = when (conversation.type) {
                ROOM,
                BROADCAST -> conversation.jid.jid
                else -> ""
            }
            threadName = MessageHelper.calculateThreadName(msg = this)
            // Marks the message with format version 2, which matches the message_version property
            // attached to the stanza later.
            vers = 2
        }
    }

    /**
     * After a successful upload, it replaces the local path with the returned URL, saves the
     * message again, and sends a stanza whose subject and body carry that URL. It then deletes the
     * local copy. If the body is null or has no "url" field, nothing is sent, no FAILED event is
     * written and the local file is kept.
     */
    private fun processFileUploadingResponse(chat: Chat?, body: JsonObject?, msgNew: Message) {
        body?.let {
            val from = ImydJid.createJid(loggedUser)
            val url = body.get("url")
            if (null != url) {
                val pathDirectory = msgNew.filePath
                val filename = msgNew.fileName
                val file = File(pathDirectory, filename)

                // From here on filePath holds the remote URL. resendFile relies on that: a path
                // starting with http is resent without uploading again.
                msgNew.filePath = url.asString
                conversationsManager.insertMessageWithThreadChecking(msgNew)

                val toJid = chat?.xmppAddressOfChatPartner
                // Uses the chat partner's address when a chat exists, and otherwise the
                // conversation jid, which is the room case.
                val to = if (null != chat && null != toJid)
                        toJid
                    else
                        JidCreate.from(conversation.jid.jid)

                val messageType = when(conversation.type) {
                    ROOM,
                    BROADCAST -> org.jivesoftware.smack.packet.Message.Type.groupchat
                    else -> org.jivesoftware.smack.packet.Message.Type.chat
                }
                val message = org.jivesoftware.smack.packet.Message(
                    to, messageType
                )
                message.stanzaId = msgNew.messageId
                message.subject = url.asString
                message.from = JidCreate.from(from.jid)

                val timestamp = DateTimeUtils.getTimestampFromDate(Date())

                message.body = xmppHelper.getMessageContent(
                    messagePacketID = msgNew.messageId,
                    file_path = url.asString,
                    content = msgNew.text,
                    timestamp = timestamp,
                    file_type = "image",
                    from = from.jid,
                    to = conversation.jid.jid,
                    msgType = XmppConstants.MessageType.TEXT
                )

                JivePropertiesManager.addProperty(message, "message_version", "2.0")

                if (null != chat) {
                    try {
                        // Chat.send is synchronous here. Only a send that did not throw gets a
                        // delivery check, and a thrown exception marks the message FAILED.
                        chat.send(message)
                        xmppHelper.scheduleDeliveryCheck(xmppService = app.xmppService, message = msgNew, retry = 0)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        writeDeliveryEvent(msgNew.messageId, conversation.jid, EventType.FAILED)
                    }
                } else {
                    // Without a chat the stanza goes out asynchronously, and only failure is acted
                    // on. No delivery check is scheduled on this path.
                    app.xmppService
                        .sendStanza(message)
                        .subscribe({
                            IMLog.d(
                                TAG,
                                "processFileUploadingResponse: step=4, message sent, file=${url.asString}"
                            )
                        }) { e ->
                            IMLog.e(
                                TAG,
                                "processFileUploadingResponse: message failed to send, file=${url.asString}",
                                e
                            )
                            writeDeliveryEvent(
                                msgNew.messageId,
                                conversation.jid,
                                EventType.FAILED
                            )
                        }
                }

                // Runs right after the send is started, so on the async path the local file may be
                // gone before the send finishes. The message then only references the remote URL.
                file.delete()
            }
        }
    }

    /**
     * Records a delivery state for the message, addressed to the conversation's name and stamped
     * with the current time. The insert is asynchronous, and the message list reflects it when the
     * repository emits.
     */
    internal fun writeDeliveryEvent(messageId: String, toJid: ImydJid, eventType: EventType) {
        val event = UserDeliveryEvent(
            messageId = messageId,
            deliveryState = eventType,
            userEvent = UserEvent(toJid.name, Date())
        )
        repository.insertUserDeliveryEventAsync(event)
    }

    /**
     * pos is offset by one against the list, so pos 1 is the first message. Files take the
     * re-upload path and text is simply resent. Both reload the message from the repository by id.
     */
    fun resend(pos: Int) {
        val messages = messagesWithStatusLiveData.value!!
        val message = messages[pos - 1]
        if (message.file) {
            resendFile(message.messageId)
        } else {
            resendMessage(message.messageId)
        }
    }

    private fun resendMessage(messageId: String) {
        Single.fromCallable {
            repository.getMessageByMessageId(messageId)
        }
            .subscribeOn(Schedulers.io())
            .subscribe { msg ->
                if (null != msg) {
                    xmppHelper.sendAsXmppMessage(app.xmppService, msg)
                }
            }
    }

    /**
     * Reloads the message. If it was already uploaded, meaning its path starts with http in any
     * case, only the XMPP message is resent. Otherwise the upload path runs again for one-to-one
     * and room conversations, and other types do nothing.
     */
    private fun resendFile(messageId: String) {
        Single.fromCallable {
            repository.getMessageByMessageId(messageId)
        }
            .subscribeOn(Schedulers.io())
            .subscribe { msg ->
                if (null != msg) {
                    if (msg.filePath.startsWith("http", true)) {
                        resendMessage(msg.messageId) // file is already uploaded
                    } else {
                        when (conversation.type) {
                            ONE_TO_ONE -> createXmppChatAndSendFileMessage(msg)
                            ROOM -> sendFileMessageToRoom(msg)
                            else -> {}
                        }
                    }
                }
            }
    }

    /**
     * Uses the same one-based pos as resend. A message that is no longer in the repository is
     * ignored.
     */
    fun deleteMessage(pos: Int) {
        val messages = messagesWithStatusLiveData.value!!
        val messageId = messages[pos - 1].messageId
        Single.fromCallable {
            repository.getMessageByMessageId(messageId)
        }
            .subscribeOn(Schedulers.io())
            .subscribe { msg ->
                if (null != msg) {
                    repository.deleteMessage(msg)
                }
            }
    }

    fun forwardMessage(pos: Int) {
        val messages = messagesWithStatusLiveData.value!!
        val messageId = messages[pos - 1].messageId
        Single.fromCallable {
            repository.getMessageByMessageId(messageId)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { msg ->
                if (null != msg) {
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                    // application object, not from an Activity. The action carries the current
                    // time, so each forward intent has a different action.
                    app!!.startActivity(
                        Intent(app, ForwardMessageActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .setAction("actionstring" + System.currentTimeMillis())
                            .putExtra("forward_message_id", messageId)
                    )
                }
            }
    }

    /**
     * Forwards a message when the screen was opened with a forward_message_id argument. It loads
     * the source message, gives it a new packet id, this conversation as recipient, the current
     * time and the logged user as sender, and recalculates the thread name. It then inserts and
     * sends it. If the message is missing, nothing happens.
     */
    fun checkForwardMessage(arguments: Bundle?) {
        arguments?.let {
            if (it.containsKey("forward_message_id")) {
                Single
                    .fromCallable{
                        Optional.ofNullable(repository.getMessageByMessageId(it["forward_message_id"] as String))
                    }
                    .subscribeOn(Schedulers.io())
                    .subscribe({ msgOpt ->
                        if (msgOpt.isPresent) {
                            val msg = msgOpt.get()!!
                            msg.messageId = xmppHelper.getMessagePacketID()
                            msg.toJid = conversation.jid
                            msg.timestamp = Date()
                            msg.sender = Sender(loggedUser)
                            msg.type = conversation.type.toString()
                            msg.currentUser = true
                            // Recomputed after toJid and type change, so the thread name follows
                            // the target conversation and not the source one.
                            msg.threadName = MessageHelper.calculateThreadName(msg = msg)
                            conversationsManager.insertMessageWithThreadChecking(msg)
                            xmppHelper.sendAsXmppMessage(app.xmppService, msg)
                        }
                    }) { e ->
                        IMLog.e(
                            TAG,
                            "checkForwardMessage: Can't load message from db, error: ${e.message}",
                            e
                        )
                    }
            }
        }
    }

    /**
     * Publishes this conversation as the current one, flushes any read receipts queued while
     * hidden, and starts watching the connection for pending deliveries.
     */
    fun onResume () {
        IMLog.i(TAG, "onResume: conversation name=${conversation.jid}")
        conversationDataHolder!!.setData(conversation)
        isFragmentVisible = true
        processNotificationsQueue()
        connectionStatusHolder!!.addOnDataChangeListener(processPendingDeliveriesWhenConnectedListener)
    }

    fun onPause () {
        // Replaces the current conversation with an empty UNDEFINED placeholder, so the holder no
        // longer points at this chat while it is hidden.
        conversationDataHolder!!.setData(Conversation("", UNDEFINED, ImydJid.empty()))
        isFragmentVisible = false
        connectionStatusHolder!!.removeOnDataChangeListener(processPendingDeliveriesWhenConnectedListener)
    }

    fun isConnected(): Boolean {
        val data = connectionStatusHolder!!.data
        return data.isConnected
    }

    /**
     * Each call adds a new subscription. The compose panel is shown exactly when the user is not
     * removed, so broadcast and undefined conversations always hide it.
     */
    fun checkIsContactRemoved() {
        compositeDisposable.add(
            observeIsContactRemoved
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ isContactRemoved ->
                composingPanelVisibilityLiveData.postValue(!isContactRemoved)
            }) { e ->
                IMLog.e(TAG, "checkIsContactRemoved: can't fetch room user", e)
            }
        )
    }

    /**
     * Images are cached first and shown through PreviewAttachmentConsumer, with the loading
     * indicator on until that finishes or fails. Other files are opened from a URL built from the
     * attachment's message id, the text after the last slash of its path, and the user's token as
     * a query parameter.
     */
    fun previewAttachment(attachment: ChatAdapter.Attachment) {
        if ("image" == attachment.type) {
            isLoading.value = true
            compositeDisposable.add(persistenceManager.cacheAttachmentIfNeed(attachment)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PreviewAttachmentConsumer(this), Consumer { e: Throwable ->
                    isLoading.postValue(false)
                    IMLog.e(TAG, "cacheAttachmentIfNeed: failed=${e.message}")
                }))
        } else {
            val filename = attachment.filePath!!.substring(attachment.filePath!!.lastIndexOf("/") + 1)
            val url = Constants_url.SPRING_API_HOST + "imyd-webchat-api/api/v1/attachments/" + attachment.msgId + "/" + filename + "?x-auth-token=${userDataHolder!!.data.token}"
            // Runs in a coroutine because getHasPatient is a suspend function.
            viewModelScope.launch {
                presenter.previewDocumentInternal(url, filename, getHasPatient())
            }
        }
    }

    /**
     * True when the conversation involves a patient. For one-to-one chats it checks the contact's
     * user type, and an unknown contact gives false. Otherwise it takes the first value from the
     * conversation's has-patient stream. Either way it runs on the IO dispatcher.
     */
    internal suspend fun getHasPatient(): Boolean {
        return withContext(Dispatchers.IO) {
            if (conversation.isOneToOne) {
                (repository.getContactByUsername(conversation.jid.name)?.userType == UserType.PATIENT)
            } else {
                conversationsManager.observeConversationHasPatient(conversation.jid.name)
                    .openSubscription()
                    .let { channel ->
                        try {
                            channel.receive()
                        } finally {
                            // Cancelling in finally ends the subscription after the first value,
                            // or when receive throws, so the stream is not left open.
                            channel.cancel()
                        }
                    }
            }
        }
    }
}
