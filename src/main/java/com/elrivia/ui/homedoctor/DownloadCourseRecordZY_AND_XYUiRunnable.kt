/*
 * Runs on the UI thread. It keeps a successful course-record reply on the activity and writes each
 * record to the database on a new thread.
 */
package com.elrivia.ui.homedoctor

import dao.Xy_Course_Record_Bean_Dao
import dao.XyCourse_Record_Response_Bean

class DownloadCourseRecordZY_AND_XYUiRunnable(private val downloadCourseRecordZY_AND_XYRunnable: DownloadCourseRecordZY_AND_XYRunnable,
                                              private val response: XyCourse_Record_Response_Bean?) : Runnable {

    override fun run() {
        try {
            // Only status 1 is stored. A null response throws here and is swallowed by the catch,
            // so the activity's list stays untouched.
            if (response!!.status == 1) {
                downloadCourseRecordZY_AND_XYRunnable.activity.courseRecordbeanList = response.dataList
                // 循环入库
                if (downloadCourseRecordZY_AND_XYRunnable.activity.courseRecordbeanList != null) {
                    // The inserts run one at a time on a separate thread, which keeps the database
                    // writes off the UI thread.
                    Thread(Runnable {
                        for (courserecordbean in downloadCourseRecordZY_AND_XYRunnable.activity.courseRecordbeanList!!) {
                            Xy_Course_Record_Bean_Dao.insertLove(courserecordbean, downloadCourseRecordZY_AND_XYRunnable.activity)
                        }
                    }).start()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
