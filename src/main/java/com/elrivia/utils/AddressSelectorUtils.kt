/*
 * Shows bottom picker wheels for choosing a province and city, a city inside one province, or a
 * county inside one city, from address data loaded once when the object is first used.
 * options1Items, options2Items and options3Items are parallel lists, so one index picks a
 * province, its city names and each city's county names. The last confirmed province, city and
 * county are kept in object fields and used to preselect rows when the same activity opens a
 * picker again. Each show method builds a new picker, stores it in pvOptions, shows it and reports
 * confirmed choices through AddressSelectorCallBack.
 */
package com.elrivia.utils

import android.app.Activity
import android.graphics.Color
import com.bigkoo.pickerview.OptionsPickerView
import com.elrivia.comm.App
import com.elrivia.ui.pickerviewdemo.JsonBean
import com.elrivia.ui.pickerviewdemo.JsonFileReader

/**
 * 地址选择工具类
 */
object AddressSelectorUtils {

    /**
     * Index i here lines up with index i in options2Items and options3Items, because both are
     * derived from this list.
     */
    val options1Items = ArrayList<JsonBean>()
    val options2Items = ArrayList<ArrayList<String>>()
    val options3Items = ArrayList<ArrayList<ArrayList<String>>>()
    /**
     * Last confirmed choices; an empty value matches no row, so the preselect search stays at row
     * 0.
     */
    private var mProvince = ""
    private var mCity = ""
    private var mCounty = ""
    lateinit var pvOptions: OptionsPickerView<*>
    private var act: Activity? = null

    /**
     * Runs on first access of the object and needs App.getInstance() to be ready; options1Items
     * must be filled first because the other two lists are built from it.
     */
    init {
        options1Items.addAll(
            JsonFileReader.initJsonData(
                App.getInstance()
            )
        )
        options2Items.addAll(JsonFileReader.getOptions2Items(options1Items))
        options3Items.addAll(
            JsonFileReader.getOptions3Items(
                options1Items,
                App.getInstance()
            )
        )
    }

    /**
     * 双向联动 选择省市
     */
    @JvmStatic
    fun showAddressSelectorDoubleLinkInGroupProvince(
        activity: Activity,
        starsName: List<String>?,
        callBack: AddressSelectorCallBack?
    ) {
        // Remembered choices belong to one activity, so opening from a different one starts with
        // no selection at any level.
        if (act != activity) {
            mProvince = ""
            mCity = ""
            mCounty = ""
        }
        act = activity
        val starLevel1Items = ArrayList<JsonBean>()
        val starLevel2Items = ArrayList<ArrayList<String>>()
        val starLevel3Items = ArrayList<ArrayList<ArrayList<String>>>()
        // 传入空，则默认全部使用
        if (starsName.isNullOrEmpty()) {
            starLevel1Items.addAll(options1Items)
            starLevel2Items.addAll(options2Items)
            starLevel3Items.addAll(options3Items)
        } else {
            // The outer loop follows starsName order, so the wheel lists provinces in the caller's
            // order; a name missing from the data is skipped and a repeated name adds that
            // province twice.
            starsName.forEach {
                options1Items.forEachIndexed { index, options1Items ->
                    if (options1Items.pickerViewText == it) {
                        starLevel1Items.add(options1Items)
                        starLevel2Items.add(options2Items[index])
                        starLevel3Items.add(options3Items[index])
                    }
                }
            }
        }
        // The last row whose name equals mProvince wins and no match leaves 0, e.g. mProvince ""
        // selects the first province. At least one province must be listed, since row 0 of
        // starLevel2Items is read next.
        var province = 0
        starLevel1Items.forEachIndexed { index, jsonBean ->
            if (jsonBean.pickerViewText == mProvince) {
                province = index
            }
        }
        var city = 0
        starLevel2Items[province].forEachIndexed { index, jsonBean ->
            if (jsonBean == mCity) {
                city = index
            }
        }
        var county = 0
        // A county row is computed, but setPicker below gets only two levels, so there is no
        // county wheel to show it.
        starLevel3Items[province][city].forEachIndexed { index, jsonBean ->
            if (jsonBean == mCounty) {
                county = index
            }
        }
        val pvOptions = OptionsPickerView.Builder(
            activity,
            OptionsPickerView.OnOptionsSelectListener { options1, options2, options3, _ ->
                mProvince = starLevel1Items[options1].pickerViewText
                // This picker chooses only province and city, so the county is cleared rather than
                // keeping one from another city.
                mCity = starLevel2Items[options1][options2]
                mCounty = ""
                callBack?.onAddressStr(mProvince, mCity, mCounty)
            })
            .setTitleText("")
            .setDividerColor(Color.WHITE)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(22)
            .setOutSideCancelable(false)
            .setSubmitColor(Color.BLACK)
            .setCancelColor(Color.BLACK)
            .setSelectOptions(
                province,
                city,
                county
            )
            .build<Any>()
        // The local val shadows the field, so the object name is needed to store the picker.
        AddressSelectorUtils.pvOptions = pvOptions
        pvOptions.setPicker(starLevel1Items, starLevel2Items)
        pvOptions.show()
    }

    @JvmStatic
    fun showAddressSelectorDoubleLinkProvince(
        activity: Activity,
        callBack: AddressSelectorCallBack?
    ) {
        showAddressSelectorDoubleLinkInGroupProvince(activity, null, callBack)
    }

    @JvmStatic
    fun showAddressSelectorSingleLinkInProvince(
        activity: Activity,
        province: String,
        callBack: AddressSelectorCallBack?
    ) {
        // Only the city level is reset here; province and county stay as they were.
        if (act != activity) {
            mCity = ""
        }
        act = activity
        val starLevel1Items = ArrayList<String>()
        // Matches by JsonBean.name, while the two-level picker matches by pickerViewText; the
        // first matching province is used and no match leaves the list empty.
        for (options1Item in options1Items) {
            if (province == options1Item.name) {
                options1Item.cityList.forEach {
                    starLevel1Items.add(it.name)
                }
                break
            }
        }
        // Falls back to the first entry when mCity is not in this province's list.
        val level1Index = starLevel1Items.indexOf(mCity).coerceAtLeast(0)
        val pvOptions = OptionsPickerView.Builder(
            activity,
            OptionsPickerView.OnOptionsSelectListener { options1, _, _, _ ->
                mCity = starLevel1Items[options1]
                // This method never sets mProvince, so the callback gets whatever province the
                // two-level picker last stored.
                callBack?.onAddressStr(mProvince, mCity, mCounty)
            })
            .setTitleText("")
            .setDividerColor(Color.WHITE)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(22)
            .setOutSideCancelable(false)
            .setSubmitColor(Color.BLACK)
            .setCancelColor(Color.BLACK)
            .setSelectOptions(
                level1Index
            )
            .build<Any>()
        AddressSelectorUtils.pvOptions = pvOptions
        pvOptions.setPicker(starLevel1Items)
        pvOptions.show()
    }

    @JvmStatic
    fun showAddressSelectorSingleLinkInCity(
        activity: Activity,
        city: String,
        callBack: AddressSelectorCallBack?
    ) {
        if (act != activity) {
            mCounty = ""
        }
        act = activity
        val level1Items = ArrayList<String>()
        // The label lets the first matching city end both loops, so a city name found in several
        // provinces uses the first one.
        outer@ for (options1Item in options1Items) {
            for (cityBean in options1Item.cityList) {
                if (cityBean.name == city) {
                    level1Items.addAll(cityBean.area)
                    break@outer
                }
            }
        }
        // 未找到已选区县时默认选中第一项
        val level1Index = level1Items.indexOf(mCounty).coerceAtLeast(0)
        val pvOptions = OptionsPickerView.Builder(
            activity,
            OptionsPickerView.OnOptionsSelectListener { options1, _, _, _ ->
                mCounty = level1Items[options1]
                // Province and city come from earlier pickers; only mCounty changes here.
                callBack?.onAddressStr(mProvince, mCity, mCounty)
            })
            .setTitleText("")
            .setDividerColor(Color.WHITE)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(22)
            .setOutSideCancelable(false)
            .setSubmitColor(Color.BLACK)
            .setCancelColor(Color.BLACK)
            .setSelectOptions(
                level1Index
            )
            .build<Any>()
        AddressSelectorUtils.pvOptions = pvOptions
        pvOptions.setPicker(level1Items)
        pvOptions.show()
    }

}
