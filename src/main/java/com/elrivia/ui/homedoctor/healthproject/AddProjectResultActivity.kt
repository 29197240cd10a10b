/*
 * Collects the results of one health project: one input row per reference item, a free-text
 * analysis, an exam date and attached photos, then submits them through the view model. onBindView
 * builds the rows from viewModel.project, and each row's text watcher stores the typed value,
 * minus its unit, in that reference's size. OCR text comes back through a callback keyed by
 * request code, and photos flow from PhotoSelector into ImagesAdapter. onActivityResult forwards
 * every result to both helpers. Save checks the rows, submits and shows progress, and the
 * submitResult observer reports the outcome.
 */
package com.elrivia.ui.homedoctor.healthproject

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.elrivia.base.better.kotlin.NiceActivity
import com.elrivia.base.better.kotlin.ViewModelOwner
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.base.better.kotlin.helper.dp
import com.elrivia.base.better.kotlin.helper.dismissProgress
import com.elrivia.base.better.kotlin.helper.errorMessage
import com.elrivia.base.better.kotlin.helper.format
import com.elrivia.base.better.kotlin.helper.get
import com.elrivia.base.better.kotlin.helper.gone
import com.elrivia.base.better.kotlin.helper.isNullOrBlank
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.setStartPadding
import com.elrivia.base.better.kotlin.helper.showProgress
import com.elrivia.base.better.kotlin.helper.string
import com.elrivia.base.better.kotlin.helper.toast
import com.elrivia.base.better.kotlin.helper.visible
import com.elrivia.bean.kentity.Pie
import com.elrivia.ui.R
import com.elrivia.ui.adapter.ImagesAdapter
import com.elrivia.ui.timeselector.Utils.ScreenUtil
import com.elrivia.utils.byme.DialogUtils
import com.elrivia.utils.byme.OCRHelper
import com.elrivia.utils.byme.PhotoSelector
import java.io.File
import java.util.Date

class AddProjectResultActivity : NiceActivity(R.layout.activity_add_project_result), ViewModelOwner<AddHealthProjectResultModel> {


    companion object {
        /**
         * OCR request code for the analysis field; row codes start at 2, so they never collide
         * with it.
         */
        private val REQUEST_OCR_ANALYZE = 1
    }

    override val viewModel: AddHealthProjectResultModel by viewModels()

    /**
     * Lazy, so the selector is built on first use; each image it returns is added to the adapter
     * by absolute path.
     */
    private val photoSelector by lazy {
        PhotoSelector.with(this).listener(object : PhotoSelector.OnActivityResultListener {
            override fun onImageResult(requestCode: Int, file: File) {
                imagesAdapter.addImage(file.absolutePath)
            }
        })
    }

    val imagesAdapter by lazy {
        ImagesAdapter(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // onOptionsItemSelected recognises this item only by its title, so both strings must stay
        // identical.
        menu?.add("保存")?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if ("保存" == item.title) {
            val container = findViewById<LinearLayout>(R.id.project_result_container)
            // Every row needs a non-blank result; the first blank one shows a toast and returns
            // true, so nothing is submitted.
            for (i in 0 until container.childCount) {
                if (container.getChildAt(i).get<EditText>(R.id.result).isNullOrBlank()) {
                    toast("请将体检结果填写完整")
                    return true
                }
            }
            // Row values are not passed here; the watchers have already written them into each
            // reference's size.
            viewModel.submit(
                findViewById<TextView>(R.id.project_exam_time_text).string,
                findViewById<EditText>(R.id.project_analyze_edit).string,
                imagesAdapter.images,
                { dismissProgress() }
            )
            // The lambda passed to submit dismisses this progress indicator.
            showProgress()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBind(savedInstanceState: Bundle?) {
        OCRHelper.init(this)
        // Registered here and removed in onDestroy.
        OCRHelper.registerCallback(object : OCRHelper.OCRCallback {
            override fun onOcrResult(requestCode: Int, msg: String?) {
                // Request code 1 is the analysis field; result rows use their index + 2
                if (requestCode == REQUEST_OCR_ANALYZE) {
                    findViewById<EditText>(R.id.project_analyze_edit).string = msg
                } else {
                    // A request code of 4, for example, fills the row at index 2, the third row.
                    findViewById<LinearLayout>(R.id.project_result_container).getChildAt(requestCode
                                                                                                 - 2)
                        .get<TextView>(R.id.result).string = msg
                }
            }
        })
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.project_images_recycler_view).adapter = imagesAdapter
        // With no project, no rows are built, and Save then skips the completeness check.
        viewModel.project?.run {
            populateResultContainer(references)
            findViewById<TextView>(R.id.project_name_text).string = name
            // Defaults to today's date; the picker in onBindEvent can replace it, and this text is
            // what submit sends.
            findViewById<TextView>(R.id.project_exam_time_text).string =
                Date().format("yyyy-MM-dd")
        }
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.project_analyze_ocr_btn)?.setOnClickListener {
            OCRHelper.startForResult(
                this,
                REQUEST_OCR_ANALYZE
            )
        }

        findViewById<TextView>(R.id.btn_take_photo)?.setOnClickListener {
            photoSelector.openCameraForResult()
        }
        findViewById<TextView>(R.id.btn_select_album)?.setOnClickListener {
            photoSelector.openAlbumForResult()
        }

        findViewById<TextView>(R.id.project_exam_time_text)?.setOnClickListener {
            // The confirmed string is written into the date text as is.
            DialogUtils.showTimePickerDialog(this, object : DialogUtils.OnConfirmListener<String> {
                override fun onConfirm(model: String?) {
                    findViewById<TextView>(R.id.project_exam_time_text).string = model
                }
            })

        }

    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        // Success shows a toast and closes the screen; failure shows the error message, or a
        // fallback text when it has none.
        viewModel.submitResult.observe(this, Observer { result ->
            result?.onSuccess {
                toast("添加成功")
                finish()
            }?.onFailure {
                toast(it.errorMessage ?: "添加失败")
            }
        })
    }

    /**
     * Each row is inflated unattached, configured, then added to the container, so rows appear in
     * reference order.
     */
    private fun populateResultContainer(references: List<Pie>) {
        references.forEachIndexed { index, pie ->
            layoutInflater.inflate(
                R.layout.item_project_result,
                findViewById<LinearLayout>(R.id.project_result_container),
                false
            ).apply {
                val name = get<TextView>(com.calvono.publicframework.R.id.name)
                val result = get<EditText>(R.id.result)
                val cameraButton = get<TextView>(R.id.camera_button)

                // With a single reference, the name and separator are hidden and the result
                // field's start padding is chosen by ScreenUtil.isPad from 20.dp and 15.dp.
                if (references.size == 1) {
                    result?.setStartPadding(ScreenUtil.isPad(this.context)
                                                .opt(20.dp, 15.dp))
                    name.gone()
                    get<View>(R.id.separated1).gone()
                } else {
                    name.string = pie.title
                }

                // The label shows only on the first row.
                get<View>(R.id.label).visible(index == 0)

                result?.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {

                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        // The unit is stripped before storing: with unit "mg" and text "5mg", size
                        // becomes "5"; a null or blank unit stores the raw text.
                        val size = when {
                            pie.unit?.isBlank() == false -> s?.toString()?.replace(pie.unit, "")
                            else -> s?.toString()
                        }

                        pie.size = size
                        // Non-blank text lacking the unit gets it appended, which fires
                        // onTextChanged again; that pass finds the unit, so appending stops after
                        // once.
                        if (s?.isBlank() == false) {
                            if (pie.unit?.isBlank() == false) {
                                if (!s.contains(pie.unit)) {
                                    result?.append(pie.unit)
                                    result?.apply {
                                        // Puts the cursor before the unit: for "5mg", 3 minus 2
                                        // places it after "5".
                                        setSelection(length() - pie.unit.length)
                                    }
                                }
                            }
                        }
                    }
                })

                cameraButton?.setOnClickListener {
                    // Row index 0 uses code 2, matching the subtraction in the OCR callback.
                    OCRHelper.startForResult(this@AddProjectResultActivity, index + 1 + 1)
                }

                this@AddProjectResultActivity.findViewById<LinearLayout>(R.id.project_result_container).addView(this)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both helpers receive every result; the photo selector also gets the Intent data.
        OCRHelper.onActivityResult(this, requestCode, resultCode)
        photoSelector.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the callback registered in onBind.
        OCRHelper.unregisterCallback()
    }
}
