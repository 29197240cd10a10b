/*
 * Shows a doctor list the user can filter by city, position, fee and search keywords, and lets
 * them pick doctors to send or contact one directly. Each UI event goes to the activity-obtained
 * SelectDoctorsModel. Results come back through its doctors data, which is dispatched into
 * DoctorsAdapter. Model events return through onInterceptViewModelEvent, which toggles edit mode,
 * opens a chat, or forwards them. The base class calls onBindView, onBindEvent and onPrepared; the
 * first load in onPrepared comes after the adapter, listeners and observer are in place.
 */
package com.elrivia.ui.selectdisease.fragment

import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle

import com.elrivia.base.better.kotlin.NiceEventFragment
import com.elrivia.base.better.kotlin.ViewModelOwner
import com.elrivia.base.better.kotlin.activityViewModels
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.adapter.anim.ScaleInAnimation
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.helper.LoadMode
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.onClick
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.isNullOrEmpty
import com.elrivia.base.better.kotlin.helper.setImageModel
import com.elrivia.base.better.kotlin.helper.urlImageModel
import com.elrivia.database.UserManager
import com.elrivia.ui.R
import com.elrivia.ui.consulting.im.view.HxChatActivity
import com.elrivia.ui.selectdisease.bean.Doctor
import com.elrivia.ui.selectdisease.model.SelectDoctorsModel
import com.elrivia.ui.selectdisease.utils.ThirdLink
import com.elrivia.utils.AppGlobal
import com.elrivia.utils.TimeUtils
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.load.dynamiclayout.DynamicLayout

import kotlinx.android.synthetic.main.fragment_select_doctors.*
import kotlinx.android.synthetic.main.item_select_doctor.view.*

class SelectDoctorsFragment :
    NiceEventFragment(R.layout.fragment_select_doctors),
    ViewModelOwner<SelectDoctorsModel> {

    override val viewModel: SelectDoctorsModel by activityViewModels()
    // Lazy because requireContext() throws until the fragment is attached; the first access is in
    // onBindView.
    private val doctorsAdapter by lazy {
        DoctorsAdapter(requireContext())
    }

    override fun getRefreshLayout(): RefreshRecyclerLayout? = recycler_view
    override fun getDynamicLayout(): DynamicLayout
        = dynamic_layout

    override fun onBindView(savedInstanceState: Bundle?) {
        recycler_view.setAdapter(doctorsAdapter)
        // Label starts from the province and city held by UserManager; the picker callback below
        // rewrites it in the same format.
        change_city_btn.setString(
            "所在区域 ${UserManager.province}-${UserManager.city} 区域切换"
        )
        dynamic_layout.attachTo(doctorsAdapter)
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {

        // Retrying after an error uses the default load mode, the same call onPrepared makes.
        dynamic_layout.setErrorClickListener {
            viewModel.load()
        }

        change_city_btn?.onClick {
            // `it` is the clicked button, so the label is updated before the model is told about
            // the new city.
            ThirdLink.showAddress(requireActivity(), true) { province, city ->
                it.setString(
                    "所在区域 $province-$city 区域切换"
                )
                viewModel.onCityChanged(
                    province, city
                )
            }
        }

        // The model receives the chosen item's title text, not its index, so the titles must match
        // what the model expects.
        select_position.onItemSelected { _, item ->
            viewModel.onPositionChanged(
                item.title.toString()
            )
        }

        select_fee.onItemSelected { _, item ->
            viewModel.onFeeChanged(
                item.title.toString()
            )
        }

        send_btn?.onClick {
            // Sends whatever rows are checked at click time; the item click handler below enables
            // this button only when at least one row is checked.
            viewModel.send(doctorsAdapter.selectedItems)
        }

        recycler_view?.setOnRefreshListener {
            viewModel.load(LoadMode.REFRESH)
        }
        recycler_view?.setOnLoadMoreListener {
            viewModel.load(LoadMode.LOADMORE)
        }

        search_view.onQueryTextSubmitted {
            viewModel.onKeywordsChanged(it)
        }

        // Clearing the field resets the keyword filter at once, while non-empty typing waits for
        // submit.
        search_view.onQueryTextChanged {
            if (it.isNullOrEmpty()) {
                viewModel.onKeywordsChanged(null)
            }
        }

        // Reads the isChecked flags, which the adapter's onItemClick override flips before calling
        // super; checking two doctors shows "已选2个" and enables send.
        doctorsAdapter.onItemClick { _, _ ->
            val items = doctorsAdapter.selectedItems
            already_select_count_text.setString(
                "已选${items.size}个"
            )
            send_btn.isEnabled = items.isNotEmpty()
            //更新所选医生
            viewModel.setSelectedItems(items)
        }

        doctorsAdapter.onItemChildClick { adapter, vh, view ->
            val model = adapter[vh.layoutPosition]
            when (view.id) {
                R.id.btn_doctor_online -> {
                    //找医生问诊
                    viewModel.send(listOf(model))
                }
                R.id.btn_diagnosis_case -> {
                    //发起会话
                    val username = model.username
                    // A chat starts only for a non-null username; the bind code also disables this
                    // button when the username is blank.
                    username?.let { id ->
                        viewModel.chatWith(id)
                    }
                }
                R.id.btn_phone -> {
                    //电话
                    AppGlobal.openDial(adapter.context, model.mobile)
                }
                R.id.btn_qq -> {
                    //qq
                    AppGlobal.openQQ(adapter.context, model.qq)
                }
                R.id.btn_wechat -> {
                    //微信
                    AppGlobal.openWeChat(adapter.context)
                }
            }
        }

        viewModel.doctors.observe(this, Observer {
            // Null emissions are ignored; each non-null value decides how the adapter's items
            // change.
            it?.dispatchTo(doctorsAdapter)
        })

    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        viewModel.load()
    }

    // Always returns true. Event 11 switches edit mode and hides the edit bar when it is off.
    // Event 12 opens a chat. Event 10009 is swallowed while the tab bar is visible. Every other
    // event goes to dispatchViewModelEvent.
    override fun onInterceptViewModelEvent(event: Event): Boolean {

        if (event.what == 11) {
            // The setter refreshes every row, so checkboxes appear or disappear without a full
            // rebind.
            doctorsAdapter.isEditMode = event.getBoolean("isEditMode")
            edit_mode_bar.setGone(!doctorsAdapter.isEditMode)
            return true
        }

        if (event.what == 12) {
            val user = event.getString("user")
            HxChatActivity.launch(this.activity, user, 1)
            return true
        }

        // 底部标签栏可见时拦截 10009 事件
        if (tab_bar.isShown) {
            if (event.what == 10009) {
                return true
            }
        }
        dispatchViewModelEvent(event)
        return true
    }

    // Check state lives on each Doctor's isChecked, not only on the views, so it survives
    // recycling and filtering by selectedItems.
    private class DoctorsAdapter(context: Context) :
        SimpleRecyclerAdapter<Doctor>(
            context,
            R.layout.item_select_doctor,
            ScaleInAnimation(0.9f, 0.6f)
        ) {

        var isEditMode: Boolean = false
            set(value) {
                field = value
                // The partial bind path casts the first payload to Boolean and shows the checkbox
                // when it is true.
                refreshItems(value)
            }

        val selectedItems: List<Doctor>
            get() = items.filter { it.isChecked }

        override fun onViewHolderCreated(holder: ItemViewHolder) {
            with(holder.itemView) {
                // Registers the five action buttons for child clicks; taps arrive in the
                // fragment's onItemChildClick handler.
                holder.addOnClickListener(
                    btn_doctor_online,
                    btn_diagnosis_case,
                    btn_wechat,
                    btn_qq,
                    btn_phone
                )
            }
        }

        override fun onItemClick(holder: ItemViewHolder): Boolean {
            holder.itemView.run {
                doctor_checker.isChecked = !doctor_checker.isChecked
                // getItemOrNull skips the model update when the position no longer maps to an
                // item.
                getItemOrNull(holder.layoutPosition)?.isChecked = doctor_checker.isChecked
            }
            return super.onItemClick(holder)
        }

        override fun onBindViewHolder(
            holder: ItemViewHolder,
            item: Doctor,
            payloads: MutableList<Any>
        ) {
            with(holder.itemView) {
                // A payload bind only changes checkbox visibility; an empty payload list rebinds
                // the whole row.
                if (payloads.isNotEmpty()) {
                    doctor_checker.setGone(!(payloads.first() as Boolean))
                } else {
                    //全部刷新
                    doctor_checker.setGone(!isEditMode)
                    // The placeholder is the man icon only when sex is exactly "男"; any other
                    // value, including null, gets the woman icon.
                    doctor_avatar_image.setImageModel(
                        urlImageModel(
                            item.headUrl,
                            opt(item.sex == "男", R.drawable.ico_man, R.drawable.ico_woman)
                        )
                    )
                    doctor_name_text.setString(item.realname)
                    doctor_sex_text.setString(item.sex)

                    // Age is hidden when birthday is null or blank, so TimeUtils is called only
                    // with a non-blank value.
                    if (item.birthday.isNullOrBlank()) {
                        doctor_age_text.setGone(true)
                    } else {
                        doctor_age_text.setVisible(true)
                        doctor_age_text.setString(
                            TimeUtils.getAgeDescription(item.birthday)
                        )
                    }
                    doctor_position_text.setString(AppGlobal.getDoctorPosition(item.position))
                    // Missing unit or department become empty strings; unit null and department
                    // "内科" give "  内科".
                    doctor_work_unit_text.setString("${item.unit ?: ""}  ${item.department ?: ""}")
                    doctor_good_at_text.text = item.adeptDesc
                    //问诊费用
                    doctor_price_info_text.text = item.priceDesc
                    // Checked after assigning the text, so an empty price description hides the
                    // view.
                    doctor_price_info_text.setGone(doctor_price_info_text.isNullOrEmpty())

                    //问诊时间
                    val consultationTimeDesc = item.consultationTimeDesc
                    // Only null hides these views; an empty string still shows an empty line.
                    if (consultationTimeDesc == null) {
                        doctor_other_info_text.setGone(true)
                    } else {
                        doctor_other_info_text.setGone(false)
                        doctor_other_info_text.text = consultationTimeDesc
                    }

                    val diagnoseTimeDesc = item.diagnoseTimeDesc

                    if (diagnoseTimeDesc == null) {
                        doctor_time_info_text.setGone(true)
                    } else {
                        doctor_time_info_text.setGone(false)
                        doctor_time_info_text.text = diagnoseTimeDesc
                    }

                    // Restores the checkbox from the model, because recycled views keep the state
                    // of the row they last showed.
                    doctor_checker.isChecked = item.isChecked
                    // Both contact buttons need a non-blank username; the chat guard above only
                    // checks for null.
                    btn_doctor_online.isEnabled = !item.username.isNullOrBlank()
                    btn_diagnosis_case.isEnabled = btn_doctor_online.isEnabled
                }
            }
        }

    }

}
