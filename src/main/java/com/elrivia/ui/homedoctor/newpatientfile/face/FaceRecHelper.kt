/*
 * Opens a camera preview on the TextureView, draws each detected face into the FaceRectView
 * overlay, and compares the current preview frame with the stored patient faces. On a match it
 * finds the record file with the same ID card, starts the patient detail screen with from and that
 * file, and finishes the activity. start opens the camera now or waits for the surface; close also
 * runs when the surface is destroyed.
 */
package com.elrivia.ui.homedoctor.newpatientfile.face

import android.app.Activity
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.view.TextureView
import com.elrivia.base.better.kotlin.helper.toast
import com.elrivia.data.dao.PatientFaceDao
import com.elrivia.facerec.FaceEngine
import com.elrivia.facerec.widget.FaceRectView
import com.elrivia.ui.homedoctor.newpatientfile.PatientDetailActivity
import dao.RecordFileDao

/**
 * 人脸识别查找档案：在相机预览中找到人脸，与本地保存的患者人脸照片比对，找到后打开该患者的档案
 */
@Suppress("DEPRECATION")
class FaceRecHelper(
    private val activity: Activity,
    private val texture: TextureView,
    private val rectView: FaceRectView,
    private val from: Int
) : TextureView.SurfaceTextureListener, Camera.FaceDetectionListener {

    private var camera: Camera? = null

    /**
     * True once a patient was found, so the file opens only once.
     */
    private var found = false

    fun start() {
        val surface = texture.surfaceTexture
        // If the surface is not ready, this object becomes the listener and
        // onSurfaceTextureAvailable opens the camera later.
        if (texture.isAvailable && surface != null) open(surface) else texture.surfaceTextureListener = this
    }

    fun close() {
        camera?.apply {
            setFaceDetectionListener(null)
            stopPreview()
            release()
        }
        camera = null
    }

    private fun open(surface: SurfaceTexture) {
        // The front camera when there is one, else the first.
        val info = Camera.CameraInfo()
        // getCameraInfo refills the shared info before each facing test; with no front camera, id
        // falls back to 0.
        val id = (0 until Camera.getNumberOfCameras()).firstOrNull {
            Camera.getCameraInfo(it, info)
            info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
        } ?: 0
        // A failing open becomes null and a toast instead of an exception.
        val opened = runCatching { Camera.open(id) }.getOrNull()
        if (opened == null) {
            activity.toast("无法打开相机")
            return
        }
        camera = opened
        opened.setPreviewTexture(surface)
        opened.setFaceDetectionListener(this)
        opened.startPreview()
        if (opened.parameters.maxNumDetectedFaces > 0) opened.startFaceDetection()
    }

    override fun onFaceDetection(faces: Array<out Camera.Face>, camera: Camera) {
        // Face rects come in -1000..1000 on both axes; they are drawn in the overlay's pixels.
        rectView.drawFaceInfo(faces.map {
            // Example: on a 1080-wide overlay, left -1000 maps to 0, 0 to 540 and 1000 to 1080.
            Rect(
                (it.rect.left + 1000) * rectView.width / 2000, (it.rect.top + 1000) * rectView.height / 2000,
                (it.rect.right + 1000) * rectView.width / 2000, (it.rect.bottom + 1000) * rectView.height / 2000
            )
        })
        if (faces.isEmpty() || found) return
        val frame = texture.bitmap ?: return
        // The first stored face that matches wins; this check repeats on every detection with
        // faces until found is set.
        val face = PatientFaceDao.queryAll().firstOrNull { FaceEngine.isSamePerson(frame, it.path) } ?: return
        val recordFile = RecordFileDao.queryAll().firstOrNull { it.idcard == face.idcard } ?: return
        // Set before starting the detail screen so later callbacks return early.
        found = true
        PatientDetailActivity.start(activity, from, recordFile)
        activity.finish()
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) = open(surface)

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        close()
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
}
