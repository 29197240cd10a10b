/*
 * Shows a patient's health exam records in a refreshable, paged list and lets the user add a new
 * record through an inline form with photos. The host activity's menu item title is the mode
 * switch: "添加" opens the form, and "保存" builds a form with createForm and passes it to the view
 * model's addRecord. The view model answers through three LiveData streams observed in onPrepared:
 * addResult, list and sendResult. Sending a record can fail with error code 6, which opens a
 * patient picker; the picked patient returns through onActivityResult with request code 9 and is
 * passed to sendTo.
 */
package com.elrivia.ui.homedoctor.newpatientfile

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.elrivia.base.better.kotlin.NiceFragment
import com.elrivia.base.better.kotlin.ViewModelOwner
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.helper.dismissProgress
import com.elrivia.base.better.kotlin.helper.format
import com.elrivia.base.better.kotlin.helper.getErrorCode
import com.elrivia.base.better.kotlin.helper.getErrorMessage
import com.elrivia.base.better.kotlin.helper.getString
import com.elrivia.base.better.kotlin.helper.gone
import com.elrivia.base.better.kotlin.helper.isBlank
import com.elrivia.base.better.kotlin.helper.isVisible
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.showProgress
import com.elrivia.base.better.kotlin.helper.splitNotBlank
import com.elrivia.base.better.kotlin.helper.toast
import com.elrivia.base.better.kotlin.helper.visible
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.bean.JKBPatient
import com.elrivia.bean.kentity.HealthExamForm
import com.elrivia.ui.R
import com.elrivia.ui.account.patients.JKBPatientsActivity
import com.elrivia.ui.adapter.ImagesAdapter
import com.elrivia.utils.byme.DialogUtils
import com.elrivia.utils.byme.bindEmptyView
import com.elrivia.utils.byme.PhotoSelector
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.elrivia.view.ripe.HealthManagerView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import dao.RecordFileBean
import java.io.File
import java.util.Date

@Suppress("MemberVisibilityCanBePrivate")
class HealthExamRecordsFragmentA : NiceFragment(R.layout.fragment_health_exam_records_a),
	ViewModelOwner<HealthExamRecordsModelA> {

	/**
	 * Null unless the host is PatientDetailActivity, and every caller handles null, so in any
	 * other host the add and save actions simply do nothing.
	 */
	private val menuItem: MenuItem?
		get() {
			val activity = activity
			return if (activity !is PatientDetailActivity) {
				null
			} else {
				activity.menuItem
			}
		}

	/**
	 * Lazy because it needs the view; it gets the inner RecyclerView so that a row can scroll
	 * itself into view after it expands.
	 */
	private val adapter: RecordsAdapter by lazy {
		val context = requireContext()
		val layout = requireView().findViewById<RefreshRecyclerLayout>(R.id.recycler_view)
		val targetView = layout.getTargetView()
		RecordsAdapter(context, targetView)
	}

	private val imagesAdapter: ImagesAdapter by lazy {
		ImagesAdapter(requireContext())
	}

	/**
	 * The entry form has the same manage and send buttons as a saved row, and they do nothing
	 * here.
	 */
	override fun onBindView(savedInstanceState: Bundle?) {
		requireView().findViewById<AppCompatButton>(R.id.btn_health_manage).gone()
		requireView().findViewById<AppCompatButton>(R.id.btn_health_send).gone()

		// Pre-filled with the current time, so the blank check in createForm passes unless the
		// text is changed; clear() does not reset it, so the last chosen time carries over to the
		// next record.
		requireView().findViewById<AppCompatTextView>(R.id.tv_inspect_date).setString(
			Date().format("yyyy-MM-dd HH:mm")
		)

		requireView().findViewById<RefreshRecyclerLayout>(R.id.recycler_view).setAdapter(adapter)

		val recyclerView = requireView().findViewById<RecyclerView>(R.id.image_recycler_view)
		recyclerView.setAdapter(imagesAdapter)

		requireView().findViewById<AppCompatTextView>(R.id.empty_view_text)
			.setString("该患者还没有添加体检项目，快去添加吧~")

		requireView().findViewById<RefreshRecyclerLayout>(R.id.recycler_view).bindEmptyView(
			requireView().findViewById<LinearLayout>(R.id.empty_view)
		)
	}

	override fun onBindEvent(savedInstanceState: Bundle?) {
		// Only opens the form: when the title is already "保存" nothing happens, so this button can
		// never trigger a save.
		requireView().findViewById<AppCompatButton>(R.id.empty_view_go)?.setOnClickListener {
			val menuItem = menuItem
			if (menuItem != null && menuItem.title == "添加") {
				onMenuItemClick(menuItem)
			}
		}

		requireView().findViewById<AppCompatTextView>(R.id.tv_inspect_date)?.setOnClickListener {
			val dateView = it as AppCompatTextView
			// The picker starts at the current time, not at the time already shown.
			DialogUtils.showTimePickerDialog(
				requireContext(),
				true,
				object : DialogUtils.OnConfirmListener<String> {
					override fun onConfirm(entity: String?) {
						dateView.text = entity
					}
				}).setSelectedTime(Date().format("yyyy-MM-dd HH:mm"))
		}

		requireView().findViewById<TextView>(R.id.btn_take_photo)?.setOnClickListener {
			// The limit is checked only before the camera or album opens, so with 9 images one
			// more pick is allowed.
			if (imagesAdapter.itemCount >= 10) {
				toast(this, "最多选择十张图片")
			} else {
				photoSelector.openCameraForResult()
			}
		}

		requireView().findViewById<TextView>(R.id.btn_select_album)?.setOnClickListener {
			if (imagesAdapter.itemCount >= 10) {
				toast(this, "最多选择十张图片")
			} else {
				photoSelector.openAlbumForResult()
			}
		}

		requireView().findViewById<RefreshRecyclerLayout>(R.id.recycler_view)?.setOnRefreshListener(
			object : OnRefreshListener {
				override fun onRefresh(refreshLayout: RefreshLayout) {
					// The callback only ends the refresh animation, and it runs whether the fetch
					// succeeds or not.
					viewModel.fetch {
						requireView().findViewById<RefreshRecyclerLayout>(R.id.recycler_view)
							.finishRefresh()
					}
				}
			})

		requireView().findViewById<RefreshRecyclerLayout>(R.id.recycler_view)?.setOnLoadMoreListener(
			object : OnLoadMoreListener {
				override fun onLoadMore(refreshLayout: RefreshLayout) {
					// Passing false asks for the next page; the success flag tells the layout
					// whether loading more worked.
					viewModel.fetch(false) { success ->
						requireView().findViewById<RefreshRecyclerLayout>(R.id.recycler_view)
							.finishLoadMore(success)
					}
				}
			})

		// RecordsAdapter handles the manage button itself and returns false for the send button,
		// so this sends the record at the clicked row. The progress dialog is shown after the call
		// and closed in its callback.
		adapter.onItemChildClick { adapter, holder, _ ->
			val form: HealthExamForm = adapter.get(holder.adapterPosition)
			viewModel.send(form) {
				dismissProgress()
			}
			showProgress()
		}
	}

	override fun onPrepared(savedInstanceState: Bundle?) {
		viewModel.addResult.observe(this, Observer { result ->
			result ?: return@Observer
			// On failure the form stays open with its input, so the user can retry the save.
			result.onFailure {
				toast(this, getErrorMessage(it) ?: "添加失败")
			}
			result.onSuccess {
				toast(this, "添加成功")
				// A new record goes to the top, the list scrolls to it, and the form is reset to
				// add mode.
				adapter.addItem(0, it)
				requireView().findViewById<RefreshRecyclerLayout>(R.id.recycler_view)
					.smoothScrollToPosition(0)
				clear()
			}
		})

		viewModel.list.observe(this, Observer { result ->
			result ?: return@Observer
			result.onFailure {
				toast(this, getErrorMessage(it) ?: "加载失败")
			}
			result.onSuccess { paged ->
				if (paged.page == 1) {
					adapter.setItems(paged.data)
				} else {
					paged.data?.let { adapter.addItems(it) }
				}
			}
		})

		viewModel.sendResult.observe(this, Observer { result ->
			result ?: return@Observer
			result.onFailure {
				// Code 6 opens the patient picker instead of showing an error. Its result arrives
				// in onActivityResult with request code 9.
				if (it.getErrorCode() == 6) {
					JKBPatientsActivity.startForResult(this)
				} else {
					toast(this, getErrorMessage(it) ?: "发送失败")
				}
			}
			result.onSuccess {
				toast(this, "发送成功")
				// Updates the adapter with the returned record; the row then shows "已发送" with its
				// button disabled.
				adapter.updateItem(it, 0)
			}
		})

		// First load when the fragment is ready.
		viewModel.fetch {
			dismissProgress()
		}
		showProgress()
	}

	/**
	 * Returns null after one toast for the first missing field, checked in order: time, item, then
	 * result. The remark may be empty. Image paths are joined with commas; for example, a.jpg and
	 * b.jpg become "a.jpg,b.jpg", and with no image list img stays null.
	 */
	private fun createForm(): HealthExamForm? {
		val form = HealthExamForm()

		if (requireView().findViewById<AppCompatTextView>(R.id.tv_inspect_date).isBlank()) {
			toast(this, "请选择体检时间")
			return null
		}
		form.examTime = requireView().findViewById<AppCompatTextView>(R.id.tv_inspect_date)
			.getString()

		if (requireView().findViewById<AppCompatEditText>(R.id.edit_text_name).isBlank()) {
			toast(this, "请输入体检项目")
			return null
		}

		if (requireView().findViewById<AppCompatEditText>(R.id.edit_text_result).isBlank()) {
			toast(this, "请输入体检结果")
			return null
		}

		form.where = requireView().findViewById<AppCompatEditText>(R.id.edit_text_name).getString()
		form.result =
			requireView().findViewById<AppCompatEditText>(R.id.edit_text_result).getString()
		form.remark =
			requireView().findViewById<AppCompatEditText>(R.id.edit_text_record).getString()

		form.img = imagesAdapter.images?.joinToString(",")

		return form
	}

	/**
	 * Hides the form, empties its three text fields, drops the images and sets the title back to
	 * "添加".
	 */
	private fun clear() {
		requireView().findViewById<View>(R.id.layout_pregnancy_record_edit).gone()
		requireView().findViewById<AppCompatEditText>(R.id.edit_text_name).setString(null)
		requireView().findViewById<AppCompatEditText>(R.id.edit_text_result).setString(null)
		requireView().findViewById<AppCompatEditText>(R.id.edit_text_record).setString(null)
		menuItem?.title = "添加"
		imagesAdapter.clearItems()
	}

	/**
	 * The menu title works as a two-state switch, and a null title counts as "添加". After a save
	 * the title stays "保存" until addResult succeeds and clear() resets it.
	 */
	fun onMenuItemClick(item: MenuItem) {
		when (item.title) {
			"添加", null -> {
				item.title = "保存"
				requireView().findViewById<View>(R.id.layout_pregnancy_record_edit).visible()
				requireView().findViewById<LinearLayout>(R.id.empty_view).gone()
			}
			"保存" -> {
				val form = createForm()
				if (form != null) {
					viewModel.addRecord(form) {
						dismissProgress()
					}
					showProgress()
				}
			}
		}
	}

	/**
	 * True while the entry form is shown.
	 */
	val isEditMode: Boolean
		get() = requireView().findViewById<View>(R.id.layout_pregnancy_record_edit).isVisible


	/**
	 * Each image the camera or album returns is added to the form's images by its absolute path.
	 */
	private val photoSelector: PhotoSelector by lazy {
		PhotoSelector.with(this)
			.listener(object : PhotoSelector.OnActivityResultListener {
				override fun onImageResult(requestCode: Int, file: File) {
					imagesAdapter.addImage(file.absolutePath)
				}
			})
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Every activity result is forwarded to the selector first; the patient-picker result is
		// then handled separately below.
		photoSelector.onActivityResult(this, requestCode, resultCode, data)

		if (requestCode == 9) {
			val patients = data?.getSerializableExtra("KEY_RESULT_DATA") as JKBPatient?
			if (patients != null) {
				viewModel.sendTo(patients) {
					dismissProgress()
				}
				showProgress()
			}
		}
	}

	override val viewModel: HealthExamRecordsModelA by viewModels()

	/**
	 * Shows saved records read-only, reusing the form layout for each row.
	 */
	private class RecordsAdapter(
		context: Context,
		val recyclerView: RecyclerView
	) : SimpleRecyclerAdapter<HealthExamForm>(context, R.layout.item_health_form_with_manager) {

		override fun onBindViewHolder(
			holder: ItemViewHolder,
			item: HealthExamForm,
			payloads: MutableList<Any>
		) {
			val view: View = holder.itemView

			// Disabled so a saved record cannot be edited in the list.
			view.findViewById<AppCompatEditText>(R.id.edit_text_name).isEnabled = false
			view.findViewById<AppCompatEditText>(R.id.edit_text_result).isEnabled = false
			view.findViewById<AppCompatEditText>(R.id.edit_text_record).isEnabled = false

			view.findViewById<AppCompatTextView>(R.id.tv_inspect_date).text = item.examTime

			view.findViewById<AppCompatEditText>(R.id.edit_text_name).setString(item.where)

			view.findViewById<AppCompatEditText>(R.id.edit_text_result).setString(item.result)

			view.findViewById<AppCompatEditText>(R.id.edit_text_record).setString(item.remark)

			view.findViewById<LinearLayout>(R.id.layout_image_select_bar).gone()
			view.findViewById<RecyclerView>(R.id.image_recycler_view).visible()

			val recyclerView = view.findViewById<RecyclerView>(R.id.image_recycler_view)
			// A new image adapter is made on every bind, filled from the comma-separated img
			// string, with blank parts skipped.
			val adapter = ImagesAdapter(view.context, false)
			adapter.addImages(item.img?.splitNotBlank(","))
			recyclerView.setAdapter(adapter)

			// The expanded state and its content live on the item, so a recycled row shows the
			// same state when it is bound again.
			view.findViewById<HealthManagerView>(R.id.health_manager_view).gone(!item.isExpand)

			if (item.isExpand) {
				view.findViewById<HealthManagerView>(R.id.health_manager_view)
					.content = item.healthManageContent
			}

			// An isSend of 0 means not yet sent: the button is enabled and reads "发送". Any other
			// value disables it and shows "已发送".
			view.findViewById<AppCompatButton>(R.id.btn_health_send).isEnabled = item.isSend == 0
			view.findViewById<AppCompatButton>(R.id.btn_health_send).setString(if (item.isSend == 0) "发送" else "已发送")
		}

		override fun onViewHolderCreated(holder: ItemViewHolder) {
			holder.addOnClickListener(
				holder.itemView.findViewById(R.id.btn_health_manage),
				holder.itemView.findViewById(R.id.btn_health_send)
			)
		}

		// Returning false for the send button passes it on to the fragment's listener; any other
		// registered child, here the manage button, toggles the row and returns true.
		override fun onItemChildClick(holder: ItemViewHolder, child: View): Boolean {
			when (child.id) {
				R.id.btn_health_send -> return false
			}
			val item = get(holder.adapterPosition)

			val view: View = holder.itemView

			if (item.isExpand) {
				item.isExpand = false

				view.findViewById<HealthManagerView>(R.id.health_manager_view).gone()
			} else {
				item.isExpand = true

				view.findViewById<HealthManagerView>(R.id.health_manager_view).visible()
				// The content returned by bind is stored on the item so that onBindViewHolder can
				// restore it.
				val content = view.findViewById<HealthManagerView>(R.id.health_manager_view)
					.bind(item.id.toString(), 5)
				item.healthManageContent = content

				// Posted so that the scroll runs after the expanded row is laid out and the whole
				// row comes into view.
				recyclerView.post {
					recyclerView.smoothScrollToPosition(holder.layoutPosition)
				}
			}
			return true
		}
	}


	companion object {

		/**
		 * Puts the record file into the arguments as a parcelable under "KEY_DATA".
		 */
		@JvmStatic
		fun newInstance(data: RecordFileBean): HealthExamRecordsFragmentA {
			val healthExamRecordsFragment = HealthExamRecordsFragmentA()

			val args = Bundle()
			args.putParcelable("KEY_DATA", data)
			healthExamRecordsFragment.arguments = args

			return healthExamRecordsFragment
		}
	}

}
