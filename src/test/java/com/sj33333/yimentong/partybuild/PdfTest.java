/*
 * Opens X5FileReaderActivity with a title and an optional url extra and checks how it saves PDFs
 * under AAApdf in external storage. The first test serves a truncated reply from a one-shot local
 * socket and expects a failure toast with no file left, then downloads the real sample and
 * compares its bytes with the backend's data file. It then opens the same URL again and uses the
 * file's modification time to show that the saved copy is reused, not written again. The second
 * test covers a missing url and a URL the backend has no file for.
 */
package com.sj33333.yimentong.partybuild;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.sj33333.yimentong.partybuild.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The PDF download and reader. */
@RunWith(RobolectricTestRunner.class)
public class PdfTest {

    /**
     * A file that the shared backend serves from stubs/backend-data/files.
     */
    private static final String SAMPLE = AppUtils.baseUrl + "/files/sample.pdf";

    /**
     * The url extra is left out when url is null, so the activity's missing-resource branch can be
     * reached.
     */
    private static X5FileReaderActivity start(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X5FileReaderActivity.class)
                .putExtra("title", "文件");
        if (url != null) intent.putExtra("url", url);
        return Robolectric.buildActivity(X5FileReaderActivity.class, intent).setup().get();
    }

    @Test
    public void downloadsOnceThenReuses() throws Exception {
        // Started only so baseUrl answers; the server is shared by every test.
        TestSupport.backend();
        File pdf = new File(Environment.getExternalStorageDirectory(), "AAApdf/sample.pdf");
        assertFalse(pdf.exists());
        // A download cut off mid-body leaves nothing under the file's name for a later open to reuse.
        try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = cut.accept()) {
                    s.getInputStream().read(new byte[8192]);
                    // The header promises 100000 bytes but only 8 follow before the socket closes,
                    // so the body ends early.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n%PDF-1.4".getBytes());
                } catch (IOException ignored) {
                }
            }).start();
            start("http://127.0.0.1:" + cut.getLocalPort() + "/files/sample.pdf");
            LoginTest.waitToast("PDF文件下载失败");
        }
        assertFalse(pdf.exists());
        final X5FileReaderActivity first = start(SAMPLE);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return first.progressView.getVisibility() == View.GONE;
            }
        });
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend-data/files/sample.pdf").toPath()),
                Files.readAllBytes(pdf.toPath()));
        // A marked time that only a rewrite of the file would change.
        pdf.setLastModified(1000);
        // The file already exists, so the second reader shows no progress bar.
        assertEquals(View.GONE, start(SAMPLE).progressView.getVisibility());
        // Gives any background work of the second open time to run before the modification time is
        // compared.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1000, pdf.lastModified());
    }

    @Test
    public void missingUrlOrFailedDownloadToasts() throws Exception {
        TestSupport.backend();
        // With no url extra the error toast shows at once, without any network call.
        start(null);
        assertEquals("错误的资源", ShadowToast.getTextOfLatestToast());
        start(AppUtils.baseUrl + "/files/missing.pdf");
        LoginTest.waitToast("PDF文件下载失败");
    }
}
