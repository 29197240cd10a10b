// Stand-in for BGA QRCode's QRCodeView (cn.bingoogolapple.qrcode.core): the camera is a device, so this view shows the scan frame and "sees" only the code held before it (holdBeforeCamera); without one it reports that the camera cannot open; no image is decoded.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Map;

public abstract class QRCodeView extends FrameLayout {
    protected Delegate delegate;
    protected BarcodeType barcodeType;
    private final TextView message;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showRect;
    private boolean cameraOpen;

    /** The code in front of the stand-in camera (null: none): what the device would see. */
    private static String codeBeforeCamera;

    /** Holds a code (its text) before the camera: the next spotting camera reads it once. */
    public static void holdBeforeCamera(String code) {
        codeBeforeCamera = code;
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.BLACK);
        message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setGravity(Gravity.CENTER);
        addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xFF00C853);
        framePaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setType(BarcodeType barcodeType, Map<?, ?> hintMap) {
        this.barcodeType = barcodeType;
    }

    /** The camera opens when a code is held before it; else the delegate is told that it cannot open. */
    public void startCamera() {
        cameraOpen = codeBeforeCamera != null;
        if (cameraOpen) return;
        message.setText("无法打开相机");
        if (delegate != null) delegate.onScanQRCodeOpenCameraError();
    }

    public void stopCamera() {
        cameraOpen = false;
        showRect = false;
        invalidate();
    }

    /** Spotting with the camera open reads the code held before it and hands its text to the delegate. */
    public void startSpotAndShowRect() {
        showRect = true;
        invalidate();
        if (!cameraOpen || codeBeforeCamera == null) return;
        final String code = codeBeforeCamera;
        codeBeforeCamera = null;
        post(new Runnable() {
            @Override
            public void run() {
                if (cameraOpen && delegate != null) delegate.onScanQRCodeSuccess(code);
            }
        });
    }

    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    /** Decoding an image needs a barcode decoder, which this stand-in does not have: no result is reported. */
    public void decodeQRCode(String picturePath) {
        message.setText("无法识别图片中的条码");
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showRect) {
            int side = Math.min(getWidth(), getHeight()) * 2 / 3;
            int left = (getWidth() - side) / 2;
            int top = (getHeight() - (barcodeType == BarcodeType.ONE_DIMENSION ? side / 2 : side)) / 2;
            canvas.drawRect(left, top, left + side, getHeight() - top, framePaint);
        }
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
