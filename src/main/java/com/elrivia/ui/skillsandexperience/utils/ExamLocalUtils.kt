/*
 * Keeps exam values in one private SharedPreferences file, opened lazily through the App instance
 * on first use. A missing center name reads as an empty string. Passing -1 to saveReleasePaper
 * resets the counter to 0; any other value adds one to it, e.g. a stored 2 becomes 3.
 */
package com.elrivia.ui.skillsandexperience.utils

import android.content.Context
import android.content.SharedPreferences
import com.elrivia.comm.App

/**
 * 存储数据工具类
 */
object ExamLocalUtils {
    private val shared: SharedPreferences by lazy { App.getInstance().getSharedPreferences("doctor_data_shared", Context.MODE_PRIVATE) }

    //存储进入的考试中心名字
    fun saveExamCenterName(name: String) = shared.edit().putString("exam_center_name", name).apply()

    //获取进入的考试中心名字
    fun getExamCenterName(): String = shared.getString("exam_center_name", "") ?: ""

    //存储发布试卷数量
    fun saveReleasePaper(int: Int = 1) = shared.edit().putInt("release_paper_num", if (int == -1) 0 else getReleasePaper() + 1).apply()

    //获取发布试卷数量
    fun getReleasePaper(): Int = shared.getInt("release_paper_num", 0)
}
