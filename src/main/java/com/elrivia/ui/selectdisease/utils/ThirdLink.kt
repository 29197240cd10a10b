/*
 * Loads a province, city and area hierarchy from a bundled JSON asset once into three parallel
 * nested lists kept in this singleton, then shows a linked options picker with one, two or three
 * columns. The public overloads differ only by callback arity, which fixes the column count and
 * which callback runs on confirm. The chosen indices live in shared fields: they are kept when the
 * same activity opens the picker again, and otherwise are reset to zero or restored by name from
 * the saved "user_info" preferences. Data loading must finish before the indices are looked up, so
 * getAddress always runs first.
 */
package com.elrivia.ui.selectdisease.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import com.bigkoo.pickerview.OptionsPickerView
import com.elrivia.utils.byme.KeyboardUtils
import com.elrivia.utils.storage.SharePreferenceUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.ref.WeakReference

// 三级联动点击处理
object ThirdLink {

    /**
     * Weak so the singleton does not keep a finished activity alive; it is compared with the
     * caller to tell a repeat opening on the same page from a new page.
     */
    private var act: WeakReference<Activity>? = null

    /**
     * Row indices of the last confirmed or restored selection, one per column, passed back to the
     * picker as its initial position.
     */
    private var selectOpt1: Int = 0
    private var selectOpt2: Int = 0
    private var selectOpt3: Int = 0

    /**
     * Parallel by index: list2[i] holds the city names of province list1[i], and list3[i][j] holds
     * the area names of city j in that province.
     */
    private val list1 = ArrayList<String>()
    private val list2 = ArrayList<ArrayList<String>>()
    private val list3 = ArrayList<ArrayList<ArrayList<String>>>()

    fun showAddress(act: Activity, isDefault: Boolean = false, call: (key: String) -> Unit = {}) =
            showAddress(act, LinkType.ONE, isDefault, call)

    fun showAddress(act: Activity, isDefault: Boolean = false,
                    call: (key1: String, key2: String) -> Unit = { _, _ -> }) =
            showAddress(act, LinkType.DOUBLE, isDefault, call2 = call)

    fun showAddress(act: Activity, isDefault: Boolean = false,
                    call: (key1: String, key2: String, key3: String) -> Unit = { _, _, _ -> })
            = showAddress(act, LinkType.THIRD, isDefault, call3 = call)

    private fun showAddress(act: Activity, type: LinkType, isDefault: Boolean = false,
                            call1: (keyOpt1: String) -> Unit = {},
                            call2: (keyOpt1: String, keyOpt2: String) -> Unit = { _, _ -> },
                            call3: (keyOpt1: String, keyOpt2: String, keyOpt3: String) -> Unit = { _, _, _ -> })
    {
        // If the asset could not be read or parsed, list1 stays empty and no picker is shown.
        getAddress(act)
        if (list1.size > 0)
            show(act, type, isDefault, list1, list2, list3, call1, call2, call3)
    }

    private fun <T> show(act: Activity, type: LinkType, isDefault: Boolean = false,
                         options1Items: ArrayList<T>,
                         options2Items: ArrayList<ArrayList<T>>,
                         options3Items: ArrayList<ArrayList<ArrayList<T>>>,
                         call1: (T1: T) -> Unit = {},
                         call2: (T1: T, T2: T) -> Unit = { _, _ -> },
                         call3: (T1: T, T2: T, T3: T) -> Unit = { _, _, _ -> }) {
        // Identity check on the stored activity: a null reference or a collected activity falls
        // through to the reset branch.
        if (this.act != null && this.act?.get() == act) {
            // 同一页面再次打开时保留上次的选择
        } else {
            if (isDefault) {
                // The stored value is cast to a nullable String, and null becomes an empty string,
                // which matches no item, so the index stays 0.
                val sheng = SharePreferenceUtil.getParam(act, "sheng", "", "user_info")
                        .run { this as String? } ?: ""
                val shi = SharePreferenceUtil.getParam(act, "shi", "", "user_info")
                        .run { this as String? } ?: ""
                val xian = SharePreferenceUtil.getParam(act, "xian", "", "user_info")
                        .run { this as String? } ?: ""
                selectOpt1 = 0
                selectOpt2 = 0
                selectOpt3 = 0
                // Linear search by name; the first match wins. If the saved province is the third
                // item, selectOpt1 becomes 2, and cities are then searched only inside that
                // province.
                var i = 0
                for (it in options1Items) {
                    if (sheng == it) {
                        selectOpt1 = i
                        break
                    }
                    i++
                }
                i = 0
                for (it in options2Items[selectOpt1]) {
                    if (shi == it) {
                        selectOpt2 = i
                        break
                    }
                    i++
                }
                i = 0
                for (it in options3Items[selectOpt1][selectOpt2]) {
                    if (xian == it) {
                        selectOpt3 = i
                        break
                    }
                    i++
                }
            } else {
                selectOpt1 = 0
                selectOpt2 = 0
                selectOpt3 = 0
            }
        }
        // Stored only after the indices are chosen, so the identity check above sees the previous
        // caller.
        this.act = WeakReference(act)
        //选项选择器
        KeyboardUtils.hideKeyboard(act)
        val pvOptions = OptionsPickerView.Builder(act, object : OptionsPickerView.OnOptionsSelectListener {
            /**
             * 如果没有二级分类，则T2为null；如果没有三级分类，则T3为null
             */
            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                selectOpt1 = options1
                // A column with no entries for the chosen parent is stored as index 0, and its
                // value is passed as null. For example, a province with an empty city list gives
                // selectOpt2 = 0 and T2 = null.
                selectOpt2 = if (options2Items.isEmpty() || options2Items[options1].isEmpty()) 0 else option2
                selectOpt3 = if (options3Items.isEmpty() || options3Items[options1].isEmpty() || options3Items[options1][option2].isEmpty()) 0 else options3
                val T2 =
                        if (options2Items.isEmpty() || options2Items[options1].isEmpty()) null else options2Items[options1][option2]
                val T3 =
                        if (options3Items.isEmpty() || options3Items[options1].isEmpty() || options3Items[options1][option2].isEmpty()) null else options3Items[options1][option2][options3]
                when (type) {
                    // Only the callback matching the column count runs; the other two stay at
                    // their empty defaults.
                    LinkType.ONE -> call1(options1Items[options1])

                    LinkType.DOUBLE -> call2(options1Items[options1], T2 as T)

                    LinkType.THIRD -> call3(options1Items[options1], T2 as T, T3 as T)

                    else -> {
                    }
                }
            }
        })
                .run {
                    setTitleText("")
                    setDividerColor(Color.WHITE)
                    setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                    setContentTextSize(22)
                    // Outside taps do not dismiss, so the picker closes only through its submit or
                    // cancel buttons.
                    setOutSideCancelable(false)//点击屏幕外是否可以取消弹窗
                    setSubmitColor(Color.BLACK)
                    setCancelColor(Color.BLACK)

                    when (type) {
                        // The number of initial indices given matches the column count of this
                        // type.
                        LinkType.ONE -> setSelectOptions(selectOpt1)
                        LinkType.DOUBLE -> setSelectOptions(selectOpt1, selectOpt2)
                        LinkType.THIRD -> setSelectOptions(selectOpt1, selectOpt2, selectOpt3)
                        else -> {
                        }
                    }
                    build<T>()
                }
        when (type) {
            // The picker gets as many levels as the type needs; the deeper lists are ignored for
            // ONE and DOUBLE.
            LinkType.ONE -> pvOptions.setPicker(options1Items)
            LinkType.DOUBLE -> pvOptions.setPicker(options1Items, options2Items)
            LinkType.THIRD -> pvOptions.setPicker(options1Items, options2Items, options3Items)
            else -> {
            }
        }
        pvOptions.show()
    }

    /** 从资源文件中读取Json文件 */
    @Suppress("UNCHECKED_CAST")
    private fun getAddress(act: Activity) {
        // Loads only while list1 is empty, so a successful parse is cached for the process, while
        // a failed one is retried on the next call.
        if (list1.size == 0) {
            var inputStream: InputStream? = null
            var inputStreamReader: InputStreamReader? = null
            var bufferedReader: BufferedReader? = null
            var province: List<ProvinceData>? = null
            val stringBuilder = StringBuilder()
            try {
                inputStream = act.assets.open("province_data.json")
                inputStreamReader = InputStreamReader(inputStream)
                bufferedReader = BufferedReader(inputStreamReader)
                // Lines are joined without separators, which is enough for JSON because line
                // breaks in it are only whitespace.
                while (true) {
                    val str = bufferedReader.readLine()
                    if (str == null) break
                    stringBuilder.append(str)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Closed from the outermost wrapper inward, each only if it was created before a
                // failure.
                bufferedReader?.close()
                inputStreamReader?.close()
                inputStream?.close()
            }
            try {
                // A parse error leaves province null, so all three lists stay empty.
                province = Gson().fromJson<List<ProvinceData>>(stringBuilder.toString(),
                        object : TypeToken<List<ProvinceData>>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (province != null) {
                for (it in province) {
                    // Missing names become empty strings so that every province still adds exactly
                    // one entry to each list, keeping the three lists aligned by index.
                    list1.add(
                            it.name ?: ""
                    )
                    list2.add(
                            arrayListOf<String>().apply<ArrayList<String>> {
                                (it.city ?: emptyList()).mapTo(this@apply) { it.name ?: "" }
                            }
                    )
                    // One inner list per city, holding that city's area names copied in order; a
                    // province without cities adds an empty list.
                    val beans = arrayListOf<ArrayList<String>>()
                    it.city?.forEach {
                        beans.add(arrayListOf<String>().apply<ArrayList<String>> {
                            addAll((it.area ?: emptyList()))
                        })
                    }
                    list3.add(beans)
                }
            }
        }
    }

}
