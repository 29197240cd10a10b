package com.elrivia.app.ui.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.elrivia.app.DiComponentManager
import com.elrivia.app.utils.managers.UnreadMessagesInThreadsUpdateManager
import com.velsavio.data.DataHolder
import com.velsavio.domain.model.UnreadMessageCounter
import com.velsavio.domain.repository.Repository
import javax.inject.Inject
import javax.inject.Named

/**
 * The counts the home screen shows: unread messages over all conversations and pending contact
 * invitations. Both follow their data holders from creation until the view model is cleared.
 */
class HomeViewModel : ViewModel() {
    @Inject
    lateinit var repository: Repository

    @Inject
    lateinit var unreadMessagesInThreadsUpdateManager: UnreadMessagesInThreadsUpdateManager

    @Inject
    @field:Named("PENDING_REQUESTS_COUNTER")
    lateinit var pendingRequestDataHolder: DataHolder<Int>

    @Inject
    @field:Named("UNREAD_MESSAGE_COUNTER")
    lateinit var unreadMsgCounterDataHolder: DataHolder<UnreadMessageCounter>

    val unreadMessages = MutableLiveData(0)
    val pendingRequests = MutableLiveData(0)

    private val unreadListener = object : DataHolder.OnDataChangeListener<UnreadMessageCounter> {
        override fun onRegistered(data: UnreadMessageCounter, dataHolder: DataHolder<*>) {
            unreadMessages.postValue(data.totalMessages())
        }

        override fun onDataChanged(data: UnreadMessageCounter, dataHolder: DataHolder<*>) {
            unreadMessages.postValue(data.totalMessages())
        }
    }

    private val pendingListener = object : DataHolder.OnDataChangeListener<Int> {
        override fun onRegistered(data: Int, dataHolder: DataHolder<*>) {
            pendingRequests.postValue(data)
        }

        override fun onDataChanged(data: Int, dataHolder: DataHolder<*>) {
            pendingRequests.postValue(data)
        }
    }

    init {
        DiComponentManager.getInstance().appComponent.inject(this)
        unreadMsgCounterDataHolder.addOnDataChangeListener(unreadListener)
        pendingRequestDataHolder.addOnDataChangeListener(pendingListener)
    }

    override fun onCleared() {
        unreadMsgCounterDataHolder.removeOnDataChangeListener(unreadListener)
        pendingRequestDataHolder.removeOnDataChangeListener(pendingListener)
        super.onCleared()
    }
}
