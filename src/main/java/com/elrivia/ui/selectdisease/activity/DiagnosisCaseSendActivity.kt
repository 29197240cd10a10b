/*
 * Drives a form for sending a diagnosis case: three text fields, a paid checkbox, a patient chosen
 * from a grid, and up to nine attached images. The images come from the camera or the album. The
 * view model supplies the patient list and a pair of payment QR image URLs through observers. A
 * named bus event asks it to reload patients. The submit button hands every input to the view
 * model, and view-model event 9 resets the form.
 */
package com.elrivia.ui.selectdisease.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView

import com.elrivia.base.better.kotlin.NiceViewModelActivity
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.event.bus.SimpleObserver
import com.elrivia.base.better.kotlin.event.bus.simpleLiveBus
import com.elrivia.base.better.kotlin.helper.getString
import com.elrivia.base.better.kotlin.helper.setImageUrl
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.toast
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.ui.R
import com.elrivia.ui.homedoctor.patientfile.AddPatientFileFragActivity
import com.elrivia.ui.new_activity.WebViewActivity
import com.elrivia.ui.selectdisease.model.DiagnosisCaseSendModel
import com.elrivia.utils.PictureSelectType
import com.elrivia.utils.PictureSelector
import com.elrivia.view.RecycleView.RecyclerViewCompat
import com.elrivia.view.adapter.KImagesAdapter

class DiagnosisCaseSendActivity :
    NiceViewModelActivity<DiagnosisCaseSendModel>(R.layout.activity_diagnosis_case_send) {

    override val viewModel by viewModels<DiagnosisCaseSendModel>()

    private val pictureSelector by lazy {
        PictureSelector(this)
    }

    /**
     * Built by the view model for the patient grid, and created on first use by either the
     * patients observer or the submit click.
     */
    private val caseUsersAdapter by lazy {
        viewModel.getAdapter(findViewById<RecyclerViewCompat>(R.id.recycler_diagnosis_user_grid_view))
    }

    /**
     * On first access the adapter attaches itself to the image grid, so that grid has no adapter
     * until something touches `imagesAdapter`.
     */
    private val imagesAdapter by lazy {
        KImagesAdapter(this, true, true).apply {
            findViewById<RecyclerViewCompat>(R.id.recycler_diagnosis_image_grid_view).adapter = this
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The item stays pinned to the toolbar, opens the web page for the same label, and returns
        // true so the click counts as handled.
        menu.add("提示").apply {
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            setOnMenuItemClickListener {
                WebViewActivity.start(this@DiagnosisCaseSendActivity, "提示")
                true
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        // Prefills the disease field from the view model so submit reads it back unless the user
        // edits it.
        findViewById<AppCompatEditText>(R.id.edit_diagnosis_case_disease).setString(viewModel.disease)
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {


        findViewById<AppCompatImageView>(R.id.iv_image_add)?.setOnClickListener { button ->
            startActivity(Intent(this,AddPatientFileFragActivity::class.java))
        }

        findViewById<TextView>(R.id.btn_take_photo)?.setOnClickListener { button ->
            if (imagesAdapter.actualItemCount >= 9) {
                toast("最多可选择9张图片")
            } else {
                // The callback ignores `success` and appends the returned file's absolute path to
                // the image list.
                pictureSelector.start(
                    PictureSelectType.CAMERA,
                    1
                ) { success, file ->
                    imagesAdapter.addItem(file.absolutePath)
                }
            }
        }

        findViewById<TextView>(R.id.btn_select_album)?.setOnClickListener { button ->
            if (imagesAdapter.actualItemCount >= 9) {
                toast("最多可选择9张图片")
            } else {
                pictureSelector.start(
                    PictureSelectType.ALBUM,
                    2
                ) { success, file ->
                    imagesAdapter.addItem(file.absolutePath)
                }
            }
        }

        // Reads the current field texts, the paid flag, the patient selected in the grid, and
        // every image path at the moment of the click.
        findViewById<AppCompatButton>(R.id.btn_diagnosis_case_send)?.setOnClickListener { button ->
            viewModel.submit(
                findViewById<AppCompatEditText>(R.id.edit_diagnosis_case_problem).getString(),
                findViewById<AppCompatEditText>(R.id.edit_diagnosis_case_disease).getString(),
                findViewById<AppCompatEditText>(R.id.edit_diagnosis_case_needs).getString(),
                findViewById<AppCompatCheckBox>(R.id.checker_is_paid).isChecked,
                caseUsersAdapter.selectedItem,
                imagesAdapter.items
            )
        }

        // Each emitted list replaces the grid's items wholesale.
        viewModel.observePatients(this) { list ->
            caseUsersAdapter.setItems(list)
        }

        // The first URL goes to the WeChat QR view.
        viewModel.observePaymentCodes(this) { pair ->
            findViewById<ImageView>(R.id.iv_wechat_qrcode).setImageUrl(
                pair.first
            )
            // The second URL goes to the Alipay QR view.
            findViewById<ImageView>(R.id.iv_alipay_qrcode).setImageUrl(
                pair.second
            )
        }

        // Any post on this named channel, from anywhere, makes the view model reload the patients.
        simpleLiveBus("update_send_target_members").observe(this,SimpleObserver{
            viewModel.loadPatients()
        })
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        viewModel.start()
    }

    /**
     * Only event 9 is handled, and every other event code is ignored.
     */
    override fun onViewModelEvent(event: Event) {
        when (event.what) {
            9 -> clear()
        }
    }

    /**
     * Clears the text fields, the paid flag and the images, but leaves the patient selection and
     * the QR codes as they are.
     */
    private fun clear() {
        findViewById<AppCompatEditText>(R.id.edit_diagnosis_case_problem).setString(null)
        findViewById<AppCompatEditText>(R.id.edit_diagnosis_case_disease).setString(null)
        findViewById<AppCompatEditText>(R.id.edit_diagnosis_case_needs).setString(null)
        findViewById<AppCompatCheckBox>(R.id.checker_is_paid).isChecked = (false)
        imagesAdapter.clearItems()
    }

}
