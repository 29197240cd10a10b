package com.elrivia.ui.selectdisease.utils

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import com.elrivia.utils.storage.SharePreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.elrivia.testsupport.chat.ChatProgramRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The region switch of the doctor search: the picker reads the provinces and cities of the app's
 * region data, opens at the doctor's own region and hands back the chosen province and city.
 */
@RunWith(ChatProgramRunner::class)
class ThirdLinkTest {

    private fun views(view: View, out: MutableList<View> = mutableListOf()): List<View> {
        out.add(view)
        if (view is ViewGroup) (0 until view.childCount).forEach { views(view.getChildAt(it), out) }
        return out
    }

    @Test
    fun opensAtTheDoctorsRegionAndHandsBackTheChoice() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        SharePreferenceUtil.setParam(activity, "sheng", "广东省", "user_info")
        SharePreferenceUtil.setParam(activity, "shi", "深圳市", "user_info")
        var picked: Pair<String, String>? = null

        ThirdLink.showAddress(activity, true) { province: String, city: String -> picked = province to city }

        val all = views(ShadowDialog.getLatestDialog().window!!.decorView)
        val wheels = all.filterIsInstance<NumberPicker>().filter { it.visibility == View.VISIBLE }
        assertEquals(2, wheels.size)
        assertEquals("广东省", wheels[0].displayedValues[wheels[0].value])
        assertEquals("深圳市", wheels[1].displayedValues[wheels[1].value])

        all.filterIsInstance<TextView>().first { it.text == "确定" }.performClick()
        assertEquals("广东省" to "深圳市", picked)
    }

    @Test
    fun opensAtTheProvinceAloneWhenTheDoctorHasNoCity() {
        // a city other than a province's first is chosen on one screen
        val first = Robolectric.buildActivity(Activity::class.java).setup().get()
        SharePreferenceUtil.setParam(first, "sheng", "广东省", "user_info")
        SharePreferenceUtil.setParam(first, "shi", "深圳市", "user_info")
        ThirdLink.showAddress(first, true) { _: String, _: String -> }
        views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>().first { it.text == "确定" }.performClick()

        // the next screen, for a doctor whose region holds a province but no city
        val next = Robolectric.buildActivity(Activity::class.java).setup().get()
        SharePreferenceUtil.setParam(next, "sheng", "北京市", "user_info")
        SharePreferenceUtil.setParam(next, "shi", "", "user_info")
        ThirdLink.showAddress(next, true) { _: String, _: String -> }

        val wheels = views(ShadowDialog.getLatestDialog().window!!.decorView)
                .filterIsInstance<NumberPicker>().filter { it.visibility == View.VISIBLE }
        assertEquals("北京市", wheels[0].displayedValues[wheels[0].value])
        assertEquals("市辖区", wheels[1].displayedValues[wheels[1].value])
    }
}
