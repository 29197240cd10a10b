/*
 * Shows the connection state as a text label with a leading icon. When the state is authorised and
 * out-of-office is enabled, it uses an out-of-office wording and a blue icon. The status comes
 * through a listener on an injected data holder and is kept in a field. Out-of-office changes
 * re-run the same mapping from that stored value. Injection happens in onViewCreated, before
 * onStart makes both subscriptions; onStop releases them.
 */
package com.elrivia.app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment

import com.elrivia.app.DiComponentManager
import com.elrivia.app.ooo.OutOfOfficeManager
import com.elrivia.ui.R
import com.velsavio.data.DataHolder
import com.velsavio.logs.IMLog
import com.velsavio.xmppclient.ConnectionStatus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class ConnectionStatusFragment : Fragment() {
    @Inject
    internal lateinit var connectionStatusHolder: DataHolder<ConnectionStatus>
    @Inject
    protected lateinit var outOfOfficeManager: OutOfOfficeManager

    private val TAG = ConnectionStatusFragment::class.java.simpleName
    /**
     * Last status received. It stays null until the holder's listener fires, and
     * parseConnectionStatus sends null to its else branch, which only logs.
     */
    private var connectionStatus: ConnectionStatus? = null

    /**
     * Both callbacks store the value and refresh the label in the same way.
     */
    private val connectionChangeListener = object : DataHolder.OnDataChangeListener<ConnectionStatus> {
        override fun onRegistered(data: ConnectionStatus, dataHolder: DataHolder<*>) {
            connectionStatus = data
            parseConnectionStatus()
        }

        override fun onDataChanged(data: ConnectionStatus, dataHolder: DataHolder<*>) {
            connectionStatus = data
            parseConnectionStatus()
        }
    }

    /**
     * Maps the stored status to a label and icon. Any other value, including null, leaves the
     * label unchanged and logs an error. It is also called from the out-of-office subscription,
     * which carries no status of its own.
     */
    fun parseConnectionStatus() {
        when (connectionStatus) {
            ConnectionStatus.DISCONNECTED -> onConnectionStatusUpdated("Not Connected", R.drawable.offline_icon)
            ConnectionStatus.CONNECTING -> onConnectionStatusUpdated("Connecting...", R.drawable.offline_icon)
            ConnectionStatus.AUTHORISED -> {
                if (outOfOfficeManager.isEnabled()) {
                    onConnectionStatusUpdated("Securely Connected (Out of Office)", R.drawable.online_icon_blue)
                } else {
                    onConnectionStatusUpdated("Securely Connected", R.drawable.online_icon)
                }
            }
            else -> {
                IMLog.e(TAG,"parseConnectionStatus: undefined status: $connectionStatus")
            }
        }
    }

    /**
     * Uses safe calls because description is null before onCreateView. The icon goes on the left
     * with its intrinsic bounds, and the other three sides are cleared.
     */
    private fun onConnectionStatusUpdated(status: String, @DrawableRes statusIconRes: Int) {
        description?.text = status
        description?.setCompoundDrawablesWithIntrinsicBounds(statusIconRes, 0, 0, 0)
    }

    private var description: TextView? = null
    private var compositeDisposable: CompositeDisposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.connection_status_fragment, container, false)
        description = view.findViewById(R.id.description)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lateinit fields are set only here, so onStart can use them only because it runs
        // after this.
        DiComponentManager.getInstance().appComponent.inject(this)
    }

    override fun onStart() {
        super.onStart()
        // A new container is needed because onStop disposes the previous one, and a disposed
        // CompositeDisposable also disposes anything added to it later.
        compositeDisposable = CompositeDisposable()
        connectionStatusHolder.addOnDataChangeListener(connectionChangeListener)
        compositeDisposable!!.add(outOfOfficeManager.statusChangedSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    parseConnectionStatus()
                }, {
                    IMLog.e(TAG, "statusChangedSubject: failed=${it.message}")
                }))
    }

    override fun onStop() {
        super.onStop()
        // Mirrors onStart, so no callbacks reach the fragment while it is stopped.
        connectionStatusHolder.removeOnDataChangeListener(connectionChangeListener)
        compositeDisposable?.dispose()
        compositeDisposable = null
    }

}
