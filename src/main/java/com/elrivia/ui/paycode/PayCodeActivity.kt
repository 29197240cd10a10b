/*
 * Lets a user add, replace or remove two payment QR code images, one for WeChat and one for
 * Alipay. A button click opens a camera-or-album dialog tagged with a request code. The photo
 * selector returns the picked file through onActivityResult, and its path goes to the view model's
 * update together with that code. The view model reports both images as a pair of URLs. The
 * observer shows each image with its buttons, or hides them when the URL is blank, and start is
 * called once the screen is prepared.
 */
package com.elrivia.ui.paycode

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.widget.LinearLayout
import com.elrivia.base.better.kotlin.NiceViewModelActivity
import com.elrivia.base.better.kotlin.helper.onClick
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.base.better.kotlin.helper.setImageUrl
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.ui.R
import com.elrivia.ui.dialog.AnySelectorDialog
import com.elrivia.utils.byme.DialogUtils
import com.elrivia.utils.byme.PhotoSelector
import java.io.File

class PayCodeActivity : NiceViewModelActivity<PayCodeModel>(R.layout.act_receiptcode) {

    override val viewModel: PayCodeModel by viewModels()

    /**
     * Created on first use; its listener passes on the file path together with the same request
     * code that opened the camera or album.
     */
    private val photoSelector: PhotoSelector by lazy {
        PhotoSelector.with(this).listener(object : PhotoSelector.OnActivityResultListener {
            override fun onImageResult(requestCode: Int, result: File) {
                viewModel.update(requestCode, result.absolutePath)
            }
        })
    }


    override fun onBindEvent(savedInstanceState: Bundle?) {

        // Add and modify share code 1, so both replace the WeChat image; the Alipay pair below
        // uses code 2.
        arrayOf<View>(R.id.btn_wechat_image_add.find<LinearLayout>(), R.id.btn_wechat_image_modify.find<AppCompatButton>()).onClick {
            showPayCodeSelector(1)
        }

        arrayOf<View>(R.id.btn_alipay_image_add.find<LinearLayout>(), R.id.btn_alipay_image_modify.find<AppCompatButton>()).onClick {
            showPayCodeSelector(2)
        }

        // Codes 3 and 4 with an empty path are sent from the WeChat and Alipay delete buttons
        // respectively.
        R.id.btn_wechat_image_delete.find<AppCompatButton>()?.onClick {
            viewModel.update(3, "")
        }

        R.id.btn_alipay_image_delete.find<AppCompatButton>()?.onClick {
            viewModel.update(4, "")
        }

        // first is the WeChat URL and second the Alipay URL; each half is shown or hidden on its
        // own.
        viewModel.observePayCodes(this) {
            if (it.first.isNotBlank()) {
                R.id.expert_wechat_qr_code.find<AppCompatImageView>().setImageUrl(it.first)
                R.id.expert_wechat_qr_code.find<AppCompatImageView>().setVisible(true)
                R.id.ll_wechat_buttons.find<LinearLayout>().setVisible(true)
            } else {
                R.id.expert_wechat_qr_code.find<AppCompatImageView>().setGone(true)
                R.id.ll_wechat_buttons.find<LinearLayout>().setVisible(false)
            }

            if (it.second.isNotBlank()) {
                R.id.expert_alipay_qr_code.find<AppCompatImageView>().setImageUrl(it.second)
                R.id.expert_alipay_qr_code.find<AppCompatImageView>().setVisible(true)
                R.id.ll_alipay_buttons.find<LinearLayout>().setVisible(true)
            } else {
                R.id.expert_alipay_qr_code.find<AppCompatImageView>().setGone(true)
                R.id.ll_alipay_buttons.find<LinearLayout>().setVisible(false)
            }
        }
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        viewModel.start()
    }

    /**
     * Results must be forwarded so the photo selector can hand the picked file to its listener;
     * without this, no image reaches the view model.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        photoSelector.onActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * Dialog position 0 opens the camera and any other position opens the album; type becomes the
     * request code that comes back in onImageResult.
     */
    private fun showPayCodeSelector(type: Int) {
        DialogUtils.showPhotoSelectorDialog(this,
            AnySelectorDialog.OnSelectListener { dialog, position ->
                if (position == 0) {
                    photoSelector.requestCode(type).openCameraForResult()
                } else {
                    photoSelector.requestCode(type).openAlbumForResult()
                }
                false
            })
    }

}
