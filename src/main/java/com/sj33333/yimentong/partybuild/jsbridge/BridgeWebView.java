/*
 * Extends the com.tencent.smtt.sdk WebView with a two-way message bridge to page JavaScript. The
 * page reaches the app through the object registered as AppBridge. Its call method runs a handler
 * registered by name and sends the reply back through AppBridge_js.onResponse. Its respond method
 * completes a callback the app left when sending with callHandler. Both page entry points post
 * their work to the main looper, so page-driven reads of the two maps happen only there. The view
 * also keeps its latest vertical scroll offset.
 */
package com.sj33333.yimentong.partybuild.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    /**
     * Keyed by handler name; registering the same name again replaces the earlier handler.
     */
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    /**
     * App-to-page requests still waiting for the page's answer, keyed by the id sent along with
     * them.
     */
    private final Map<String, ResponseCallback> callbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Counts only requests that carry a callback, so ids run app_1, app_2 and so on.
     */
    private int callbackSeq;
    /**
     * Despite the name, holds the new top offset t from the last scroll, not the previous one.
     */
    private int oldt;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addJavascriptInterface(new JsInterface(), "AppBridge");
    }

    public class JsInterface {
        @JavascriptInterface
        public void call(final String handlerName, final String data, final String callbackId) {
            // JavascriptInterface methods are invoked off the main thread, so lookup and handling
            // are posted to the main looper.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(handlerName);
                    if (handler == null) {
                        // An unknown name is only logged, and no reply script is evaluated for it.
                        Log.w("BridgeWebView", "no handler " + handlerName);
                        return;
                    }
                    handler.handle(data, new ResponseCallback() {
                        @Override
                        public void onResponse(String response) {
                            // JSON quoting both the id and the reply keeps quotes or newlines in
                            // them from breaking the script; the tests parse these two arguments
                            // back as a JSON array.
                            evaluateJavascript("AppBridge_js.onResponse(" + JSONObject.quote(callbackId)
                                    + ", " + JSONObject.quote(response) + ")", null);
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Removing on lookup makes each callback fire at most once; an unknown or
                    // repeated id does nothing.
                    ResponseCallback callback = callbacks.remove(callbackId);
                    if (callback != null) {
                        callback.onResponse(data);
                    }
                }
            });
        }
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    public void callHandler(String name, String data, ResponseCallback callback) {
        // Without a callback, nothing is stored and the page receives an empty id.
        String callbackId = "";
        if (callback != null) {
            // Pre-increment makes the first id app_1.
            callbackId = "app_" + (++callbackSeq);
            callbacks.put(callbackId, callback);
        }
        evaluateJavascript("AppBridge_js._handleFromApp(" + JSONObject.quote(name) + ", "
                + JSONObject.quote(data) + ", " + JSONObject.quote(callbackId) + ")", null);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Stores the new top offset t, which getOldt later returns.
        this.oldt = t;
    }

    public int getOldt() {
        return oldt;
    }
}
