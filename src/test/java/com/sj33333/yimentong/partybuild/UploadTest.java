/*
 * Drives the page's upload path under Robolectric: choose opens the chooser through the WebView's
 * chrome client, answers the ACTION_GET_CONTENT picker it starts, and waits for the ValueCallback.
 * Three picks run in order on one activity: a real PNG, an undecodable text file and a cancel,
 * which should give a content URI, the text file's own URI and null.
 */
package com.sj33333.yimentong.partybuild;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's file chooser picks an image, compresses it and hands content URIs back. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * got[0] holds the Uri array from the latest chooser callback, null after a cancel; done[0]
     * marks that the callback ran.
     */
    private final Uri[][] got = new Uri[1][];
    private final boolean[] done = new boolean[1];

    @Test
    public void chooserCompressesPickedImageOrFallsBack() throws Exception {
        MainActivity main = TestSupport.startMain("13900001201");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        WebFragment fragment = TestSupport.showWeb(main);
        WebView web = (WebView) fragment.bw_web.getView();

        File png = File.createTempFile("pic", ".png");
        // The source path is relative, so it resolves against the working directory, and the test
        // must run where stubs/backend-data is reachable.
        Files.copy(Paths.get("stubs/backend-data/files/picture.png"), png.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        choose(main, web, Activity.RESULT_OK, Uri.fromFile(png));
        assertEquals(1, got[0].length);
        assertEquals("content", got[0][0].getScheme());
        assertEquals("com.sj33333.yimentong.partybuild.uriProvider", got[0][0].getAuthority());
        // The content URI's last segment names the produced file in external storage's partybuild
        // folder, and a positive length shows bytes were written.
        File out = new File(Environment.getExternalStorageDirectory(), "partybuild/" + got[0][0].getLastPathSegment());
        assertTrue(out.length() > 0);

        // With invalid image data disallowed, Robolectric cannot decode the text bytes, so the
        // chooser must hand back the picked file URI itself.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File text = File.createTempFile("note", ".txt");
        Files.write(text.toPath(), "not an image".getBytes());
        choose(main, web, Activity.RESULT_OK, Uri.fromFile(text));
        assertEquals(Uri.fromFile(text), got[0][0]);

        choose(main, web, Activity.RESULT_CANCELED, null);
        assertNull(got[0]);
    }

    /** Opens the page's file chooser and answers the picker with the given result. */
    private void choose(MainActivity main, WebView web, int resultCode, Uri uri) throws Exception {
        // Reset before each pick so waitFor cannot pass on the previous callback.
        done[0] = false;
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                got[0] = value;
                done[0] = true;
            }
        }, null);
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // A fragment's request code carries the fragment index in the upper 16 bits, so masking
        // recovers it either way: index 0 gives 0x10000 + 20001 = 85537, and 85537 & 0xffff =
        // 20001.
        assertEquals(20001, picker.requestCode & 0xffff);
        shadowOf(main).receiveResult(picker.intent, resultCode, uri == null ? null : new Intent().setData(uri));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
    }
}
