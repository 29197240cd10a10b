/*
 * Builds one health exam record from a form: date, name, institution, result and assessment text,
 * two signature images, a list of exam project rows with per-reference result inputs, and up to 10
 * photos. The save menu item or a "submit" event gathers the form into a HealthExamItemV2 and
 * hands it to viewModel.add, and a view-model event with what == 10 reports success. Project rows
 * live in results_container between a fixed first and last child, and the code relies on those two
 * fixed children. When the host is HealthExamDetailTabActivity, form contents go into the shared
 * activity model when the view is destroyed and are read back when it is rebuilt. OCR scans are
 * routed back through onOcrResult by request code.
 */
package com.elrivia.ui.homedoctor.healthexam

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutCompat
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.TextKeyListener
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.elrivia.base.better.kotlin.NiceEventFragment
import com.elrivia.base.better.kotlin.ViewModelOwner
import com.elrivia.base.better.kotlin.getViewModelFactory
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.event.bus.simpleLiveBus
import com.elrivia.base.better.kotlin.event.bus.SimpleObserver
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.base.better.kotlin.helper.format
import com.elrivia.base.better.kotlin.helper.finishActivity
import com.elrivia.base.better.kotlin.helper.toast
import com.elrivia.base.better.kotlin.helper.setImageUrl
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.getString
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.base.better.kotlin.helper.children
import com.elrivia.bean.kentity.HealthExamItemV2
import com.elrivia.bean.kentity.SimpleHealthProject
import com.elrivia.ui.R
import com.elrivia.ui.adapter.ImagesAdapter
import com.elrivia.ui.homedoctor.healthproject.HealthProjectsActivity
import com.elrivia.ui.skillsandexperience.view.BoundedTextView
import com.elrivia.utils.PreferencesUtil
import com.elrivia.utils.byme.DialogUtils
import com.elrivia.utils.byme.OCRHelper
import com.elrivia.utils.byme.PhotoSelector
import com.elrivia.view.RecycleView.RecyclerViewCompat
import com.elrivia.view.TitleBar
import com.hhh.liveeventbus.LiveEventBus

import dao.RecordFileBean

import java.io.File
import java.util.Date

/**
 * 创建[体检详情]的控制器
 */
class AddHealthExamFragment : NiceEventFragment(R.layout.fragment_add_health_exam), ViewModelOwner<AddHealthExamModel>, OCRHelper.OCRCallback {
    override val viewModel: AddHealthExamModel by viewModels()

    /**
     * 共享[HealthExamDetailTabFragment]之间的数据存储
     */
    private val activityModel: HealthExamDetailTabModel? by lazy {
        // Only set when hosted by HealthExamDetailTabActivity; otherwise null, so saveSate,
        // restoreState and the event-11 hand-off all do nothing.
        when (activity) {
            is HealthExamDetailTabActivity -> ViewModelProvider(requireActivity().viewModelStore, requireActivity().getViewModelFactory(HealthExamDetailTabModel::class)).get(HealthExamDetailTabModel::class.java)
            else -> null
        }
    }

    /**
     * Lazy, so the "保存" menu entry is only added to the title bar on first access, which happens
     * in onBindEvent.
     */
    private val addItem: MenuItem by lazy { requireView().findViewById<TitleBar>(R.id.title_bar).addMenu("保存").apply { setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS) } }

    /** 照片列表适配器 */
    internal val imagesAdapter by lazy { ImagesAdapter(requireContext(), true, false) }

    /**
     * 照片选择器
     */
    private val photoSelector by lazy {
        PhotoSelector.with(this).listener(object : PhotoSelector.OnActivityResultListener {
            override fun onImageResult(index: Int, file: File) {
                // Each picked or captured photo is appended as an absolute path; the 10-photo
                // limit is checked before opening the picker, not here.
                imagesAdapter.addItem(file.absolutePath)
            }
        })
    }

    override fun onBind(savedInstanceState: Bundle?) {
        // Registers this fragment as the OCR callback; onDestroy unregisters it, so results that
        // arrive after destruction are not delivered here.
        OCRHelper.init(context, this)
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        // The title bar, and with it the save menu item, is hidden in further-survey mode, so
        // saving there relies on the "submit" bus event.
        requireView().findViewById<TitleBar>(R.id.title_bar).setGone(viewModel.isFurtherSurvey())
        requireView().findViewById<BoundedTextView>(R.id.date_text).setString(Date().format("yyyy-MM-dd"))
        // 照片选择布局，内嵌子控件RecyclerView的设置
        requireView().findViewById<RecyclerViewCompat>(R.id.images_recycler_view).apply {
            adapter = imagesAdapter
        }

        // A stored signature URL is shown by default, and the image tag keeps the same value
        // because addHealthExamServer reads the signature from the tag, not from the image.
        val sign = PreferencesUtil.get(requireContext(), "DianZi_QianZhang", "") as String
        requireView().findViewById<AppCompatImageView>(R.id.iv_sign).setImageUrl(sign.toString())
        requireView().findViewById<AppCompatImageView>(R.id.iv_sign).tag= sign

        // Runs after the defaults above, so any saved date and fields from the activity model
        // override today's date.
        restoreState()
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        requireView().findViewById<TitleBar>(R.id.title_bar)?.setNavigationOnClickListener(View.OnClickListener {
            this@AddHealthExamFragment.finishActivity()
        })

        // 选择体检日期
        requireView().findViewById<BoundedTextView>(R.id.date_text)?.setOnClickListener(View.OnClickListener {
            // The picker always opens preset to today, not to the date currently shown.
            DialogUtils.showTimePickerDialog(
                    this@AddHealthExamFragment.context,
                    "选择体检时间",
                    "yyyy-MM-dd",
                    object : DialogUtils.OnConfirmListener<String> {
                        override fun onConfirm(date: String) {
                            requireView().findViewById<BoundedTextView>(R.id.date_text).setString(date)
                        }
                    }
            ).setSelectedTime(Date().format("yyyy-MM-dd"))
        })

        // 添加体检项目
        requireView().findViewById<BoundedTextView>(R.id.add_project_button)?.setOnClickListener(View.OnClickListener {
            // No result is read from this launch; a project is added only when a
            // SimpleHealthProject arrives on the "select" channel observed below.
            startActivity(Intent(context, HealthProjectsActivity::class.java).apply {
                putExtras(arrayOf<Pair<String, Any?>>("record_file" to viewModel.recordFile).toBundle())
            })
        })

        // 拍照
        requireView().findViewById<AppCompatButton>(R.id.take_photo_button)?.setOnClickListener(View.OnClickListener {
            // A full adapter of 10 images blocks both camera and album; the same check is repeated
            // for the album button.
            if (imagesAdapter.itemCount >= 10) {
                toast("最多可选择10张")
                return@OnClickListener
            }
            photoSelector.openCameraForResult()
        })
        // 相册
        requireView().findViewById<AppCompatButton>(R.id.select_album_button)?.setOnClickListener(View.OnClickListener {
            if (imagesAdapter.itemCount >= 10) {
                toast("最多可选择10张")
                return@OnClickListener
            }
            photoSelector.openAlbumForResult()
        })
        // 扫描识别
        requireView().findViewById<AppCompatButton>(R.id.result_scan_button)?.setOnClickListener(View.OnClickListener {
            // Request codes 99 and 100 are reserved for the result and assessment fields. Project
            // rows use their container index as the code, which onOcrResult depends on.
            OCRHelper.startForResult(this@AddHealthExamFragment, 99)
        })
        // 扫描分析
        requireView().findViewById<AppCompatButton>(R.id.analyze_scan_button)?.setOnClickListener(View.OnClickListener {
            OCRHelper.startForResult(this@AddHealthExamFragment, 100)
        })

        // The chosen signature URL is stored in the image tag as well as displayed; only the tag
        // is sent when saving. The hint hides itself once a signature is picked.
        requireView().findViewById<AppCompatTextView>(R.id.tv_sign_hint)?.setOnClickListener(View.OnClickListener { clicked ->
            val view = clicked as AppCompatTextView
            DialogUtils.showSignSelectorDialog(view.context, object : DialogUtils.OnConfirmListener<String> {
                override fun onConfirm(date: String) {
                    view.setGone(true)
                    requireView().findViewById<AppCompatImageView>(R.id.iv_sign).setVisible(true)
                    requireView().findViewById<AppCompatImageView>(R.id.iv_sign).setImageUrl(date)
                    requireView().findViewById<AppCompatImageView>(R.id.iv_sign).tag= date
                }
            })
        })

        // Tapping an existing signature reopens the same selector by clicking the now-hidden hint.
        requireView().findViewById<AppCompatImageView>(R.id.iv_sign)?.setOnClickListener(View.OnClickListener {
            requireView().findViewById<AppCompatTextView>(R.id.tv_sign_hint).callOnClick()
        })

        requireView().findViewById<AppCompatTextView>(R.id.tv_sign_hint1)?.setOnClickListener(View.OnClickListener { clicked ->
            val view = clicked as AppCompatTextView
            DialogUtils.showSignSelectorDialog(view.context, object : DialogUtils.OnConfirmListener<String> {
                override fun onConfirm(date: String) {
                    view.setGone(true)
                    requireView().findViewById<AppCompatImageView>(R.id.iv_sign1).setVisible(true)
                    requireView().findViewById<AppCompatImageView>(R.id.iv_sign1).setImageUrl(date)
                    requireView().findViewById<AppCompatImageView>(R.id.iv_sign1).tag= date
                }
            })
        })

        requireView().findViewById<AppCompatImageView>(R.id.iv_sign1)?.setOnClickListener(View.OnClickListener {
            requireView().findViewById<AppCompatTextView>(R.id.tv_sign_hint1).callOnClick()
        })

        // Returning true marks the menu click as consumed.
        addItem?.setOnMenuItemClickListener {
            addHealthExamServer()
            return@setOnMenuItemClickListener true
        }

        // Rows are added through addProject, which ignores a project already present by bid or
        // name, so repeated deliveries do not duplicate rows.
        LiveEventBus.getDefault().with("select", SimpleHealthProject::class.java).observe(this, Observer<SimpleHealthProject> { project ->
            project?.apply { addProject(this) }
        })

        // Lets the hosting screen trigger the same save as the menu item, which is needed in
        // further-survey mode where the title bar is hidden.
        simpleLiveBus("submit").observe(this@AddHealthExamFragment, SimpleObserver {
            // 保存体检项目
            addHealthExamServer()
        })

    }

    override fun dispatchViewModelEvent(event: Event): Boolean {
        return when (event.what) {
            // Event 10 is the success signal from the view model, carrying the new record id under
            // "id".
            10 -> {
                toast("保存成功")
                val id = event.getLong("id")
                // In further-survey mode the activity stays open: its save button is hidden and
                // event 11 with the id goes to the shared model. Otherwise the detail tab screen
                // is opened for the new id and this activity is finished.
                if (viewModel.isFurtherSurvey()) {
                    (activity as? HealthExamDetailTabActivity)?.findViewById<AppCompatButton>(R.id.btn_save)?.setVisible(false)
                    activityModel?.setEvent(Event(11, null).apply {
                        putLong("id", id)
                    })
                } else {
                    startActivity(Intent(context, HealthExamDetailTabActivity::class.java).apply {
                        putExtras(arrayOf<Pair<String, Any?>>("id" to id, "record_file" to viewModel.recordFile).toBundle())
                    })
                    finishActivity()
                }
                // The form is emptied in both branches, so a later onDestroyView stores empty
                // fields rather than the submitted record.
                clearState()
                true
            }
            else -> super.dispatchViewModelEvent(event)
        }
    }

    /**
     * The result is forwarded to both the photo selector and the OCR helper, and the request code
     * is passed on to each.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        photoSelector.onActivityResult(this, requestCode, resultCode, data)
        OCRHelper.onActivityResult(this.requireContext(), requestCode, resultCode)
    }

    override fun onOcrResult(requestCode: Int, result: String?) {
        // Codes 99 and 100 fill the free-text fields. Any other code is treated as a project row
        // index: getChildAt(code) picks the row, and findViewById returns its first result field.
        when (requestCode) {
            99 -> requireView().findViewById<AppCompatEditText>(R.id.result_edit).setString(result)
            100 -> requireView().findViewById<AppCompatEditText>(R.id.analyze_edit).setString(result)
            else -> {
                (requireView().findViewById<LinearLayoutCompat>(R.id.results_container).getChildAt(requestCode).findViewById<AppCompatEditText>(R.id.result_value_edit)).setString(result)
            }
        }

    }

    override fun onDestroyView() {
        // Saves before the view goes away so restoreState can refill the form when the view is
        // recreated inside the same activity.
        saveSate()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        OCRHelper.unregisterCallback()
    }

    /**
     * Reads every field straight from the views. Signatures come from the image tags and may be
     * null if no tag was set.
     */
    private fun addHealthExamServer() {
        val bean = HealthExamItemV2(
                // 时间
                examTime = requireView().findViewById<BoundedTextView>(R.id.date_text).getString(),
                // 名称
                name = requireView().findViewById<AppCompatEditText>(R.id.name_edit).getString(),
                // 体检机构
                mechanism = requireView().findViewById<AppCompatEditText>(R.id.hospital_edit).getString(),
                result = requireView().findViewById<AppCompatEditText>(R.id.result_edit).getString(),
                // 评估内容
                remark = requireView().findViewById<AppCompatEditText>(R.id.analyze_edit).getString(),
                // 医生签名
                sign = requireView().findViewById<AppCompatImageView>(R.id.iv_sign).tag?.toString() ,
                sign1 = requireView().findViewById<AppCompatImageView>(R.id.iv_sign1).tag?.toString()
        )
        // 体检项目
        val projects = ArrayList<SimpleHealthProject>()
        val container = requireView().findViewById<LinearLayoutCompat>(R.id.results_container)
        // Skips child 0 and the last child, which are fixed parts of the container. Only children
        // tagged with a SimpleHealthProject are sent. Example: 5 children gives i = 1..3.
        for (i in 1 until container.childCount - 1) {
            val tag = container.getChildAt(i).tag
            if (tag is SimpleHealthProject) {
                projects.add(tag)
            }
        }
        // 设置体检项目
        bean.projects = projects
        // Photos are sent as the adapter's current path list. Entered result values reach the
        // projects through each reference's result field, which the text watchers keep updated.
        bean.images = imagesAdapter.images
        viewModel.add(bean)
    }

    /**
     * 保存单个'体检详情'
     *
     */
    private fun saveSate() {
        // Does nothing when there is no activity model; the keys written here match the ones
        // restoreState reads.
        activityModel?.apply {
            // 保存[体检日期]/[体检名称]/[体检机构]
            set("examTime", requireView().findViewById<BoundedTextView>(R.id.date_text).getString())
            set("name", requireView().findViewById<AppCompatEditText>(R.id.name_edit).getString())
            set("mechanism", requireView().findViewById<AppCompatEditText>(R.id.hospital_edit).getString())

            // 保存[体检结果]和[体检分析]
            set("result", requireView().findViewById<AppCompatEditText>(R.id.result_edit).getString())
            set("remark", requireView().findViewById<AppCompatEditText>(R.id.analyze_edit).getString())
            // Project rows are collected the same way as in addHealthExamServer, so their result
            // values and level colours are saved with them.
            val projects = ArrayList<SimpleHealthProject>()
            val container = requireView().findViewById<LinearLayoutCompat>(R.id.results_container)
            for (i in 1 until container.childCount - 1) {
                val tag = container.getChildAt(i).tag
                if (tag is SimpleHealthProject) {
                    projects.add(tag)
                }
            }
            // 注：保存用户输入的体检项目
            if (projects.isEmpty()) remove("restore_projects") else set("restore_projects", projects)
            // 注：保存用户选择的照片
            set("images", imagesAdapter.images)
        }
    }

    private fun restoreState() {
        // Rows saved under "restore_projects" win over plain "projects" and are rebuilt with their
        // typed values. saveSate removes that key when no rows exist, so the "projects" list is
        // used again. An absent "examTime" falls back to today.
        activityModel?.apply {
            requireView().findViewById<BoundedTextView>(R.id.date_text).setString(this["examTime"] ?: Date().format("yyyy-MM-dd"))
            requireView().findViewById<AppCompatEditText>(R.id.name_edit).setString(this["name"])
            requireView().findViewById<AppCompatEditText>(R.id.hospital_edit).setString(this["mechanism"])

            requireView().findViewById<AppCompatEditText>(R.id.result_edit).setString(this["result"])
            requireView().findViewById<AppCompatEditText>(R.id.analyze_edit).setString(this["remark"])
            // 优先恢复自定义输入的体检项目
            val key = if (this.containsKey("restore_projects")) "restore_projects" else "projects"
            (get(key) as List<SimpleHealthProject>?)?.forEach { addProject(it, key == "restore_projects") }
            // 恢复照片
            imagesAdapter.setItems(get<List<String>>("images"))
        }
    }

    private fun clearState() {
        requireView().findViewById<AppCompatEditText>(R.id.name_edit).setString(null)
        requireView().findViewById<AppCompatEditText>(R.id.hospital_edit).setString(null)
        requireView().findViewById<AppCompatEditText>(R.id.result_edit).setString(null)
        requireView().findViewById<AppCompatEditText>(R.id.analyze_edit).setString(null)
        // Removes every row between the fixed first and last child. Example: 6 children gives
        // removeViews(1, 4), leaving 2. The date and signatures are left as they are.
        requireView().findViewById<LinearLayoutCompat>(R.id.results_container).apply { removeViews(1, childCount - 2) }
        imagesAdapter.clearItems()
    }

    private fun addProject(project: SimpleHealthProject, inputResult: Boolean = false) {
        // A duplicate is judged by matching bid or name; the second one is silently dropped.
        if (isProjectAdded(project)) return
        // The new row goes just before the fixed last child. This index is also its OCR request
        // code and sets its stripe colour.
        val index = requireView().findViewById<LinearLayoutCompat>(R.id.results_container).childCount - 1

        // 按档案筛选参考值
        val sProject: SimpleHealthProject = project.copy(references = project.filterBy(viewModel.recordFile));

        // The reference list is first narrowed to the record file via filterBy on a copy, so the
        // incoming project is not changed. The row's tag holds that copy, which the save and state
        // code collect.
        val resultView = layoutInflater.inflate(R.layout.item_health_exam_project_result, requireView().findViewById<LinearLayoutCompat>(R.id.results_container), false).apply {
            tag = sProject
            // Alternates row backgrounds by index parity: even indices are white and odd ones
            // transparent. Example: index 2 gives 2 and 1 = 0, so white; index 3 gives 1, so
            // transparent.
            setBackgroundColor(index.and(1).takeIf { it != 1 }?.let { Color.parseColor("#FFFFFF") } ?: Color.parseColor("#00000000"))
            // 项目名称
            findViewById<AppCompatTextView>(R.id.result_name).setString(sProject.name)
        }
        // 填写检验结果区域
        sProject.references?.forEach { pie ->
            val hint = if (sProject.references?.size == 1) "输入结果" else "输入${pie.title}结果"
            // One input row is added per reference. The hint names the reference's title only when
            // there is more than one.
            val childView = layoutInflater.inflate(R.layout.item_health_exam_result_child, resultView.findViewById<LinearLayoutCompat>(R.id.result_child_container), false)
            resultView.findViewById<LinearLayoutCompat>(R.id.result_child_container).addView(childView)
            // 默认等级颜色
            pie.color = childView.findViewById<AppCompatTextView>(R.id.result_level_text).tag as String

            // 检验结果
            childView.findViewById<AppCompatEditText>(R.id.result_value_edit).apply {
                // When restoring typed values, the field is refilled as value plus unit; this
                // happens before the watcher is attached, so the restored text does not pass
                // through it.
                setHint(hint)
                // 恢复'已填写结果及其状态'
                if (inputResult) setString("${pie.result}${pie.unit}")
                this?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    // Keeps pie.result as the text with the unit removed, then appends the unit if
                    // it is missing. Appending runs this watcher again, which returns early
                    // because the unit is now present. Example: unit "mg" and typed "5" give
                    // result "5", text "5mg", and cursor at 1.
                    override fun afterTextChanged(s: Editable?) {
                        // '过滤单位'的输入数值
                        pie.result = s?.toString()?.let { if (pie.unit != null) it.replace(pie.unit!!, "") else it }

                        // Empty units or empty text get no suffix, so clearing the field leaves it
                        // truly empty.
                        if (pie.unit.isNullOrEmpty()) return
                        if (s.isNullOrEmpty()) return
                        if (s.contains(pie.unit!!)) return
                        s?.append(pie.unit)
                        // Puts the cursor before the appended unit so further typing goes into the
                        // number.
                        childView.findViewById<AppCompatEditText>(R.id.result_value_edit).setSelection(s.length - pie.unit!!.length)
                    }
                })
            }

            // 更改等级
            childView.findViewById<AppCompatTextView>(R.id.result_level_text)?.setOnClickListener(View.OnClickListener { clicked ->
                val view = clicked as AppCompatTextView
                // A focusable popup with a transparent background; it is closed after a level is
                // picked.
                PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
                    isFocusable = true
                    resultView.isFocusableInTouchMode = true

                    val popupView = (View.inflate(resultView.context, R.layout.pop_health_exam_result_level, null) as ViewGroup).apply {
                        children?.apply {
                            forEach {
                                it.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        // Each option's tag is a colour string. It is stored on
                                        // the reference and parsed to tint both the value text and
                                        // the level badge.
                                        pie.color = v?.tag as String
                                        val color = Color.parseColor(v?.tag as String)
                                        childView.findViewById<AppCompatEditText>(R.id.result_value_edit).setTextColor(color)

                                        // mutate() stops the recolour from reaching other views
                                        // that share the same background drawable.
                                        val shape = (childView.findViewById<AppCompatTextView>(R.id.result_level_text).background.mutate() as GradientDrawable).apply { setColor(color) }
                                        childView.findViewById<AppCompatTextView>(R.id.result_level_text).background = shape

                                        dismiss()
                                    }
                                })
                            }
                        }
                    }
                    setContentView(popupView)
                    showAsDropDown(view)
                }
            })
            // 限制只能输入数字
            childView.findViewById<AppCompatEditText>(R.id.result_value_edit).keyListener = object : TextKeyListener(TextKeyListener.Capitalize.NONE, false) {
                // Reporting TYPE_CLASS_NUMBER makes the soft keyboard open in number mode.
                override fun getInputType() = InputType.TYPE_CLASS_NUMBER
            }
            // Per-row scanning is offered only for single-reference projects. onOcrResult fills
            // only the first result field in the row, so the button is hidden when there are
            // several.
            childView.findViewById<AppCompatButton>(R.id.result_value_scan_button).setGone(sProject.references!!.size > 1)
            // 扫描识别结果
            childView.findViewById<AppCompatButton>(R.id.result_value_scan_button)?.setOnClickListener(View.OnClickListener {
                // 以项目在容器中的位置作为请求码
                OCRHelper.startForResult(this@AddHealthExamFragment, index)
            })
        }
        // Inserting at the computed index keeps the fixed last child at the end of the container.
        requireView().findViewById<LinearLayoutCompat>(R.id.results_container).addView(resultView, index)
    }

    /**
     * 项目是否已经被添加
     */
    private fun isProjectAdded(project: SimpleHealthProject): Boolean {
        val container = requireView().findViewById<LinearLayoutCompat>(R.id.results_container)
        // Scans every child; children without a SimpleHealthProject tag are skipped by the type
        // check.
        for (i in 0 until container.childCount) {
            val tag = container.getChildAt(i).tag
            if (tag is SimpleHealthProject && (tag.bid == project.bid || tag.name == project.name)) return true
        }
        return false
    }

    companion object {
        /**
         * Packs the "pid" and "record_file" arguments; the record file is the same object this
         * fragment passes on to later screens.
         */
        fun newInstance(pid: Long, fileBean: RecordFileBean): AddHealthExamFragment {
            val args = Bundle()
            args.putLong("pid", pid)
            args.putParcelable("record_file", fileBean)
            val fragment = AddHealthExamFragment();
            fragment.arguments = args;
            return fragment
        }
    }
}
