package com.sj33333.yimentong.partybuild;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

/**
 * 扫一扫页面
 */
public class ScanActivity extends AppCompatActivity implements QRCodeView.Delegate {

    /**
     * Decides whether the flash button turns the torch on or off; onStop resets it.
     */
    private boolean mFlashOn = false;
    @BindView(R.id.zxing_activity_scan)
    ZXingView zxing;

    private Context context = this;
    private Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        ButterKnife.bind(this);
        zxing.setDelegate(this);
    }


    @Override
    public void onScanQRCodeSuccess(String result) {


        if (!result.contains("https://") && !result.contains("http://")) {
            zxing.startSpot();
        } else {
            // Vibrates for 200 ms to confirm a link was found.
            vibrateDevice();

            //退出全屏显示
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", result);
            startActivity(intent);
            // Finishing means returning from WebActivity skips the scanner.
            finish();
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Started here and stopped in onStop, so the camera is released whenever the screen is
        // hidden and reopened on return.
        zxing.startCamera();
        zxing.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // Recognition stops before the camera it reads from.
        zxing.stopSpotAndHiddenRect();
        zxing.stopCamera();
        // Stopping the camera turns the torch off.
        mFlashOn = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Lets the scanning view release its own resources before the activity is destroyed.
        zxing.onDestroy();
        super.onDestroy();
    }


    private void vibrateDevice() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @OnClick({R.id.text_activity_scan_back, R.id.text_activity_scan_flash})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.text_activity_scan_back:
                //退出全屏显示
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                finish();
                break;

            case R.id.text_activity_scan_flash:
                // Each press flips the torch and updates the flag in step.
                if (mFlashOn) {
                    zxing.closeFlashlight();
                    mFlashOn = false;
                } else {
                    zxing.openFlashlight();
                    mFlashOn = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
