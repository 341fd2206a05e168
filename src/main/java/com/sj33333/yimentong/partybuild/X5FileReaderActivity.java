/*
 * Shows a PDF named by the "url" intent extra in a TBS reader view that fills the root layout.
 * onCreate binds the views, adds the reader, sets up the toolbar and the web view, puts a thin
 * progress bar on top, and then hands the URL to loadPdf. loadPdf reuses a file with the same name
 * in an external storage folder if one is there. Otherwise getPdf downloads it to a ".tmp" file,
 * moves the progress bar from the download callbacks, and renames the finished file to pdfPath
 * before openPdfReader opens it. pdfPath is the state that loadPdf and the download callback
 * share.
 */
package com.sj33333.yimentong.partybuild;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sj33333.yimentong.partybuild.jsbridge.BridgeWebView;
import com.sj33333.yimentong.partybuild.view.PdfProgressView;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.TbsReaderView;
import com.tencent.smtt.sdk.WebSettings;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

public class X5FileReaderActivity extends AppCompatActivity implements TbsReaderView.ReaderCallback {


    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;

    @BindView(R.id.toolbar_x5_file_reader)
    Toolbar toolbar;
    /**
     * Each instance has its own reader and progress bar, and onDestroy stops its own reader.
     */
    private TbsReaderView readerView;
    public static float progress = 1f;
    public PdfProgressView progressView;

    private Context context = this;
    private Activity activity = this;
    /**
     * Where the PDF ends up. loadPdf sets it before any download starts, and the download callback
     * later renames the temporary file to this path and opens it.
     */
    private String pdfPath;
    private Handler handler = new Handler() {
    };

    @BindView(R.id.webView_PDFJS)
    BridgeWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfread);
        // This must run before any bound field such as rlRoot, toolbar or webView is used, because
        // those fields stay null until it does.
        ButterKnife.bind(this);
        readerView = new TbsReaderView(this, this);
        // The reader is added before progressView, so the progress bar, added later, draws above
        // it in the RelativeLayout.
        rlRoot.addView(readerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Shows the up arrow; tapping it arrives in onOptionsItemSelected as android.R.id.home
            // and closes the screen.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        initWebView();

        progressView = new PdfProgressView(context);
        // Fills the width and is 3 dp tall, converted to pixels by dpToPx.
        progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context, 3)));
        // Starts at 1 of 100 so the bar has a value before the first download callback.
        progressView.setProgress(1);
        rlRoot.addView(progressView);

        // Without a "url" extra, nothing loads and only an error toast appears.
        if (getIntent().getStringExtra("url") != null) {
            loadPdf(getIntent().getStringExtra("url"));

        } else {
            showToast("错误的资源");
        }
    }

    /**
     * Works out the local path for the URL and picks one of two routes: open the cached file
     * directly, or download it first.
     */
    private void loadPdf(String pdfUrl) {
        String pdfDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "AAApdf";
        File pdfDirFile = new File(pdfDir);
        // If the folder is missing and cannot be created, the method stops here with a toast, and
        // pdfPath stays unset.
        if (!pdfDirFile.exists()) {
            if (!pdfDirFile.mkdirs()) {
                showToast("系统无法存储PDF");
                return;
            }
        }
        // The file name comes only from the URL, so two URLs with the same last segment share one
        // cached file.
        final String pdfName = fileNameFrom(pdfUrl);
        pdfPath = pdfDir + File.separator + pdfName;
        File pdfFile = new File(pdfPath);
        // A file already at pdfPath is treated as complete, because downloads only reach this name
        // through the rename after a finished transfer.
        if (!pdfFile.exists()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getPdf(context, pdfName, pdfDir, pdfUrl);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The cached route never downloads, so the progress bar is hidden straight
                    // away.
                    progressView.setVisibility(View.GONE);
                    openPdfReader(pdfPath);
                }
            });
        }
    }

    private void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    //通过URL获取Pdf的文件名
    private static String fileNameFrom(String pdfUrl) {
        String fileName = null;
        try {
            fileName = pdfUrl.substring(pdfUrl.lastIndexOf("/") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // An empty result, for example from a URL ending in "/", or a null one falls back to
            // the current time in milliseconds.
            if (TextUtils.isEmpty(fileName)) {
                fileName = String.valueOf(System.currentTimeMillis());
            }
        }
        return fileName;
    }

    /**
     * An empty URL stops with a toast. The download writes to pdfDir under the given name plus
     * ".tmp", and the callbacks below update the progress bar and finish the file.
     */
    public void getPdf(Context context, String pdfName, String pdfDir, String pdfUrl) {
        if (TextUtils.isEmpty(pdfUrl)) {
            showToast("PDF文件下载链接不存在");
            return;
        }
        final String name;
        if (!TextUtils.isEmpty(pdfName)) {
            name = pdfName;
        } else {
            // An empty pdfName gets a millisecond timestamp as its name, the same fallback that
            // fileNameFrom uses.
            name = String.valueOf(System.currentTimeMillis());
        }

        OkHttpUtils.get()
                .url(pdfUrl)
                .build()
                .execute(new FileCallBack(pdfDir, name + ".tmp") {
                    @Override
                    public void onResponse(File response, int id) {
                        onFileDownloaded(response, id);
                    }

                    @Override
                    public void inProgress(float progressRate, long total, int id) {
                        super.inProgress(progressRate, total, id);
                        // progressRate runs from 0 to 1. At exactly 1 the bar is hidden; otherwise
                        // it shows the rate as a whole percent, so 0.456 becomes 45.
                        if (progressRate == 1f) {
                            progressView.setVisibility(View.GONE);
                        } else {
                            progressView.setProgress((int) (progressRate * 100));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("PDF文件下载失败");
                        e.printStackTrace();
                    }

                    public void onFileDownloaded(File response, int id) {
                        // A file that exists but has zero bytes is treated as a failed download. The
                        // file gets its name only when whole, so a cut-off download is not reused.
                        if (response.exists() && response.length() > 0 && response.renameTo(new File(pdfPath))) {
                            openPdfReader(pdfPath);
                        } else {
                            showToast("PDF文件下载失败");
                        }

                    }
                });
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o2) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        readerView.onStop();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 3 dp at density
     * 2.75 gives 8.25 + 0.5 = 8.75, which becomes 8.
     */
    private int dpToPx(Context context, float dpValues) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) (dpValues * displayMetrics.density + 0.5f);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow reports this id, and it closes the activity.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initWebView() {
        // Any download the page starts is passed to the system as an ACTION_VIEW intent on its
        // URL, so another app handles it instead of this view.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }


        });

        webView.setLayerType(View.LAYER_TYPE_NONE, null);

        //设置渲染优先级
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        WebSettings webSettings = webView.getSettings();
        //设置浏览器的标记
        String userAgent = webSettings.getUserAgentString();
        // Adds an app tag to the default user agent so that pages can tell requests from this app
        // apart.
        userAgent = userAgent + " developer/sjapp platform/yimentong version/1.0.3";
        webSettings.setUserAgentString(userAgent);

        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setUseWideViewPort(true);
        //开启文件访问
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
    }

    private void openPdfReader(String filePath) {
        Log.e("load","start");
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        // The reader gets the PDF path plus a working folder for its own temporary files under
        // external storage.
        bundle.putString("tempPath", Environment.getExternalStorageDirectory() + "/" + "TbsReaderTemp");
        // openFile is called only when preOpen reports that the reader can handle the "pdf" type;
        // otherwise nothing opens and no message is shown.
        boolean result = readerView.preOpen("pdf", false);
        if (result) {
            Log.e("load","start2");
            readerView.openFile(bundle);
        }
    }
}
