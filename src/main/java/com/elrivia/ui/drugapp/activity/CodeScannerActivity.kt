/*
 * Scans one-dimensional barcodes in a ZXingView and returns the decoded text to the caller as the
 * "result" extra with RESULT_OK, then finishes. The camera runs from onStart to onStop, and the
 * view is released in onDestroy. The delegate set in onBind receives decode results in
 * onScanQRCodeSuccess. A menu item lets the user pick one album image, which is decoded from its
 * file path after a one-second pause. While a finger is held inside the scanner area, the
 * flashlight stays on.
 */
package com.elrivia.ui.drugapp.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import cn.bingoogolapple.qrcode.core.BarcodeType
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.elrivia.base.better.kotlin.NiceActivity
import com.elrivia.base.better.kotlin.lifecycle.getLifecycleScope
import com.elrivia.ui.R
import com.elrivia.utils.PictureSelectType
import com.elrivia.utils.PictureSelector
import com.elrivia.view.TitleBar
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CodeScannerActivity :NiceActivity(R.layout.activity_code_scanner), QRCodeView.Delegate{

    /**
     * Records whether a touch switched the flashlight on, so each open is paired with one close
     * and repeated DOWN or UP events don't call the camera again.
     */
    private var isFlashLightOpen: Boolean = false

    override fun onBind(savedInstanceState: Bundle?) {
        findViewById<ZXingView>(R.id.code_scanner_view).setDelegate(this)
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        findViewById<ZXingView>(R.id.code_scanner_view).setType(BarcodeType.ONE_DIMENSION, null)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, 9, Menu.NONE, "选择图片").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Id 9 is the item added in onCreateOptionsMenu. Returning true marks it handled; other
        // ids fall through to the base class.
        if(item.itemId == 9) {
            PictureSelector(this).start(PictureSelectType.ALBUM, 1) { _, file ->
                getLifecycleScope().launch {
                    // give the camera a moment before decoding the picked image
                    delay(1000)
                    findViewById<ZXingView>(R.id.code_scanner_view).startSpotAndShowRect()
                    findViewById<ZXingView>(R.id.code_scanner_view).decodeQRCode(file.absolutePath)
                }
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The touch area is the scanner's visible screen rectangle with its top moved down by the
        // title bar height. Every event still goes on to super, so the views receive it too.
        val rect:Rect = Rect()
        findViewById<ZXingView>(R.id.code_scanner_view).getGlobalVisibleRect(rect)
        rect.top += findViewById<TitleBar>(R.id.title_bar).height
        if(rect.contains(ev.x.toInt(),ev.y.toInt())) {
            if(ev.action == MotionEvent.ACTION_DOWN && !isFlashLightOpen) {
                isFlashLightOpen = true
                findViewById<ZXingView>(R.id.code_scanner_view).openFlashlight()
            }
            else if(ev.action == MotionEvent.ACTION_UP && isFlashLightOpen) {
                isFlashLightOpen = false
                findViewById<ZXingView>(R.id.code_scanner_view).closeFlashlight()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onStart() {
        super<NiceActivity>.onStart()
        findViewById<ZXingView>(R.id.code_scanner_view).startCamera()
        findViewById<ZXingView>(R.id.code_scanner_view).startSpotAndShowRect()
    }

    override fun onStop() {
        findViewById<ZXingView>(R.id.code_scanner_view).stopCamera()
        super<NiceActivity>.onStop()
    }

    override fun onDestroy() {
        findViewById<ZXingView>(R.id.code_scanner_view).onDestroy()
        super<NiceActivity>.onDestroy()
    }

    override fun onScanQRCodeSuccess(result: String) {
        val i = Intent()
        i.putExtra("result",result)
        setResult(Activity.RESULT_OK,i)
        finish()
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {

    }

    override fun onScanQRCodeOpenCameraError() {

    }
}
