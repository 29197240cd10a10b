/*
 * Binds one member row by setting the contact on the layout binding, showing a photo or the shared
 * default avatar, and toggling the divider and delete icon. The click listener is attached once,
 * when the holder is built.
 */
package com.elrivia.app.ui.groupMembers

import android.net.Uri
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.elrivia.helpers.AvatarsHelper
import com.elrivia.ui.databinding.GroupMembersItemBinding
import com.velsavio.domain.model.RoomContact

import java.io.File

class GroupMemberViewHolder(
    view: View,
    private val isOwner: Boolean,
    val onClickListener: View.OnClickListener
) :
    RecyclerView.ViewHolder(view) {

    private val binding = GroupMembersItemBinding.bind(view)

    init {
        binding.clicker = onClickListener
    }

    fun bind(roomContact: RoomContact, isLast: Boolean) {
        binding.roomContact = roomContact
        val pathToLocalPhoto = roomContact.contact.pathToLocalPhoto
        // Falls back to the default avatar when the path is empty or the file no longer exists.
        if (pathToLocalPhoto.isNotEmpty() && File(pathToLocalPhoto).exists()) {
            binding.ivProfylPic.setImageURI(Uri.parse(pathToLocalPhoto))
        } else {
            binding.ivProfylPic.setImageBitmap(AvatarsHelper.getInstance().COMMON_PARTICIPANT_BMP)
        }
        binding.divider.visibility = if (isLast) View.GONE else View.VISIBLE
        // Shown only to an owner, and never on an admin's row.
        binding.ivDelete.visibility = if (!isOwner || roomContact.admin) View.GONE else View.VISIBLE
        // Lets the shared click listener tell which member's delete icon was tapped.
        binding.ivDelete.tag = roomContact

    }
}
