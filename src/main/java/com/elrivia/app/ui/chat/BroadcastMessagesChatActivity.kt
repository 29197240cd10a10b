/*
 * Shows a broadcast-message chat screen on a data-bound layout whose binding receives the
 * conversation and a Presenter. The Presenter injects its dependencies, posts a blue status-bar
 * colour and opens chat creation from askQuestion, while thread-mode checks, the close dialog and
 * the export button have no effect here.
 */
package com.elrivia.app.ui.chat

import android.content.Context
import android.content.Intent
import androidx.databinding.DataBindingUtil
import com.elrivia.app.DiComponentManager
import com.elrivia.app.ui.createChat.CreateChatActivity
import com.elrivia.ui.R
import com.elrivia.ui.databinding.ActivityBroadcastMessagesChatBinding
import com.velsavio.domain.model.Conversation

class BroadcastMessagesChatActivity : BaseChatActivity() {

  companion object {

    /**
     * The conversation travels under the "conversation" extra key.
     */
    fun newIntent(context: Context, conversation: Conversation): Intent =
        Intent(context, BroadcastMessagesChatActivity::class.java)
            .putExtra("conversation", conversation)
  }

  private lateinit var binding: ActivityBroadcastMessagesChatBinding
  private lateinit var presenter: Presenter

  override fun inflateLayout() {
    binding = DataBindingUtil.setContentView(this, R.layout.activity_broadcast_messages_chat)
    setSupportActionBar(binding.toolbar)
  }

  override fun getPresenter(): PresenterAbs = presenter

  /**
   * Reads binding, which is lateinit and set only in inflateLayout, so inflateLayout must run
   * first; getPresenter likewise throws until this method has run.
   */
  override fun initLayout() {
    presenter = Presenter(this)
    // The lifecycle owner lets the layout follow LiveData such as statusbarColorRes.
    binding.lifecycleOwner = this
    binding.conversation = conversation
    binding.presenter = presenter
  }

  class Presenter(activity: BroadcastMessagesChatActivity) : PresenterAbs(activity) {

    init {
      DiComponentManager.getInstance().buildScreenComponent().inject(this)
      statusbarColorRes.postValue(R.color.group_blue)
    }

    fun askQuestion() {
      baseActivity.startActivity(Intent(baseActivity, CreateChatActivity::class.java))
    }

    override fun checkThreadMode(intent: Intent) {
      // do nothing
    }

    override fun showConversationCloseDialog() {
      // do nothing
    }
  }

  override fun updateExportButton(selected: Boolean) {
    // do nothing
  }
}
