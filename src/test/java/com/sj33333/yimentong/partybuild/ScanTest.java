/*
 * Tests the scanner in two ways. From MainActivity, the scan entry requests camera and storage
 * permissions and opens ScanActivity only after they are granted. Inside ScanActivity, the
 * scanner's private camera is reached by reflection to check the flash toggle, and generated
 * preview frames carrying a QR code are fed to it. Only a code that holds an http URL vibrates,
 * opens WebActivity and finishes the scanner.
 */
package com.sj33333.yimentong.partybuild;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Vibrator;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scan entry asks permissions and opens the scanner; scanned http codes open the web page. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /**
     * Denied up front so that the scan tap has to ask for them.
     */
    private static final String[] PERMS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void scanEntryOpensScannerOnlyWhenGranted() throws Exception {
        MainActivity main = TestSupport.startMain("13900000901");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.denyPermissions(PERMS);
        TestSupport.click(main, R.id.ll_scan);
        // The permission request shows up as a started activity with the platform's request
        // action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        TestSupport.answer(main, false);
        // After a denial nothing is started.
        assertNull(shadowOf(main).getNextStartedActivity());
        TestSupport.click(main, R.id.ll_scan);
        // This time the answer grants both permissions, and ScanActivity is started.
        TestSupport.answer(main, true);
        ScanActivity scan = TestSupport.next(main, ScanActivity.class);
        TestSupport.click(scan, R.id.text_activity_scan_back);
        assertTrue(scan.isFinishing());
    }

    @Test
    public void flashTogglesAndHttpCodeOpensPage() throws Exception {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // The camera field is private in QRCodeView, so reflection is the only way to reach the
        // shadowed Camera that frames are sent through.
        Field f = QRCodeView.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(scan.zxing);
        TestSupport.click(scan, R.id.text_activity_scan_flash);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        TestSupport.click(scan, R.id.text_activity_scan_flash);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        Vibrator vibrator = (Vibrator) scan.getSystemService(Activity.VIBRATOR_SERVICE);
        // A code holding plain text starts nothing and does not vibrate.
        shadowOf(camera).invokePreviewCallback(frame("hello"));
        assertNull(shadowOf(scan).getNextStartedActivity());
        assertFalse(shadowOf(vibrator).isVibrating());
        shadowOf(camera).invokePreviewCallback(frame("http://127.0.0.1/x"));
        // An http code vibrates for 200 ms, opens WebActivity with the scanned URL and finishes
        // the scanner.
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        Intent intent = shadowOf(scan).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/x", intent.getStringExtra("url"));
        assertTrue(scan.isFinishing());
    }

    /**
     * Unlike TestSupport.click, this does not reopen the ButterKnife click gate, and idles
     * afterwards so posted work runs.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An NV21 preview frame (640x480) showing the text as a QR code. */
    private static byte[] frame(String text) throws Exception {
        // The QR code is drawn at the frame's own 640x480 size, so each luma byte maps straight to
        // one matrix cell.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 640, 480);
        // NV21 holds a full luma plane and then a half-size chroma plane: 640*480*3/2 = 460800
        // bytes, of which the first 307200 are luma.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        // 128 is the neutral chroma value, so the chroma plane left at this value adds no colour.
        java.util.Arrays.fill(nv21, (byte) 128);
        for (int i = 0; i < 640 * 480; i++) {
            // Luma byte i is the cell at x = i % 640 and y = i / 640, for example i = 1281 gives
            // (1, 2); set cells are black (0) and the rest white (255).
            nv21[i] = (byte) (m.get(i % 640, i / 640) ? 0 : 255);
        }
        return nv21;
    }
}
