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
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: the PDF download and reader. */
@RunWith(RobolectricTestRunner.class)
public class PdfTest {

    private static void start(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X5FileReaderActivity.class)
                .putExtra("title", "文件");
        if (url != null) intent.putExtra("url", AppUtils.baseUrl + url);
        Robolectric.buildActivity(X5FileReaderActivity.class, intent).setup();
    }

    @Test
    public void downloadsOnceThenReuses() throws Exception {
        TestSupport.backend();
        File pdf = new File(Environment.getExternalStorageDirectory(), "AAApdf/sample.pdf");
        assertFalse(pdf.exists());
        start("/files/sample.pdf");
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return X5FileReaderActivity.progressView.getVisibility() == View.GONE;
            }
        });
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend-data/files/sample.pdf").toPath()),
                Files.readAllBytes(pdf.toPath()));
        pdf.setLastModified(1000);
        start("/files/sample.pdf");
        assertEquals(View.GONE, X5FileReaderActivity.progressView.getVisibility());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1000, pdf.lastModified());
    }

    @Test
    public void missingUrlOrFailedDownloadToasts() throws Exception {
        TestSupport.backend();
        start(null);
        assertEquals("错误的资源", ShadowToast.getTextOfLatestToast());
        start("/files/missing.pdf");
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "PDF文件下载失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
