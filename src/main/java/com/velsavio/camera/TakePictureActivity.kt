/*
 * The activity builds its views in code and waits for the TextureView's surface. It then opens a
 * camera, makes a JPEG ImageReader and starts a preview session on a background thread. A button
 * tap sends one still capture to the reader. The image is saved, decoded into
 * PictureResultDataHolder and shown in PicturePreviewActivity. The user's answer comes back
 * through onActivityResult. cameraDevice, session and imageReader are set by callbacks on the
 * background thread and read by the UI thread.
 */
package com.velsavio.camera

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.media.ImageReader
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.util.Size
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import java.io.File

/**
 * createIntent writes this extra and onCreate reads it with !!, so starting without it crashes.
 */
private const val FILE_PATH_ARG = "file_path"
/**
 * Matched in onActivityResult to pick out the preview's answer.
 */
private const val PREVIEW_RESULT_CODE = 10

/**
 * Target aspect ratios, matched in chooseSize within 0.01.
 */
private const val RATIO_16_9_VALUE = 16.0 / 9.0
private const val RATIO_4_3_VALUE = 4.0 / 3.0

/**
 * Takes one photo with the back camera into the file given by createIntent, shows it in
 * PicturePreviewActivity and ends with RESULT_OK once the user accepts it.
 */
class TakePictureActivity : AppCompatActivity() {

    private lateinit var file: File
    private lateinit var textureView: TextureView
    /**
     * Started when the activity is built. Camera callbacks, captures and file saving all run on
     * it, and onDestroy quits it.
     */
    private val backgroundThread = HandlerThread("CameraBackground").apply { start() }
    private val backgroundHandler = Handler(backgroundThread.looper)
    private var cameraDevice: CameraDevice? = null
    private var session: CameraCaptureSession? = null
    private var imageReader: ImageReader? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        file = File(intent.getStringExtra(FILE_PATH_ARG)!!)
        textureView = TextureView(this)
        val takeButton = Button(this).apply {
            text = "Take picture"
            setOnClickListener { takePicture() }
        }
        setContentView(FrameLayout(this).apply {
            addView(textureView)
            addView(takeButton, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        })
        // The camera opens only once the texture exists, because startPreview builds a Surface
        // from it.
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) = openCamera()
            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
            // Returning true lets the TextureView release the SurfaceTexture itself.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture) = true
            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
    }

    @SuppressLint("MissingPermission")
    private fun openCamera() {
        val manager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // Takes a back-facing camera if there is one, else the first camera. With no camera at all
        // the activity just finishes.
        val cameraId = manager.cameraIdList.firstOrNull {
            manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK
        } ?: manager.cameraIdList.firstOrNull() ?: run {
            Log.e(TAG, "openCamera: no camera")
            finish()
            return
        }
        val sizes = manager.getCameraCharacteristics(cameraId)
            .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
            .getOutputSizes(ImageFormat.JPEG)
        val size = chooseSize(sizes)
        // maxImages is 1, so only one image can be held at a time. ImageSaverFromImage closes it,
        // which frees the slot for the next capture.
        imageReader = ImageReader.newInstance(size.width, size.height, ImageFormat.JPEG, 1).apply {
            // The save runs to the end on the background thread before showPreview is posted, so
            // decodeFile reads a finished file.
            setOnImageAvailableListener({ reader ->
                ImageSaverFromImage(reader.acquireNextImage(), file).run()
                runOnUiThread { showPreview() }
            }, backgroundHandler)
        }
        // This needs the CAMERA permission to be granted already; the lint suppression does not
        // check it, and without it the call throws SecurityException.
        manager.openCamera(cameraId, object : CameraDevice.StateCallback() {
            override fun onOpened(camera: CameraDevice) {
                cameraDevice = camera
                startPreview(camera)
            }

            // The activity stays open; takePicture then returns early because cameraDevice is
            // null.
            override fun onDisconnected(camera: CameraDevice) {
                camera.close()
                cameraDevice = null
            }

            override fun onError(camera: CameraDevice, error: Int) {
                Log.e(TAG, "openCamera: error=$error")
                camera.close()
                cameraDevice = null
                finish()
            }
        }, backgroundHandler)
    }

    /**
     * The largest size of 16:9, else of 4:3, else the largest of all.
     */
    private fun chooseSize(sizes: Array<Size>): Size {
        // Width times height is computed as Long to avoid Int overflow. The list is largest first,
        // so each firstOrNull picks the biggest match. Example: from 4000x3000 and 1920x1080,
        // 1920/1080 ≈ 1.7778 matches 16:9, so 1920x1080 wins despite the smaller area. An empty
        // array makes first() throw.
        val byArea = sizes.sortedByDescending { it.width.toLong() * it.height }
        return byArea.firstOrNull { Math.abs(it.width.toDouble() / it.height - RATIO_16_9_VALUE) < 0.01 }
            ?: byArea.firstOrNull { Math.abs(it.width.toDouble() / it.height - RATIO_4_3_VALUE) < 0.01 }
            ?: byArea.first()
    }

    private fun startPreview(camera: CameraDevice) {
        // surfaceTexture is non-null here because openCamera is only called from
        // onSurfaceTextureAvailable.
        val surface = Surface(textureView.surfaceTexture)
        val reader = imageReader ?: return
        // Both surfaces must be listed when the session is made, because a request can only target
        // surfaces the session knows.
        camera.createCaptureSession(listOf(surface, reader.surface), object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(captureSession: CameraCaptureSession) {
                session = captureSession
                val request = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply { addTarget(surface) }
                // The repeating request targets only the preview surface, so the reader gets
                // images only from takePicture.
                captureSession.setRepeatingRequest(request.build(), null, backgroundHandler)
            }

            override fun onConfigureFailed(captureSession: CameraCaptureSession) {
                // session stays null, so the session?.capture call in takePicture does nothing.
                Log.e(TAG, "startPreview: configure failed")
            }
        }, backgroundHandler)
    }

    private fun takePicture() {
        // A tap before the camera or reader is ready is ignored silently.
        val camera = cameraDevice ?: return
        val reader = imageReader ?: return
        val request = camera.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE).apply { addTarget(reader.surface) }
        session?.capture(request.build(), null, backgroundHandler)
    }

    private fun showPreview() {
        // This runs on the UI thread. decodeFile gives null for an unreadable file, and
        // PicturePreviewActivity then throws.
        PictureResultDataHolder.pictureResult = BitmapFactory.decodeFile(file.absolutePath)
        startActivityForResult(Intent(this, PicturePreviewActivity::class.java), PREVIEW_RESULT_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PREVIEW_RESULT_CODE) {
            // Cleared for every answer, to drop the bitmap. On cancel the activity stays open so
            // the user can take another picture.
            PictureResultDataHolder.pictureResult = null
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun onDestroy() {
        session?.close()
        cameraDevice?.close()
        imageReader?.close()
        // quitSafely lets messages already queued run before the looper stops.
        backgroundThread.quitSafely()
        super.onDestroy()
    }

    companion object {
        private const val TAG = "TakePictureActivity"

        /**
         * JvmStatic lets Java callers use this as a static method.
         */
        @JvmStatic
        fun createIntent(context: Context, filePath: String): Intent =
            Intent(context, TakePictureActivity::class.java).putExtra(FILE_PATH_ARG, filePath)
    }
}
