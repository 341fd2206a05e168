// Stand-in for BGAQRCode's QRCodeView: runs the device camera and hands decoded preview frames to a Delegate.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private Camera camera;
    private Delegate delegate;
    private boolean spotting;
    private boolean dark;
    private final View rect;

    /**
     * Custom attributes are ignored and a fixed 240dp green square stands in for the scan box,
     * which the library sets up from its own XML attributes.
     */
    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(4, Color.GREEN);
        rect = new View(context);
        rect.setBackground(frame);
        rect.setVisibility(GONE);
        int size = (int) (240 * getResources().getDisplayMetrics().density);
        addView(rect, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            stopCamera();
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    public void stopCamera() {
        stopSpotAndHiddenRect();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startSpot() {
        spotting = true;
    }

    public void startSpotAndShowRect() {
        startSpot();
        rect.setVisibility(VISIBLE);
    }

    public void stopSpotAndHiddenRect() {
        spotting = false;
        rect.setVisibility(GONE);
    }

    public void openFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /** Decodes one NV21 frame; null when it holds no code. */
    protected abstract String processData(byte[] data, int width, int height);

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!spotting || delegate == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        long sum = 0;
        for (int i = 0; i < size.width * size.height; i += 64) {
            sum += data[i] & 0xff;
        }
        boolean isDark = sum * 64 < 60L * size.width * size.height;
        if (isDark != dark) {
            dark = isDark;
            delegate.onCameraAmbientBrightnessChanged(isDark);
        }
        // Decoding runs here on the preview callback itself, while the library passes frames to a
        // background task.
        String result = processData(data, size.width, size.height);
        if (result != null) {
            spotting = false;
            delegate.onScanQRCodeSuccess(result);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (camera != null) {
                camera.setPreviewDisplay(holder);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Does nothing here; the library stops the camera preview when its surface is destroyed.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
