/*
 * Drives a form for adding or editing a unit member. Widgets are wired up in onBindEvent, filled
 * either from a looked-up user (viewModel.user) or from an existing member (viewModel.editable),
 * and read back into a UnitMember on submit. Form state lives in the views rather than in fields:
 * the chosen sub-health subtype sits in the sub-healthy radio's tag, the bound username in the
 * username label's tag, and picked diseases as DiseaseTarget tags on chips in the flow layout.
 * Radio-group listeners keep dependent sections consistent, so check calls made by the fill
 * methods also run those listeners once they are attached. Disease picks arrive from
 * SelectDiseasesActivity over the LiveEventBus "select" channel.
 */
package com.elrivia.ui.homedoctor.newpatientfile.publichealth.addunitmember

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageButton
import android.support.v7.widget.AppCompatRadioButton
import android.support.v7.widget.AppCompatTextView
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.elrivia.base.better.kotlin.NiceEventFragment
import com.elrivia.base.better.kotlin.ViewModelOwner
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.base.better.kotlin.dialogs.buildDialog
import com.elrivia.base.better.kotlin.dialogs.contentView
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.helper.appendImage
import com.elrivia.base.better.kotlin.helper.asSpannableBuilder
import com.elrivia.base.better.kotlin.helper.children
import com.elrivia.base.better.kotlin.helper.finishActivity
import com.elrivia.base.better.kotlin.helper.format
import com.elrivia.base.better.kotlin.helper.getCompatDrawable
import com.elrivia.base.better.kotlin.helper.sp
import com.elrivia.base.better.kotlin.helper.getString
import com.elrivia.base.better.kotlin.helper.isGone
import com.elrivia.base.better.kotlin.helper.isJsonArray
import com.elrivia.base.better.kotlin.helper.isNullOrEmpty
import com.elrivia.base.better.kotlin.helper.isVisible
import com.elrivia.base.better.kotlin.helper.notNullOrBlank
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.toast
import com.elrivia.bean.UserBean
import com.elrivia.ui.R
import com.elrivia.ui.dialog.AnySelectorPicker
import com.elrivia.ui.homedoctor.bean.DiseaseCategory
import com.elrivia.ui.homedoctor.bean.DiseaseTarget
import com.elrivia.ui.homedoctor.bean.UnitMember
import com.elrivia.ui.homedoctor.newpatientfile.publichealth.StatisticsData
import com.elrivia.ui.homedoctor.newpatientfile.publichealth.selectdiseases.DiseasesAdapter
import com.elrivia.ui.homedoctor.newpatientfile.publichealth.selectdiseases.SelectDiseasesActivity
import com.elrivia.utils.IdcardInfoExtractor
import com.elrivia.utils.JsonUtils
import com.elrivia.utils.byme.DialogUtils
import com.elrivia.utils.byme.KeyboardUtils
import com.elrivia.view.FlowLayoutCompat
import com.elrivia.view.RecycleView.RecyclerViewCompat
import com.elrivia.view.TitleBar
import com.hhh.liveeventbus.LiveEventBus

/**
 * Hosts the member form. ViewModelOwner exposes AddUnitMemberModel, and editable, user,
 * userNameChanged and addMember are the only model members this class touches.
 */
class AddUnitMemberFragment : NiceEventFragment(R.layout.fragment_add_unit_member), ViewModelOwner<AddUnitMemberModel> {
    override val viewModel: AddUnitMemberModel by viewModels()

    /**
     * Shrinks the healthy radio's label from index 2 to the end, and the sub-healthy label from
     * index 3 to the end, to 85% size. setSpan needs each layout label to be at least that long.
     */
    override fun onBindView(savedInstanceState: Bundle?) {
        //处理字体
        requireView().findViewById<AppCompatRadioButton>(R.id.member_healthy_radio).getString()?.asSpannableBuilder()?.let {
            it.setSpan(RelativeSizeSpan(0.85f), 2, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            requireView().findViewById<AppCompatRadioButton>(R.id.member_healthy_radio).text = it
        }
        requireView().findViewById<AppCompatRadioButton>(R.id.member_sub_healthy_radio).getString()?.asSpannableBuilder()?.let {
            it.setSpan(RelativeSizeSpan(0.85f), 3, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            requireView().findViewById<AppCompatRadioButton>(R.id.member_sub_healthy_radio).text = it
        }
    }

    /**
     * Registers every listener and observer. Nothing here reads the form back; that happens only
     * in createMemberFromView, on submit.
     */
    override fun onBindEvent(savedInstanceState: Bundle?) {
        //处理返回键
        requireView().findViewById<TitleBar>(R.id.title_bar)?.setNavigationOnClickListener {
            finishActivity()
        }
        //处理用户名

        requireView().findViewById<AppCompatEditText>(R.id.member_username_edit)?.addTextChangedListener(object : TextWatcher {
            // Only non-blank text reaches the model, so erasing the field leaves the model with
            // the last name it was given. The label click below is what sends null.
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrBlank()) {
                    viewModel.userNameChanged(s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // Clicking the bound-username label returns to free typing: the edit box reappears empty
        // and the model receives null.
        requireView().findViewById<TextView>(R.id.member_username_text)?.setOnClickListener {
            (it as TextView).apply {
                requireView().findViewById<AppCompatEditText>(R.id.member_username_edit).isVisible = true
                requireView().findViewById<TextView>(R.id.member_username_text).isVisible = false
                requireView().findViewById<TextView>(R.id.member_username_text).isEnabled = true
                requireView().findViewById<AppCompatEditText>(R.id.member_username_edit).tag = null
                requireView().findViewById<AppCompatEditText>(R.id.member_username_edit).setString(null)
                viewModel.userNameChanged(null)
            }
        }
        //处理身份证
        requireView().findViewById<AppCompatEditText>(R.id.member_idcard_edit)?.addTextChangedListener(object : TextWatcher {
            // Empty input also empties the birthday. That lets the next valid number fill it
            // again, because the watcher writes the birthday only while it is blank.
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    requireView().findViewById<AppCompatTextView>(R.id.member_birthday_edit).text = null
                } else {
                    val idcard = IdcardInfoExtractor(s.toString())

                    // When IdcardInfoExtractor yields a birthday, the date is written as
                    // yyyy-MM-dd only if the birthday field is empty, so a date picked or loaded
                    // earlier survives. Gender is set from the same number: 男 selects man, and any
                    // other non-empty value selects woman.
                    idcard.birthday?.let {
                        //set birthday
                        if (requireView().findViewById<AppCompatTextView>(R.id.member_birthday_edit).isNullOrEmpty()) {
                            requireView().findViewById<AppCompatTextView>(R.id.member_birthday_edit).text = it.format("yyyy-MM-dd")
                        }
                        idcard.gender.let {
                            if (!it.isNullOrEmpty()) {
                                //set gender
                                requireView().findViewById<RadioGroup>(R.id.member_sex_group).check(if (it == "男") R.id.member_sex_man_radio else R.id.member_sex_woman_radio)
                            }
                        }
                    } ?: let {
                        // No birthday could be read. Only a full 18-character entry triggers the
                        // warning, so partial numbers typed so far stay silent.
                        if (s.length == 18) {
                            toast("请输入有效的身份证号码")
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        //处理生日
        requireView().findViewById<AppCompatTextView>(R.id.member_birthday_edit)?.setOnClickListener {
            // The picker's confirm writes the chosen date in the same yyyy-MM-dd format that
            // createMemberFromView submits. It opens at the current text, or at 1970-01-01 when
            // that is blank.
            DialogUtils.showTimePickerDialog(context, "选择出生时间", "yyyy-MM-dd", DialogUtils.OnConfirmListener<String> {
                requireView().findViewById<AppCompatTextView>(R.id.member_birthday_edit).setString(it)
            }).setSelectedTime(requireView().findViewById<AppCompatTextView>(R.id.member_birthday_edit).getString().notNullOrBlank("1970-01-01"))
        }
        //处理体质
        requireView().findViewById<AppCompatTextView>(R.id.member_physical_edit)?.setOnClickListener {
            // The picked string is stored as the field's text and submitted unchanged as physical.
            // updateViewWithUser and updateViewWithMember write a stored value back the same way.
            AnySelectorPicker.show(this, "选择体质", arrayListOf<String>("平和体质", "气虚体质", "阳虚体质", "阴虚体质", "痰湿体质", "湿热体质", "血瘀体质", "气郁体质", "特禀体质", "未知")).setOnSelectListener {
                requireView().findViewById<AppCompatTextView>(R.id.member_physical_edit).setString(it)
            }
        }
        //处理亚健康
        requireView().findViewById<AppCompatRadioButton>(R.id.member_sub_healthy_radio)?.setOnClickListener {
            // Runs on every click, even when the radio is already checked, so tapping it again
            // lets the subtype be changed.
            showSubHealthDialog()
        }
        //处理选择框变化 如果选择框为是否 则隐藏下面的编辑区
        ArrayList<View>().let { views ->
            requireView().findViewsWithText(views, "RadioGroup", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
            // Collects every view whose content description contains RadioGroup. Each match is
            // cast, so the layout must give that description only to RadioGroups. One shared
            // listener then tells the groups apart by identity and hides the keyboard on any
            // change.
            views.forEach { it as RadioGroup
                //处理健康状态选择变化
                it.setOnCheckedChangeListener { group, checkedId ->
                    KeyboardUtils.hideKeyboard(requireActivity())
                    // For health status, the disease editor shows only for the diseased choice,
                    // and leaving that choice removes every disease chip.
                    if (it == requireView().findViewById<RadioGroup>(R.id.member_health_status_group)) {
                        requireView().findViewById<LinearLayout>(R.id.member_diseases_editor).isGone = checkedId != R.id.member_diseased_radio
                        if (requireView().findViewById<LinearLayout>(R.id.member_diseases_editor).isGone) {
                            requireView().findViewById<FlowLayoutCompat>(R.id.diseases_flow_layout).removeAllViews()
                        }
                        // Any id other than sub-healthy, including -1 after clearCheck in
                        // showSubHealthDialog, resets the label to the bare prefix. It also drops
                        // the subtype tag, so createMemberFromView cannot submit a stale one.
                        if (checkedId != R.id.member_sub_healthy_radio) {
                            requireView().findViewById<AppCompatRadioButton>(R.id.member_sub_healthy_radio).setString("亚健康")
                            requireView().findViewById<AppCompatRadioButton>(R.id.member_sub_healthy_radio).tag = null
                        }
                    } else if (it == requireView().findViewById<RadioGroup>(R.id.member_sex_group )) {
                        //处理性别
                        requireView().findViewById<RadioGroup>(R.id.member_maternal_group).isGone = checkedId == R.id.member_sex_man_radio
                        // Choosing man hides the maternal group and clears it, so
                        // createMemberFromView then reports maternalStatus -1.
                        if (checkedId == R.id.member_sex_man_radio) requireView().findViewById<RadioGroup>(R.id.member_maternal_group).clearCheck()
                    }
                }
            }
        }

        //处理选择疾病
        requireView().findViewById<AppCompatTextView>(R.id.member_diseases_edit)?.setOnClickListener {
            // The picked diseases do not come back as an activity result; they arrive on the
            // LiveEventBus select channel observed below.
            startActivity(Intent(context, SelectDiseasesActivity::class.java))
        }
        //处理提交数据
        requireView().findViewById<AppCompatButton>(R.id.member_info_submit)?.setOnClickListener {
            // Reads the whole form at this moment and hands the result to addMember.
            viewModel.addMember(createMemberFromView())
        }
        // Observed with this fragment as lifecycle owner. Each list is appended with no reset and
        // no duplicate check, so picking the same disease twice yields two chips. The cast is
        // unchecked, so the elements must be DiseaseTarget.
        LiveEventBus.getDefault().with("select", List::class.java).observe(this, Observer<List<*>> {
            it?.let { diseases ->
                @Suppress("UNCHECKED_CAST")
                addDiseases(diseases as List<DiseaseTarget>)
            }
        })
        // Null emissions are ignored, so an emission without a user leaves the form as it was.
        viewModel.user.observe(this, Observer<UserBean?> {
            it?.let {
                updateViewWithUser(it)
            }
        })
    }


    /**
     * Only when the model holds a member to edit does the form switch to edit mode and load it;
     * otherwise it stays a blank add form.
     */
    override fun onPrepared(savedInstanceState: Bundle?) {
        viewModel.editable?.let {
            updateViewWithMember(it)
        }
    }

    /**
     * Event what 9 closes the screen. Every event, including 9, is still passed to the base class,
     * and its result is returned.
     */
    override fun dispatchViewModelEvent(event: Event): Boolean {
        when (event.what) {
            9 -> finishActivity()
        }
        return super.dispatchViewModelEvent(event)
    }

    /**
     * Each DiseaseTarget becomes a chip showing getDesc plus a 16sp delete icon. The target itself
     * is kept as the chip's tag, and createMemberFromView casts every flow-layout child's tag back
     * to DiseaseTarget. With reset false, new chips are appended to those already shown.
     */
    private fun addDiseases(diseases: List<DiseaseTarget>, reset: Boolean = false) {
        if (reset) requireView().findViewById<FlowLayoutCompat>(R.id.diseases_flow_layout).removeAllViews()
        requireView().findViewById<FlowLayoutCompat>(R.id.diseases_flow_layout).isVisible = true
        diseases.forEach {
            // Inflated with attachToRoot false, so the flow layout supplies the layout params but
            // the chip is added explicitly below.
            layoutInflater.inflate(R.layout.item_tag_small, requireView().findViewById<FlowLayoutCompat>(R.id.diseases_flow_layout), false).apply {
                val image = getCompatDrawable(R.drawable.iv_delete)
                findViewById<TextView>(R.id.tag_text).text = it.getDesc().appendImage(image, 16.sp, " ")
                tag = it
                requireView().findViewById<FlowLayoutCompat>(R.id.diseases_flow_layout).addView(this)
                // Tapping a chip removes it. Removing the last one hides the layout, which
                // addDiseases makes visible again on its next call.
                setOnClickListener {
                    requireView().findViewById<FlowLayoutCompat>(R.id.diseases_flow_layout).removeView(it)
                    if (requireView().findViewById<FlowLayoutCompat>(R.id.diseases_flow_layout).childCount == 0) {
                        requireView().findViewById<FlowLayoutCompat>(R.id.diseases_flow_layout).isGone = true
                    }
                }
            }
        }
    }

    /**
     * Maps the widgets to a UnitMember. Sex is 男, 女 or null. maternalStatus is no 0, yes 1, none
     * -1. maritalStatus is married 1, unmarried 2, none 0. Fertility, blood type and working
     * status are the checked button's text, or null when nothing is checked.
     */
    private fun createMemberFromView(): UnitMember {
        return UnitMember(
                realname = requireView().findViewById<AppCompatEditText>(R.id.member_realname_edit).getString(),
                idcard = requireView().findViewById<AppCompatEditText>(R.id.member_idcard_edit).getString(),
                sex = when (requireView().findViewById<RadioGroup>(R.id.member_sex_group).checkedRadioButtonId) {
                    R.id.member_sex_man_radio -> "男"
                    R.id.member_sex_woman_radio -> "女"
                    else -> null
                },
                birthday = requireView().findViewById<AppCompatTextView>(R.id.member_birthday_edit).getString(),
                maternalStatus = when (requireView().findViewById<RadioGroup>(R.id.member_maternal_group).checkedRadioButtonId) {
                    R.id.member_maternal_no_radio -> 0
                    R.id.member_maternal_yes_radio -> 1
                    else -> -1
                },
                maritalStatus = when (requireView().findViewById<RadioGroup>(R.id.member_marital_status_group).checkedRadioButtonId) {
                    R.id.member_married_radio -> 1
                    R.id.member_unmarried_radio -> 2
                    else -> 0
                },
                fertilityStatus = requireView().findViewById<RadioGroup>(R.id.member_fertility_status_group).let {
                    getCheckedButton(it)?.getString()
                },
                bloodType = requireView().findViewById<RadioGroup>(R.id.member_blood_type_group).let {
                    getCheckedButton(it)?.getString()
                },
                physical = requireView().findViewById<AppCompatTextView>(R.id.member_physical_edit)?.getString(),
                workingStatus = requireView().findViewById<RadioGroup>(R.id.member_working_status_group).let {
                    getCheckedButton(it)?.getString()
                },
                healthStatus = when (requireView().findViewById<RadioGroup>(R.id.member_health_status_group).checkedRadioButtonId) {
                    // Sub-healthy submits only the subtype held in the radio's tag. For example, a
                    // pick titled X gives healthStatus X while the label reads 亚健康(X). With no
                    // subtype picked, the value is null.
                    R.id.member_healthy_radio -> "健康"
                    R.id.member_diseased_radio -> "疾病"
                    R.id.member_sub_healthy_radio -> {
                        requireView().findViewById<AppCompatRadioButton>(R.id.member_sub_healthy_radio).tag as String?
                    }
                    else -> null
                },
                mobile = requireView().findViewById<AppCompatEditText>(R.id.member_mobile_edit).getString(),
                memberUserName = requireView().findViewById<TextView>(R.id.member_username_text).tag as String?
        ).apply {
            //加载已有的状况
            selectedDiseases = requireView().findViewById<FlowLayoutCompat>(R.id.diseases_flow_layout).let { layout ->
                layout.children().map { it.tag as DiseaseTarget }.toMutableList()
            }
        }
    }

    /**
     * With nothing checked, checkedRadioButtonId is -1, which is View.NO_ID. findViewById returns
     * null for that id, so callers get null.
     */
    private fun getCheckedButton(group: RadioGroup): RadioButton? {
        return group.findViewById<RadioButton>(group.checkedRadioButtonId)
    }

    /**
     * Fills the form from a looked-up user and binds its username as a removable label whose tag
     * becomes memberUserName. Order matters: the ID card is set after sex and birthday. Its
     * watcher may therefore override the sex from the number, but it keeps a birthday already set
     * from user.birth.
     */
    private fun updateViewWithUser(user: UserBean) {
        requireView().findViewById<AppCompatEditText>(R.id.member_username_edit).isVisible = false
        requireView().findViewById<TextView>(R.id.member_username_text).isVisible = true
        requireView().findViewById<TextView>(R.id.member_username_text).text = user.username?.appendImage(getCompatDrawable(R.drawable.iv_delete), 16.sp, " ")
        requireView().findViewById<TextView>(R.id.member_username_text).tag = user.username

        requireView().findViewById<AppCompatEditText>(R.id.member_realname_edit).setString(user.realname)
        // Moves the cursor to the end of the filled name.
        requireView().findViewById<AppCompatEditText>(R.id.member_realname_edit).let { it.setSelection(it.length()) }
        requireView().findViewById<AppCompatEditText>(R.id.member_mobile_edit).setString(user.mobile)

        when (user.sex) {
            "男" -> requireView().findViewById<RadioGroup>(R.id.member_sex_group).check(R.id.member_sex_man_radio)
            "女" -> requireView().findViewById<RadioGroup>(R.id.member_sex_group).check(R.id.member_sex_woman_radio)
        }

        user.birth?.let {
            requireView().findViewById<AppCompatTextView>(R.id.member_birthday_edit).setString(it)
        }

        user.idcard?.let{
            requireView().findViewById<AppCompatEditText>(R.id.member_idcard_edit).setString(it)
        }

        // Marital status arrives as the strings 1 and 2. Anything else passes -1, which clears the
        // group.
        requireView().findViewById<RadioGroup>(R.id.member_marital_status_group).check(when (user.marriage_status) {
            ( "1") -> R.id.member_married_radio
            ( "2") -> R.id.member_unmarried_radio
            else -> -1
        })

        // Matched by the radio button's text, so user.fertility_status must equal a label exactly.
        // No match clears the group, and the same holds for blood type below.
        requireView().findViewById<RadioGroup>(R.id.member_fertility_status_group).check(requireView().findViewById<RadioGroup>(R.id.member_fertility_status_group).children().firstOrNull {
            it is RadioButton && it.getString() == user.fertility_status
        }?.id ?: -1)
        requireView().findViewById<RadioGroup>(R.id.member_blood_type_group).check(requireView().findViewById<RadioGroup>(R.id.member_blood_type_group).children().firstOrNull {
            it is RadioButton && it.getString() == user.blood_type
        }?.id ?: -1)

        requireView().findViewById<AppCompatTextView>(R.id.member_physical_edit).setString(user.physical)
        requireView().findViewById<RadioGroup>(R.id.member_working_status_group).check(when (user.working_status) {
            "在职" -> R.id.member_working_on_radio
            "退休" -> R.id.member_working_off_radio
            else -> -1
        })
    }

    /**
     * Loads an existing member and relabels the screen for editing. A bound username disables the
     * edit box and shows the removable label instead.
     */
    private fun updateViewWithMember(member: UnitMember) {
        requireView().findViewById<TitleBar>(R.id.title_bar).setTitle("修改成员")
        requireView().findViewById<AppCompatButton>(R.id.member_info_submit).setString("确认修改")

        requireView().findViewById<AppCompatEditText>(R.id.member_username_edit).isEnabled = member.memberUserName.isNullOrBlank()
        if (!member.memberUserName.isNullOrBlank()) {
            requireView().findViewById<AppCompatEditText>(R.id.member_username_edit).isVisible = false
            requireView().findViewById<TextView>(R.id.member_username_text).isVisible = true
            requireView().findViewById<TextView>(R.id.member_username_text).text = member.memberUserName?.appendImage(getCompatDrawable(R.drawable.iv_delete), 16.sp, " ")
            requireView().findViewById<TextView>(R.id.member_username_text).tag = member.memberUserName
        }

        requireView().findViewById<AppCompatEditText>(R.id.member_realname_edit).setString(member.realname)
        // Setting the ID card text runs its watcher, but the sex check and birthday below run
        // after it, so the stored values win. A null sex passes -1 and clears any gender the
        // watcher chose.
        requireView().findViewById<AppCompatEditText>(R.id.member_idcard_edit).setString(member.idcard)
        requireView().findViewById<RadioGroup>(R.id.member_sex_group).check(when (member.sex) {
            "男" -> R.id.member_sex_man_radio
            "女" -> R.id.member_sex_woman_radio
            else -> -1
        })
        requireView().findViewById<AppCompatTextView>(R.id.member_birthday_edit).setString(member.birthday)
        requireView().findViewById<AppCompatEditText>(R.id.member_mobile_edit).setString(member.mobile)

        // These codes invert those in createMemberFromView, so a saved member reloads the same
        // choices. maritalStatus 0 falls to -1 and clears the group.
        requireView().findViewById<RadioGroup>(R.id.member_maternal_group).check(when (member.maternalStatus) {
            0 -> R.id.member_maternal_no_radio
            1 -> R.id.member_maternal_yes_radio
            else -> -1
        })
        requireView().findViewById<RadioGroup>(R.id.member_marital_status_group).check(when (member.maritalStatus) {
            1 -> R.id.member_married_radio
            2 -> R.id.member_unmarried_radio
            else -> -1
        })
        requireView().findViewById<RadioGroup>(R.id.member_fertility_status_group).check(requireView().findViewById<RadioGroup>(R.id.member_fertility_status_group).children().firstOrNull {
            it is RadioButton && it.getString() == member.fertilityStatus
        }?.id ?: -1)
        requireView().findViewById<RadioGroup>(R.id.member_blood_type_group).check(requireView().findViewById<RadioGroup>(R.id.member_blood_type_group).children().firstOrNull {
            it is RadioButton && it.getString() == member.bloodType
        }?.id ?: -1)

        requireView().findViewById<AppCompatTextView>(R.id.member_physical_edit).setString(member.physical)
        requireView().findViewById<RadioGroup>(R.id.member_working_status_group).check(when (member.workingStatus) {
            "在职" -> R.id.member_working_on_radio
            "退休" -> R.id.member_working_off_radio
            else -> -1
        })
        // healthStatus takes two shapes. A JSON array is parsed into DiseaseTarget entries. If the
        // first entry's type is not -1, the member is diseased and every entry becomes a chip.
        // Type -1 with diseaseTitle 健康 means healthy. Type -1 with another title means
        // sub-healthy, with its diseaseType kept as the subtype. Plain text 健康 means healthy, and
        // text containing 亚健康 is kept whole as the subtype. Anything else, an empty array or a
        // failed parse ends at -1, which clears the group.
        requireView().findViewById<RadioGroup>(R.id.member_health_status_group).check(run {
            if (member.healthStatus?.isJsonArray() == true) {
                member.healthStatus?.let {
                    // runCatching turns a malformed array into null, which skips straight to -1.
                    runCatching { JsonUtils.fromJson<List<DiseaseTarget>>(it, JsonUtils.getListType(DiseaseTarget::class.java)) }.getOrNull()
                }?.also {
                    if (it.isNotEmpty()) {
                        if (it.first().type != -1) {
                            // Chips are added before the diseased check, so the listener, seeing
                            // the diseased id, shows the editor and keeps them.
                            addDiseases(it)
                            return@run R.id.member_diseased_radio
                        } else {
                            if (it.first().diseaseTitle != "健康") {
                                // The tag is set before check so that the health listener, which
                                // wipes the tag only for other ids, leaves it in place.
                                requireView().findViewById<AppCompatRadioButton>(R.id.member_sub_healthy_radio).tag = it.first().diseaseType
                                return@run R.id.member_sub_healthy_radio
                            }
                            return@run R.id.member_healthy_radio
                        }
                    }
                }
            } else {
                if (member.healthStatus == "健康") return@run R.id.member_healthy_radio
                if (member.healthStatus?.contains("亚健康")==true) {
                    requireView().findViewById<AppCompatRadioButton>(R.id.member_sub_healthy_radio).tag = member.healthStatus
                    return@run R.id.member_sub_healthy_radio
                }
                // Unrecognised plain text hides the editor and drops any chips before the group is
                // cleared.
                requireView().findViewById<LinearLayout>(R.id.member_diseases_editor).isGone = true
                requireView().findViewById<FlowLayoutCompat>(R.id.diseases_flow_layout).removeAllViews()
            }
            -1
        })
    }

    /**
     * Opens a list of sub-health categories; picking one stores its title as the subtype and
     * closes the dialog. isCanceled starts true only when no subtype is stored yet. Dismissing
     * without a pick then clears the health group, whose listener resets the label. If a subtype
     * was already stored, dismissing keeps it.
     */
    private fun showSubHealthDialog() {
        requireActivity().buildDialog(R.style.dialog) {
            var isCanceled = requireView().findViewById<AppCompatRadioButton>(R.id.member_sub_healthy_radio).tag == null
            contentView(R.layout.dialog_select_disease_symptom) {

                findViewById<AppCompatTextView>(R.id.dialog_select_disease_title_txv).setString("亚健康")

                findViewById<RecyclerViewCompat>(R.id.dialog_select_disease_recycler_view).setAdapter(DiseasesAdapter(context).apply {
                    // Categories come from StatisticsData, with each entry's getRemarkInfo wrapped
                    // in a DiseaseCategory.
                    setItems(StatisticsData.getDataListByType(2,false).map { DiseaseCategory(0L, it.getRemarkInfo()) })
                    onItemClick { adapter, holder ->
                        val category = adapter.get(holder.layoutPosition)
                        //更新选中
                        if (category.isChecked) {
                            // Only a tap the adapter reports as checked counts. The pick marks the
                            // dialog as not canceled before dismissing, so onDismissed keeps the
                            // sub-healthy check.
                            isCanceled = false
                            requireView().findViewById<AppCompatRadioButton>(R.id.member_sub_healthy_radio).setString("亚健康(${category.title})")
                            requireView().findViewById<AppCompatRadioButton>(R.id.member_sub_healthy_radio).tag = category.title
                            dialog.dismiss()
                        }
                    }
                })
                findViewById<AppCompatImageButton>(R.id.dialog_select_disease_close_btn)?.setOnClickListener {
                    dialog.dismiss()
                }
            }
            // Runs on every dismissal, whether it comes from the close button or from an item
            // pick.
            onDismissed {
                if (isCanceled) {
                    requireView().findViewById<RadioGroup>(R.id.member_health_status_group).clearCheck()
                }
            }
        }.show()
    }
}
