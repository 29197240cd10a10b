/*
 * Submits a new product: sure shows a progress dialog, then either uploads the pictures in listPic
 * one at a time through MyUploadPicUtils or posts at once. Each upload's returned string is stored
 * in submitMap as "image" or "image2". After the last upload, doThing posts that map as JSON
 * alongside the MapUtils base parameters. A status of 1 posts AddProductEvent and finishes the
 * activity.
 */
package com.elrivia.ui.productswhichis.mvp.addproduct

import android.app.Activity
import android.util.Log
import com.elrivia.bean.BaseBean
import com.elrivia.bean.event.AddProductEvent
import com.elrivia.net.MapUtils
import com.elrivia.ui.productswhichis.view.TwoPicItemView
import com.elrivia.utils.DialogProgress
import com.elrivia.utils.KtCallback
import com.elrivia.utils.MyUploadPicUtils
import com.elrivia.utils.showToast
import com.google.gson.Gson
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.builder.PostFormBuilder
import com.zhy.http.okhttp.callback.StringCallback
import de.greenrobot.event.EventBus
import okhttp3.Call

class AddProductPresenter(aView: AddProductView?) {
    /**
     * A view that is not an Activity, including null, throws here at construction.
     */
    private val activity: Activity = aView as Activity

    public fun sure(listPic: ArrayList<String>, submitMap: MutableMap<String, String>) {
        var progressDialog = DialogProgress(activity)
        progressDialog.show()
        // Recursion starts at index 0, so this check keeps listPic[0] in range.
        if (listPic.size > 0) {
            unloadPictureOnyByOne(progressDialog, listPic, submitMap = submitMap)
        } else {
            doThing(progressDialog, submitMap)
        }
    }

    /**
     * With the default nulls, only the base parameters are posted and no dialog is dismissed.
     */
    public fun doThing(progressDialog: DialogProgress? = null, submitMap: MutableMap<String, String>? = null) {
        var activity = activity
        var prramMap = mutableMapOf<String, String>()
        prramMap.put("action", "product")
        prramMap.put("page", 1.toString())
        prramMap.put("pagesize", 20.toString())

        // A null or empty submitMap omits the data field rather than sending an empty object.
        if (submitMap != null && submitMap.isNotEmpty()) {
            val submitJsonString = Gson().toJson(submitMap)
            prramMap.put("data", submitJsonString)
        }

        // Keys set above overwrite same-named keys from the MapUtils base map.
        var map = MapUtils.getMap(activity)
        if (prramMap != null) {
            for (map1 in prramMap.entries) {
                map[map1.key] = map1.value
            }
        }
        val builder: PostFormBuilder = OkHttpUtils.post()
        for (params in map.entries) {
            builder.addParams(params.key, params.value)
        }
        builder.url("https://www.clinic.example/api/jkb.php?").build()
                .execute(object : StringCallback() {
                    override fun onResponse(response: String?, id: Int) {
                        Log.v("devtag", "response = $response")
                        // A malformed body is caught and treated as null, so the dialog is still
                        // dismissed.
                        var any: BaseBean? = try {
                            Gson().fromJson(response, BaseBean::class.java)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                        if (any != null) {
                            progressDialog?.dismiss()
                            // Only status 1 closes the screen, and msg is toasted for any parsed
                            // response.
                            if (any.status == 1) {
                                EventBus.getDefault().post(AddProductEvent())
                                activity.finish()
                            }
                            var msgStr = any.msg
                            if (msgStr != null) {
                                showToast(msgStr, activity)
                            }
                        } else {
                            progressDialog?.dismiss()
                        }
                    }

                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        progressDialog?.dismiss()
                    }
                })
    }

    /**
     * Uploads listPic[index] and recurses with index + 1 from the success callback, so uploads run
     * one at a time in list order. With two pictures, index 0 and then index 1 upload before
     * doThing posts.
     */
    private fun unloadPictureOnyByOne(progressDialog: DialogProgress, listPic: ArrayList<String>, index: Int = 0, submitMap: MutableMap<String, String>) {
        var activity = activity
        var file = getFileByFilename(listPic[index])
        MyUploadPicUtils.uploadPic(activity, file, listPic[index], object : KtCallback {
            override fun successful(str: String) {
                var fileName = listPic[index]
                // Results for other file names are not stored in submitMap.
                when (fileName) {
                    TwoPicItemView.AddProduct1FileName -> submitMap.put("image", str)
                    TwoPicItemView.AddProduct2FileName -> submitMap.put("image2", str)
                }
                if ((index + 1) < listPic.size) {
                    unloadPictureOnyByOne(progressDialog, listPic, index + 1, submitMap)
                } else {
                    doThing(progressDialog, submitMap)
                }
            }

            // A failure ends the chain: later pictures are skipped and nothing is posted.
            override fun failure() {
                showToast("图片上传失败", activity)
                progressDialog.dismiss()
            }

            override fun netError() {
                showToast("请连接网络！", activity)
                progressDialog.dismiss()
            }

        })
    }

    /**
     * Any name other than the two known ones yields an empty string.
     */
    private fun getFileByFilename(str: String): String {
        return when (str) {
            TwoPicItemView.AddProduct1FileName -> TwoPicItemView.AddProduct1File.toString()
            TwoPicItemView.AddProduct2FileName -> TwoPicItemView.AddProduct2File.toString()
            else -> ""
        }
    }

}
