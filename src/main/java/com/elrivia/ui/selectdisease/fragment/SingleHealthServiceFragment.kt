/*
 * Collects a health-service request: the user picks a member, edits the problem, disease and needs
 * text, marks whether it is paid and attaches up to nine photos. The view model fills the disease
 * text, the price, the member list and the two payment images, and the fragment observes the
 * member list and payment images. Photos come from PhotoSelector and land in imagesAdapter only
 * because onActivityResult passes each result on to it. The next button reads every input at click
 * time and hands the values to viewModel.onNext, and view-model event 9 clears the typed inputs
 * and the photos.
 */
package com.elrivia.ui.selectdisease.fragment

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.widget.ImageView
import android.widget.TextView

import com.elrivia.base.better.kotlin.NiceEventFragment
import com.elrivia.base.better.kotlin.ViewModelOwner
import com.elrivia.base.better.kotlin.activityViewModels
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.event.bus.SimpleObserver
import com.elrivia.base.better.kotlin.event.bus.simpleLiveBus
import com.elrivia.base.better.kotlin.helper.getString
import com.elrivia.base.better.kotlin.helper.setImageUrl
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.toast
import com.elrivia.ui.R
import com.elrivia.ui.homedoctor.patientfile.AddPatientFileFragActivity
import com.elrivia.ui.selectdisease.adapter.DiagnosisUsersAdapter
import com.elrivia.ui.selectdisease.model.SingleHealthServiceModel
import com.elrivia.utils.byme.PhotoSelector
import com.elrivia.view.RecycleView.RecyclerViewCompat
import com.elrivia.view.adapter.KImagesAdapter

import java.io.File

class SingleHealthServiceFragment : NiceEventFragment(R.layout.fragment_single_health_service), ViewModelOwner<SingleHealthServiceModel> {

    override val viewModel: SingleHealthServiceModel by activityViewModels()

    private val membersAdapter by lazy { DiagnosisUsersAdapter(requireContext()) }

    /**
     * Holds the attached photos as file paths; its itemCount enforces the nine-photo limit and its
     * items are the image list passed to onNext.
     */
    internal val imagesAdapter by lazy { KImagesAdapter(requireContext(), itemLongClickable = true) }

    /**
     * Each file the camera or album returns is appended to imagesAdapter by its absolute path.
     */
    private val photoSelector by lazy {
        PhotoSelector.with(this).listener(object : PhotoSelector.OnActivityResultListener {
            override fun onImageResult(requestCode: Int, file: File) {
                imagesAdapter.addItem(file.absolutePath)
            }
        })
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerViewCompat>(R.id.service_members_recycler_view).setAdapter(membersAdapter)
        requireView().findViewById<RecyclerViewCompat>(R.id.service_problem_images_recycler_view).setAdapter(imagesAdapter)
        // Pre-fills the disease field from the view model; the user can still edit it before it is
        // read back on next.
        requireView().findViewById<AppCompatEditText>(R.id.service_disease_edit).setString(viewModel.disease)
        // append adds the price after any text the view already shows rather than replacing it.
        requireView().findViewById<AppCompatTextView>(R.id.tv_diagnosis_case_cost).append(viewModel.price)
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        requireView().findViewById<AppCompatImageView>(R.id.iv_image_add)?.setOnClickListener {
            val intent = Intent(context, AddPatientFileFragActivity::class.java)
            startActivity(intent)
        }

        requireView().findViewById<TextView>(R.id.service_problem_image_take_photo_button)?.setOnClickListener {
            // The limit is checked before the picker opens: with 9 photos a toast is shown and
            // nothing opens, with 8 the camera opens and one more photo can bring the count to 9.
            if (imagesAdapter.itemCount >= 9) {
                toast("最多选择9张图片")
            } else {
                photoSelector.openCameraForResult()
            }
        }

        requireView().findViewById<TextView>(R.id.service_problem_image_select_album_button)?.setOnClickListener {
            if (imagesAdapter.itemCount >= 9) {
                toast("最多选择9张图片")
            } else {
                photoSelector.openAlbumForResult()
            }
        }

        requireView().findViewById<AppCompatButton>(R.id.service_next_button)?.setOnClickListener {
            // Arguments are read when the button is clicked, in this order: selected member,
            // problem text, disease text, needs text, paid checkbox state, photo paths.
            viewModel.onNext(
                    membersAdapter.selectedItem,
                    requireView().findViewById<AppCompatEditText>(R.id.service_problem_edit).getString(),
                    requireView().findViewById<AppCompatEditText>(R.id.service_disease_edit).getString(),
                    requireView().findViewById<AppCompatEditText>(R.id.service_needs_edit).getString(),
                    requireView().findViewById<AppCompatCheckBox>(R.id.checker_is_paid).isChecked,
                    imagesAdapter.items)
        }

        viewModel.members.observe(this, Observer {
            membersAdapter.setItems(it)
        })

        viewModel.paymentCodes.observe(this, Observer {
            if (it != null) {
                // The first URL goes to the WeChat image and the second to the Alipay image;
                // getOrNull passes null for a missing entry, so a one-element list gives the
                // Alipay view null, while a null list skips both.
                requireView().findViewById<ImageView>(R.id.iv_wechat_qrcode).setImageUrl(it.getOrNull(0))
                requireView().findViewById<ImageView>(R.id.iv_alipay_qrcode).setImageUrl(it.getOrNull(1))
            }
        })

        // Any post on this bus key reloads the member list, so members added from another screen
        // show up here.
        simpleLiveBus("update_send_target_members").observe(this, object : SimpleObserver {
            override fun onChanged() {
                viewModel.loadMembers()
            }
        })
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        viewModel.start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forwarding the camera and album results never reach the listener and no
        // photo is added.
        photoSelector.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onViewModelEvent(event: Event) {
        // Event 9 resets the input fields
        if (event.what == 9) {
            clear()
        }
    }

    /**
     * Empties the problem, disease and needs fields and removes every photo path; the member
     * selection and the paid checkbox keep their state.
     */
    private fun clear() {
        requireView().findViewById<AppCompatEditText>(R.id.service_problem_edit).setString(null)
        requireView().findViewById<AppCompatEditText>(R.id.service_disease_edit).setString(null)
        requireView().findViewById<AppCompatEditText>(R.id.service_needs_edit).setString(null)
        imagesAdapter.clearItems()
    }
}
