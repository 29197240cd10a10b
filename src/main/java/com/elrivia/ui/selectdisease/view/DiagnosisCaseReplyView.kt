/*
 * Builds a vertical form for sending a consultation case reply, made up of a question text and
 * photos taken by camera or picked from the album. Chosen images collect in a grid adapter. The
 * send button marks a submission as pending and passes the text, the images and the parent case to
 * a view model held in the host activity's store. When that model emits event 9 while a submission
 * is pending, the form clears and the returned case goes to the callback registered through
 * onAddSuccess.
 */
package com.elrivia.ui.selectdisease.view

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.content.Context
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatEditText
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.elrivia.base.better.kotlin.helper.Bundle
import com.elrivia.base.better.kotlin.helper.backgroundResource
import com.elrivia.base.better.kotlin.helper.getAppCompatActivity
import com.elrivia.base.better.kotlin.helper.getString
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.ui.R
import com.elrivia.ui.selectdisease.bean.DiagnosisCase
import com.elrivia.ui.selectdisease.model.DiagnosisCaseSendModel
import com.elrivia.utils.PictureSelectType
import com.elrivia.utils.PictureSelector
import com.elrivia.view.RecycleView.RecyclerViewCompat
import com.elrivia.view.adapter.KImagesAdapter

/**
 * 会诊-发送病例
 */
@SuppressLint("ViewConstructor")
class DiagnosisCaseReplyView(context: Context, parent: DiagnosisCase) : LinearLayout(context) {
    private val activity: AppCompatActivity by lazy {
        requireNotNull(context.getAppCompatActivity())
    }

    private val viewModel: DiagnosisCaseSendModel by lazy {
        // The factory runs only if the activity's store holds no DiagnosisCaseSendModel yet, so a
        // model that already exists keeps its original username argument.
        ViewModelProvider(activity.viewModelStore, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return DiagnosisCaseSendModel(Bundle("ysb_username" to parent.toUsername)) as T
            }
        }).get(DiagnosisCaseSendModel::class.java)
    }

    private val pictureSelector: PictureSelector by lazy {
        PictureSelector(requireNotNull(context.getAppCompatActivity()))
    }

    private val imagesAdapter: KImagesAdapter by lazy { KImagesAdapter(context, itemClickable = true) }
    private var listener: ((DiagnosisCase) -> Unit)? = null
    /**
     * Set on send and cleared on event 9, so event 9 is handled only after this view's send button
     * was pressed.
     */
    private var submitting = false
    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun onAddSuccess(listener: (DiagnosisCase) -> Unit) {
        this.listener = listener
    }

    init {
        backgroundResource = R.drawable.linear_layout_bg
        orientation = LinearLayout.VERTICAL
        View.inflate(context, R.layout.item_diagnosis_case_send_2, this)

        //图片
        findViewById<RecyclerViewCompat>(R.id.recycler_diagnosis_image_grid_view).run {
            setHasFixedSize(true)
            setAdapter(imagesAdapter)
        }
        findViewById<TextView>(R.id.btn_take_photo)?.setOnClickListener {
            // Each captured or picked file is appended to the grid by its absolute path.
            pictureSelector.start(PictureSelectType.CAMERA, 0) { _, file ->
                imagesAdapter.addItem(file.absolutePath)
            }
        }
        findViewById<TextView>(R.id.btn_select_album)?.setOnClickListener {
            pictureSelector.start(PictureSelectType.ALBUM, 1) { _, file ->
                imagesAdapter.addItem(file.absolutePath)
            }
        }

        //确认
        findViewById<TextView>(R.id.btn_diagnosis_case_send)?.setOnClickListener {
            submitting = true
            // The question text and all adapter items are read at click time.
            viewModel.submitFurther(findViewById<AppCompatEditText>(R.id.edit_diagnosis_case_problem).getString(), imagesAdapter.getItems(), parent)
        }

        viewModel.observeEvent(activity) {
            if (it.what == 9 && submitting) {
                submitting = false
                //清空
                findViewById<AppCompatEditText>(R.id.edit_diagnosis_case_problem).setString(null)
                imagesAdapter.clearItems()

                // The fields are cleared even when no item extra arrives, and in that case the
                // callback is skipped.
                val item = it.getLargeExtra<DiagnosisCase>("item") ?: return@observeEvent
                listener?.invoke(item)
            }
        }
    }
}
