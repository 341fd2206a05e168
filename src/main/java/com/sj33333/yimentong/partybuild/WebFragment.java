/*
 * Hosts a bridged web view that loads one url, shows a pull-to-refresh spinner while pages load,
 * and answers named calls from page scripts: app init data, login and sign-out, login state,
 * opening new screens or a PDF, image viewing, header buttons, refresh toggling, location and
 * launching another app. newInstance must set url before the fragment is shown; onCreateView binds
 * the views and onActivityCreated then builds the permission helper, settings, handlers and
 * clients in that order. File uploads from the page go from the chrome client through a permission
 * request, the Matisse picker and onActivityResult. On newer platforms the chosen images are then
 * compressed and returned as FileProvider uris. The pending upload callbacks are held in
 * uriArrayCallback or uriCallback and cleared after each delivery.
 */
package com.sj33333.yimentong.partybuild;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.sj33333.yimentong.partybuild.entiy.AppData;
import com.sj33333.yimentong.partybuild.entiy.ImgInfo;
import com.sj33333.yimentong.partybuild.entiy.MessageEvent;
import com.sj33333.yimentong.partybuild.entiy.MyGlideEngine;
import com.sj33333.yimentong.partybuild.entiy.TitleInfo;
import com.sj33333.yimentong.partybuild.entiy.WebData;
import com.sj33333.yimentong.partybuild.jsbridge.BridgeHandler;
import com.sj33333.yimentong.partybuild.jsbridge.BridgeWebView;
import com.sj33333.yimentong.partybuild.jsbridge.BridgeWebViewClient;
import com.sj33333.yimentong.partybuild.jsbridge.ResponseCallback;
import com.sj33333.yimentong.partybuild.utils.AppUtils;
import com.sj33333.yimentong.partybuild.utils.FileViewLauncher;
import com.sj33333.yimentong.partybuild.view.VerticalSwipeRefreshLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;

public class WebFragment extends Fragment {

    /**
     * Assigned by WebFragment_ViewBinding during onCreateView, so it is null before that.
     */
    @BindView(R.id.bw_web)
    BridgeWebView bw_web;
    @BindView(R.id.srl_web)
    VerticalSwipeRefreshLayout srl_web;

    /**
     * Assigned only in newInstance and loaded once, in the Runnable posted by initAll.
     */
    private String url;

    private View rootView;

    /**
     * Kept so onDestroy can dismiss the missing-app dialog if it is still showing.
     */
    private AlertDialog alertDialog;

    /**
     * Created in initAll; openPdf and chooseFile both need it, so they only work after
     * onActivityCreated.
     */
    private RxPermissions permissionHelper;
    /**
     * Time in milliseconds of the last loginHandler call that opened the login screen; calls
     * within 1000 ms of it are dropped.
     */
    private long lastLoginClickTime = 0;

    public static WebFragment newInstance(String url) {
        WebFragment webFragment = new WebFragment();
        webFragment.url = url;
        return webFragment;
    }


    /**
     * Steps back through the web view's history and finishes the host activity only when there is
     * no page left to go back to.
     */
    public void goBackOrExit() {
        if (bw_web.canGoBack()) {
            bw_web.goBack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_web, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because RxPermissions and getContext need the
        // attached activity.
        initAll();
    }

    private void initAll() {
        permissionHelper = new RxPermissions(getActivity());
        initWebSettings();
        registerJsHandlers();
        setWebClients();


        srl_web.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                bw_web.reload();
            }
        });

        // Posting defers the first load until the refresh layout has been attached, so the spinner
        // set here actually shows. onPageFinished, either onReceivedError or progress reaching 100
        // turns it off.
        srl_web.post(new Runnable() {
            @Override
            public void run() {
                srl_web.setRefreshing(true);
                bw_web.loadUrl(url);
            }
        });

        //针对webview页面上部有内容的下拉刷新处理
        srl_web.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                // While getOldt() is above 0, the layout reports that the child can still scroll
                // up and does not start a refresh, so a downward drag only scrolls the page.
                return bw_web.getOldt() > 0;
            }
        });
    }

    private void initWebSettings() {
        bw_web.setLayerType(View.LAYER_TYPE_NONE, null);
        bw_web.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        WebSettings webSettings = bw_web.getSettings();

        //增加h5缓存功能
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);


        //自定义UserAgent
        String ua = webSettings.getUserAgentString();
        // The extra tokens go after the stock user agent, so its original fields are kept
        // unchanged at the front.
        ua = ua + " developer/sjapp platform/yimentong versionCode/" + AppUtils.getVersionCode(getContext())
                + " versionName/" + AppUtils.getVersionName(getContext());
        webSettings.setUserAgentString(ua);
        // This setter exists only from API 17, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);

        BridgeWebView.setWebContentsDebuggingEnabled(true);
    }

    /**
     * Each name registered here is what page scripts call through the bridge; a handler answers by
     * passing a JSON string to the callback, and some handlers never answer.
     */
    private void registerJsHandlers() {
        bw_web.registerHandler("initHandler", new BridgeHandler() {

            @Override
            public void handle(String data, ResponseCallback callback) {
                Log.e("init", "on ");
                // Serializes an AppData whose webData is "client" with Gson, then reparses it as a
                // JSONObject before replying; if that parse throws, no reply is sent.
                AppData appData = new AppData();
                appData.setWebData("client");
                String initStr = new Gson().toJson(appData);
                try {
                    callback.onResponse(new JSONObject(initStr).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        bw_web.registerHandler("loginHandler", new BridgeHandler() {

            @Override
            public void handle(String data, ResponseCallback callback) {
                Log.e("handler", "loginHandler");
                // Example: calls at 5000 and 5600 ms; the second is dropped because 600 is not
                // above 1000, and a call at 6100 opens the screen again.
                long now = System.currentTimeMillis();
                if (now - lastLoginClickTime > 1000) {
                    // Clears the stored user before opening the login screen with type 1; the page
                    // gets no reply.
                    AppUtils.saveUser(getContext(), null);
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("type", 1);
                    getActivity().startActivity(intent);
                    lastLoginClickTime = now;
                }
            }
        });

        bw_web.registerHandler("checkLoginHandler", new BridgeHandler() {

            @Override
            public void handle(String data, ResponseCallback callback) {
                // With a current user, replies with state_code "200" and userInfo taken from
                // AppUtils.currentUser. A JSONException leaves whatever fields were already put,
                // and that partial object is still sent. Without a user, it replies with
                // noLocationJson.
                if (AppUtils.getCurrentUser(getContext()) != null) {
                    JSONObject currentUserJson = new JSONObject();
                    try {
                        currentUserJson.put("state_code", "200");
                        JSONObject userInfo = new JSONObject(new Gson().toJson(AppUtils.currentUser));
                        currentUserJson.put("userInfo", userInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    callback.onResponse(currentUserJson.toString());
                } else {
                    callback.onResponse(AppUtils.noLocationJson);
                }
            }
        });

        bw_web.registerHandler("signOutHandler", new BridgeHandler() {

            @Override
            public void handle(String data, ResponseCallback callback) {
                Log.e("handler", "signOutHandler");
                // The reply is sent before the user is cleared and the activities close. The cast
                // below requires the host to be a BaseActivity.
                callback.onResponse(AppUtils.successJson);
                AppUtils.saveUser(getContext(), null);
                Intent intent = new Intent(getContext(), LoginActivity.class);
                startActivity(intent);
                ((BaseActivity) getActivity()).finishAll();
            }
        });

        bw_web.registerHandler("openNewWindowHandler", new BridgeHandler() {

            @Override
            public void handle(String data, ResponseCallback callback) {
                Log.e("data", data);
                // "webview" with type "4" passes the raw data to openPdf, which reads its own url
                // and title. Any other type opens WebActivity with title and url. "auth" opens
                // CertificateActivity with type 1, and other modules are ignored.
                WebData webData = new Gson().fromJson(data, WebData.class);
                if (webData != null) {
                    String newUrl;
                    switch (webData.getModule()) {

                        case "webview": {
                            if (webData.getType().equals("4")) {
                                openPdf(data);
                            } else {
                                newUrl = webData.getUrl();
                                Intent intent = new Intent(getContext(), WebActivity.class);
                                intent.putExtra("title", webData.getTitle());
                                intent.putExtra("url", newUrl);
                                getActivity().startActivity(intent);
                            }
                            break;
                        }

                        case "auth": {
                            Intent intent = new Intent(getContext(), CertificateActivity.class);
                            intent.putExtra("type", 1);
                            getActivity().startActivity(intent);
                            break;
                        }
                    }

                }
            }
        });

        bw_web.registerHandler("showImagesHandler", new BridgeHandler() {

            @Override
            public void handle(String data, ResponseCallback callback) {
                Log.e("showImg", data);
                // Collects each photo's image string in order and passes the list with the
                // starting position to PictureShowActivity.
                ImgInfo imgInfo = new Gson().fromJson(data, ImgInfo.class);
                if (imgInfo != null) {
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < imgInfo.getPhotos().size(); i++) {
                        list.add(imgInfo.getPhotos().get(i).getImage());
                    }
                    Intent intent = new Intent(getContext(), PictureShowActivity.class);
                    intent.putStringArrayListExtra("list", list);
                    intent.putExtra("position", imgInfo.getPosition());
                    startActivity(intent);
                }
            }
        });


        bw_web.registerHandler("exitHandler", new BridgeHandler() {

            @Override
            public void handle(String data, ResponseCallback callback) {
                // Finishes the host without replying to the page.
                getActivity().finish();
            }
        });

        bw_web.registerHandler("navCtlHandler", new BridgeHandler() {

            @Override
            public void handle(String data, ResponseCallback callback) {
                Log.e("data", data);
                // Non-empty data always gets successJson, even when no header button is set. A
                // button is applied only if the host is a WebActivity and TitleInfo has a non-null
                // button; empty data gets noLocationJson.
                if (!TextUtils.isEmpty(data)) {
                    TitleInfo titleInfo = new Gson().fromJson(data, TitleInfo.class);
                    if (getActivity() instanceof WebActivity) {
                        if (titleInfo.getButton() != null) {
                            ((WebActivity) getActivity()).setHeaderRight(titleInfo.getButton());
                        }
                    }

                    callback.onResponse(AppUtils.successJson);
                } else {
                    callback.onResponse(AppUtils.noLocationJson);
                }
            }
        });

        bw_web.registerHandler("downloadStudyAppHandler", new BridgeHandler() {

            @Override
            public void handle(String data, ResponseCallback callback) {
                // Success is sent before the install check, so the page hears success whether the
                // app is launched or the download dialog is shown.
                callback.onResponse(AppUtils.successJson);
                if (AppUtils.isAppInstalled(getContext(), AppUtils.xuexiPackage)) {
                    AppUtils.launchApp(getContext(), AppUtils.xuexiPackage);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage("缺少学习强国应用，请下载安装再尝试打开")
                            .setPositiveButton("去下载", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if ("huawei".equals("all")) {
                                        Uri uri = Uri.parse("https://h5.xuexi.cn/page/download.html");
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        getActivity().startActivity(intent);
                                    } else {
                                        Uri uri = Uri.parse("market://details?id=cn.xuexi.android");
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        intent.setPackage("com.huawei.appmarket");
                                        startActivity(intent);
                                    }
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    // Stored in the field so onDestroy can dismiss it with the fragment.
                    alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        });

        bw_web.registerHandler("dropdownRefreshHandler", new BridgeHandler() {

            @Override
            public void handle(String data, ResponseCallback callback) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Only the value "disabled" turns pull-to-refresh off; any other value turns
                    // it on. A missing "status" key or invalid JSON throws, which is caught, and
                    // no reply is sent.
                    if (jsonObject.get("status").toString().equals("disabled")) {
                        srl_web.setEnabled(false);
                    } else {
                        srl_web.setEnabled(true);
                    }
                    callback.onResponse(AppUtils.successJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        bw_web.registerHandler("getLocationHandler", new BridgeHandler() {

            @Override
            public void handle(String data, ResponseCallback callback) {
                callback.onResponse(AppUtils.getLocationJson(getContext()));
            }
        });
    }

    /**
     * The permission result arrives asynchronously. On grant the raw bridge data is parsed again
     * and its url and title go to FileViewLauncher. A JSONException thrown inside accept goes to
     * RxJava's error path, because this subscription has no error consumer.
     */
    private void openPdf(final String data) {
        permissionHelper
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            JSONObject jsonObject = new JSONObject(data);
                            FileViewLauncher.openFileReader(getContext(), jsonObject.get("url").toString(), jsonObject.get("title").toString());
                        } else {
                            Toast.makeText(getContext(), "查看PDF需要相关权限", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void setWebClients() {
        bw_web.setWebViewClient(new BridgeWebViewClient(bw_web) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                srl_web.setRefreshing(false);
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).check();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Both error overloads stop the spinner, covering the older callback signature and
                // the request-based one.
                super.onReceivedError(view, errorCode, description, failingUrl);
                srl_web.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                srl_web.setRefreshing(false);
            }
        });

        bw_web.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                if (newProgress == 100) {
                    srl_web.setRefreshing(false);
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // An earlier pending callback is answered with null before it is replaced, so a
                // page that asked twice is not left waiting on the first request.
                if (uriCallback != null) {
                    uriCallback.onReceiveValue(null);
                    uriCallback = null;
                }
                uriCallback = uploadMsg;

                chooseFile();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (uriArrayCallback != null) {
                    uriArrayCallback.onReceiveValue(null);
                    uriArrayCallback = null;
                }
                // Returning true tells the web view that the app will call filePathCallback
                // itself.
                uriArrayCallback = filePathCallback;

                chooseFile();
                return true;
            }


            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                showCustomView(view, customViewCallback);
                super.onShowCustomView(view, customViewCallback);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                hideCustomView();
            }
        });
    }

    /**
     * The three permissions are requested together, and RxPermissions emits a single true only if
     * all of them are granted. Matisse then allows one image, with camera capture through the
     * ".pictureProvider" authority. Its result comes back to onActivityResult; requestCode 20001
     * is not checked there.
     */
    private void chooseFile() {
        permissionHelper
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            Matisse.from(WebFragment.this)
                                    .choose(MimeType.ofImage())
                                    .capture(true)
                                    .captureStrategy(new CaptureStrategy(true, getContext().getPackageName() + ".pictureProvider"))
                                    .countable(true)
                                    .theme(R.style.custom_style)
                                    .maxSelectable(1)
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                    .thumbnailScale(0.85f)
                                    .imageEngine(new MyGlideEngine())
                                    .forResult(20001);
                        } else {
                            Toast.makeText(getContext(), "请给予相关权限", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Set by onShowFileChooser and set back to null after each delivery, by onActivityResult or by
     * handleSelectedUris.
     */
    public ValueCallback<Uri[]> uriArrayCallback;
    /**
     * Used by the single-uri openFileChooser path, which onActivityResult serves below Lollipop.
     */
    private ValueCallback<Uri> uriCallback;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // API 21 and up answers the array callback, and older versions answer the single-uri one.
        // A result without data or not RESULT_OK delivers null, which ends the page's pending
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (uriArrayCallback == null) {
                return;
            }

            List<Uri> uris = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                uris = Matisse.obtainResult(data);
            }
            if (uris != null) {
                // The callback is cleared later, inside handleSelectedUris, once compression has
                // finished or failed.
                handleSelectedUris(uris);
            } else {
                uriArrayCallback.onReceiveValue(null);
                uriArrayCallback = null;
            }

        } else {
            if (uriCallback == null) {
                return;
            }
            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                List<Uri> picked = Matisse.obtainResult(data);
                // An empty pick delivers null; otherwise only the first uri is sent, matching
                // maxSelectable(1).
                result = picked.isEmpty() ? null : picked.get(0);
            }
            uriCallback.onReceiveValue(result);
            uriCallback = null;
        }
    }

    /**
     * A uri without a scheme or with the file scheme yields its path. A content uri yields the
     * DATA column of the first row from the resolver. Any other scheme, a null cursor, no rows or
     * a missing column gives "".
     */
    private String getFilePath(Uri contentUri) {
        if (contentUri == null) {
            return "";
        }
        String path = "";
        String scheme = contentUri.getScheme();
        if (scheme == null) {
            path = contentUri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = contentUri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = getActivity().getContentResolver().query(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor == null) return path;
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (columnIndex > -1) {
                    path = cursor.getString(columnIndex);
                }
            }
            cursor.close();
        }
        return path;
    }

    //压缩选中的图片后回传给H5，压缩失败时回传原图
    private void handleSelectedUris(final List<Uri> selectedUris) {
        // mkdir creates only this one folder directly under the external storage root; Luban
        // writes the compressed files into it.
        final File targetDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "partybuild" + File.separator);
        if (!targetDir.exists()) {
            targetDir.mkdir();
        }
        // Both path mapping and Luban compression run on the io scheduler, because subscribeOn
        // applies to the whole upstream chain. observeOn then moves the FileProvider mapping and
        // the callback delivery to the main thread.
        Flowable.just(selectedUris)
                .map(new Function<List<Uri>, List<String>>() {
                    @Override
                    public List<String> apply(List<Uri> uris) throws Exception {
                        List<String> results = new ArrayList<>();
                        for (Uri uri : uris) {
                            // When no path is found, the last segment of the uri string is placed
                            // under the storage root. For example, a uri ending in "/123" becomes
                            // "<root>/123".
                            if (!TextUtils.isEmpty(getFilePath(uri))) {
                                results.add(getFilePath(uri));
                            } else {
                                String[] segments = uri.toString().split("/");
                                results.add(Environment.getExternalStorageDirectory().
                                        getAbsolutePath() + "/" + segments[segments.length - 1]);
                            }
                        }
                        return results;
                    }
                }).map(new Function<List<String>, List<File>>() {
            @Override
            public List<File> apply(List<String> paths) throws Exception {
                // get() compresses synchronously, so any failure here ends the chain in the error
                // consumer.
                return Luban.with(getContext())
                        .load(paths)
                        .setTargetDir(targetDir.getAbsolutePath())
                        .get();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new Function<List<File>, List<Uri>>() {
            @Override
            public List<Uri> apply(List<File> files) throws Exception {
                List<Uri> uris = new ArrayList<>();
                for (File file : files) {
                    // The ".uriProvider" authority turns each compressed file into a content uri.
                    // getUriForFile throws for a file outside the provider's configured paths,
                    // which also reaches the error consumer.
                    Uri u = FileProvider.
                            getUriForFile(getContext(), getContext().getPackageName() + ".uriProvider", file);
                    uris.add(u);

                }
                return uris;
            }
        }).subscribe(new Consumer<List<Uri>>() {
            @Override
            public void accept(List<Uri> uris) throws Exception {
                // Clearing the field afterwards lets the next chooser request start fresh instead
                // of answering this one again.
                uriArrayCallback.onReceiveValue(uris.toArray(new Uri[uris.size()]));
                uriArrayCallback = null;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any error in the chain lands here, including path lookup or provider mapping,
                // not only compression; the picker's uris are returned unchanged.
                uriArrayCallback.onReceiveValue(selectedUris.toArray(new Uri[selectedUris.size()]));
                uriArrayCallback = null;
            }
        });

    }


    private void showCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
    }

    private void hideCustomView() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the default bus keeps no reference to
        // the fragment after destruction.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only the sign "reload" acts; other events are ignored. MAIN thread mode is needed
        // because this touches the views.
        if (event.getSign().equals("reload")) {
            srl_web.setRefreshing(true);
            bw_web.reload();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering before destroy means no reload event can reach the destroyed web view.
        EventBus.getDefault().unregister(this);
        bw_web.destroy();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
