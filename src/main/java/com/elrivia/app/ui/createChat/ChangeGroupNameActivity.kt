/*
 * Renames a group conversation that arrives in the "conversation" intent extra. onCreate injects
 * dependencies, fills the edit field with the current name and disables the update button. The
 * text watcher then enables the button only for non-empty text that differs from the original
 * name. updateGroup rejects empty input and passes the rest to changeGroupName. changeGroupName
 * calls ConversationsManager only while connected. On success it returns the renamed conversation
 * with RESULT_OK and closes; on failure the screen stays open for another try.
 */
package com.elrivia.app.ui.createChat

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.elrivia.app.DiComponentManager
import com.elrivia.app.ImydApp
import com.elrivia.app.conversations.ConversationsManager
import com.elrivia.security.ActivitySafeTakeSnapshotService
import com.elrivia.staffModule.CommonClass
import com.elrivia.ui.R
import com.velsavio.data.DataHolder
import com.velsavio.domain.model.Conversation
import com.velsavio.domain.repository.Repository
import com.velsavio.logs.IMLog
import com.velsavio.xmppclient.ConnectionStatus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import javax.inject.Inject

class ChangeGroupNameActivity : AppCompatActivity() {

    private val TAG = javaClass.simpleName

    private var conversation: Conversation? = null

    private var new_groupET: EditText? = null
    private var btUpdate: Button? = null
    /**
     * The text watcher compares against this name to decide whether there is a change to submit.
     */
    private var originalGroupName:String = ""

    @Inject
    internal lateinit var imydApp: ImydApp
    @Inject
    internal lateinit var repository: Repository
    @Inject
    internal lateinit var connectionStatusHolder: DataHolder<ConnectionStatus>
    @Inject
    internal lateinit var conversationsManager: ConversationsManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run first, because the lateinit fields below would throw if used before
        // it.
        DiComponentManager
                .getInstance()
                .buildScreenComponent()
                .inject(this)

        setContentView(R.layout.change_group_name)
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        ActivitySafeTakeSnapshotService.from(this)

        // The same "conversation" key is used when the result is sent back.
        conversation = intent.getSerializableExtra("conversation") as Conversation
        new_groupET = findViewById(R.id.new_groupET)
        new_groupET!!.setText(conversation!!.name)

        btUpdate = findViewById<Button>(R.id.imageButton2)
        btUpdate?.setEnabled(false)
        originalGroupName = conversation!!.name
        // The watcher is added after setText, so filling in the field does not trigger it and the
        // button stays disabled.
        new_groupET!!.addTextChangedListener(textWatcher)
    }

    fun updateGroup(v: View) {
        val newGroupName = new_groupET!!.text.toString()
        // Only exactly empty text is rejected, so a name made of spaces is still sent.
        if ("" == newGroupName) {
            Toast.makeText(applicationContext, "Please enter group name.", Toast.LENGTH_SHORT).show()
        } else {
            changeGroupName(newGroupName)
        }
    }

    private fun changeGroupName(groupName: String) {
        // The dialog is shown before the connection check, so both branches must dismiss it.
        val progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Please wait updating group name...")
        progressDialog.show()

        // A null status counts as disconnected. When connected, doOnTerminate dismisses the dialog
        // on both success and error.
        if (connectionStatusHolder.data?.isConnected == true) {
            conversationsManager.changeGroupName(conversation!!.jid, groupName)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnTerminate { progressDialog.dismiss() }
                    .subscribe(Consumer {
                        Toast.makeText(applicationContext, "Group name updated.", Toast.LENGTH_SHORT).show()
                        // Updates the local copy so the result carries the new name.
                        conversation!!.name = groupName
                        setResult(Activity.RESULT_OK, Intent().putExtra("conversation", conversation!!))
                        finish()
                    }, Consumer { throwable: Throwable ->
                        IMLog.e(TAG, "Error updating group name.", throwable)
                        // The activity stays open here so the user can retry.
                        Toast.makeText(applicationContext, "Error updating group name. Please try again.", Toast.LENGTH_SHORT).show()
                    })
        } else {
            progressDialog.dismiss()
            Toast.makeText(applicationContext, "No connection. Please try again.", Toast.LENGTH_SHORT).show()
        }
    }

    fun backPress(v: View) {
        finish()
    }

    override fun onPause() {
        super.onPause()
        CommonClass.hideSoftKeyboard(this)
    }

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            if (null != btUpdate) {
                // If the original is "Team", typing "Team" disables the button, "Team A" enables
                // it, and empty text disables it.
                btUpdate!!.setEnabled(charSequence?.toString() != originalGroupName && charSequence != null && charSequence.isNotEmpty())
            }
        }

        override fun afterTextChanged(editable: Editable?) {
        }
    }
}
