/*
 * Injects the bridge script AppBridge.js from the app's assets into each page when it finishes
 * loading. The script is read once and cached in a static field shared by every instance. It is
 * evaluated on the BridgeWebView given to the constructor, not on the view passed to the callback.
 */
package com.sj33333.yimentong.partybuild.jsbridge;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BridgeWebViewClient extends WebViewClient {
    /**
     * Null until a read succeeds; a failed read leaves it null, so the next finished page tries
     * again.
     */
    private static String bridgeJs;
    private BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (bridgeJs == null) {
            try {
                InputStream in = webView.getContext().getAssets().open("AppBridge.js");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                // Copies in 4096-byte chunks until read reports no more data.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
                bridgeJs = out.toString("UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // After a failed read no script runs, but the page still finishes normally.
        if (bridgeJs != null) {
            webView.evaluateJavascript(bridgeJs, null);
        }
        super.onPageFinished(view, url);
    }
}
