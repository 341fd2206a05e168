/*
 * Runs the app's main screen: a web fragment added the first time the window gains focus, a
 * notice-box entry with an unread dot, and a scan entry. check() starts three independent
 * asynchronous steps in a row: location permission and tracking, push enabling and device binding,
 * and an update query. Device binding happens only after the push agent reports that enabling
 * succeeded and the phone-state permission is granted. The unread dot is driven by a static flag
 * that onClick sets and onStart reads. Every permission request goes through the single
 * RxPermissions instance created in onCreate.
 */
package com.sj33333.yimentong.partybuild;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.sj33333.yimentong.partybuild.location.LocationHelper;
import com.sj33333.yimentong.partybuild.utils.AppUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.message.IUmengCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.functions.Consumer;

import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @name MainActivity
 * @packname com.sj33333.yimentong.partybuild
 */
public class MainActivity extends BaseActivity {

    /**
     * Bound by MainActivity_ViewBinding; its visibility is recomputed in every onStart from
     * noticeRead.
     */
    @BindView(R.id.iv_isread)
    ImageView iv_isread;
    /**
     * Created in onCreate, so check(), bindPushDevice and startScan must not run before onCreate.
     */
    private RxPermissions rxPermissions;

    /**
     * Static, so it outlives this activity instance for the whole process; 0 (the default) shows
     * the dot, and onClick sets it to 1 when the notice box opens. Nothing in this class sets it
     * back to 0.
     */
    private static int noticeRead;
    /**
     * Focus is gained again after dialogs and on return from other activities; this flag makes
     * sure only the first gain adds the web fragment, instead of stacking another one into the
     * same container.
     */
    private boolean webLoadPending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, because binding looks the views up in the layout just set.
        ButterKnife.bind(this);
        rxPermissions = new RxPermissions(this);
    }

    /**
     * None of the three steps waits for another, so a location permission prompt, the push consent
     * dialog and the update dialog can all appear at once.
     */
    public void check() {
        requestLocationPermission();
        setupPushNotification();
        checkUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The flag is cleared right after adding, so later focus changes fall through.
        if (hasFocus && webLoadPending) {
            showWebFragment();
            webLoadPending = false;
        }
    }

    @SuppressLint("CheckResult")
    private void requestLocationPermission() {
        // With fine location already granted, tracking starts at once; otherwise fine and coarse
        // are requested together, and RxPermissions emits a single true only when both are
        // granted.
        if (rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationHelper.startLocation(this);
        } else {
            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) throws Exception {
                    if (granted) {
                        LocationHelper.startLocation(MainActivity.this);
                    } else {
                        // Location tracking is not started on denial; the next check() asks again.
                        Toast.makeText(context, "请授权相关权限，否则功能会受影响！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void setupPushNotification() {
        // The "config" preference under AppUtils.noteKey records consent to push; its default of
        // false means the consent dialog appears on first run.
        final SharedPreferences prefs = context.getSharedPreferences("config", MODE_PRIVATE);
        boolean enable = prefs.getBoolean(AppUtils.noteKey, false);
        // Consent given earlier, so push is enabled silently and the device is bound on success.
        if (enable) {
            App.mPushAgent.enable(new IUmengCallback() {
                @Override
                public void onSuccess() {
                    bindPushDevice();
                }

                @Override
                public void onFailure(String s, String s1) {
                    Log.w("基础绑定", "失败");
                }
            });
        } else {
            // Declining stores nothing, so the flag stays false and this dialog shows again on
            // each later check().
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("是否允许移动党建云自动接收信息")
                    .setPositiveButton("是", new
                            DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // Consent is saved before the enable call returns, so later runs skip
                            // the dialog even if this enable fails.
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean(AppUtils.noteKey, true);
                            editor.apply();

                            App.mPushAgent.enable(new IUmengCallback() {
                                @Override
                                public void onSuccess() {
                                    bindPushDevice();
                                }

                                @Override
                                public void onFailure(String s, String s1) {
                                    Log.w("基础绑定", "失败");
                                }
                            });
                        }
                    }).setNegativeButton("否", new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Declining also turns the push agent off, not just skipping the enable.
                    App.mPushAgent.disable(new IUmengCallback() {
                                               @Override
                                               public void onSuccess() {
                                                   Log.i("disable 推送", "成功");
                                               }

                                               @Override
                                               public void onFailure(String s, String s1) {
                                               }
                                           }
                    );
                }
            })
                    .show();
        }
    }

    private void checkUpdate() {
        // Sends the app key and the installed versionCode as query parameters; the server decides
        // from them whether an update exists.
        OkHttpUtils
                .get()
                .url(AppUtils.analysisApiUrl + "/Public/checkUpdate")
                .addParams("appkey", getString(R.string.app_key))
                .addParams("versionCode", "" + com.blankj.utilcode.util.AppUtils.getAppVersionCode())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // String.valueOf keeps the log call working when the exception has no
                        // message (it logs "null").
                        Log.e("error", String.valueOf(e.getMessage()));
                        Toast.makeText(MainActivity.this, "获取更新失败", Toast.LENGTH_SHORT).show();
                    }

                    public void handleResponse(String response, int id) {
                        handleUpdateResponse(response);
                    }
                });
    }

    /**
     * Expects JSON with "status" and "info"; status "1" also needs "downurls". For example
     * {"status":"1","info":"...","downurls":"..."} shows the upgrade dialog with info as its text,
     * while any other status shows info as a toast. getString coerces, so a numeric 1 matches too.
     * A missing key or a body that is not JSON raises JSONException and shows the failure toast.
     */
    private void handleUpdateResponse(String response) {
        try {
            JSONObject responseJson = new JSONObject(response);

            String status = responseJson.getString("status");
            final String info = responseJson.getString("info");

            if (status.equals("1")) {
                final String downloadUrl = responseJson.getString("downurls");
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("更新提示");
                dialog.setMessage(info);
                dialog.setPositiveButton("升级", new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The URL is handed to whatever app handles ACTION_VIEW for it.
                                // This dialog is not dismissed here; that is left to the platform.
                                Uri uri = Uri.parse(downloadUrl);

                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                        });

                dialog.setNegativeButton("取消", new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
            } else {
                Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
            }


        } catch (JSONException e) {
            Toast.makeText(this, "获取更新失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Requests READ_PHONE_STATE, then, if App.token is non-empty, posts the device id, push token,
     * app key, screen size, app version and OS details to pushLogin. An empty token skips the post
     * without any message.
     */
    private void bindPushDevice() {
        //请求读取手机状态的权限
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            if (!TextUtils.isEmpty(App.token)) {
                                Log.e("device_id", AppUtils.getOpenUdid(getApplicationContext()));
                                OkHttpUtils.post().url(AppUtils.analysisUrl + "/Api/Public/pushLogin")
                                        .addParams("device_id", AppUtils.getOpenUdid(getApplicationContext()))
                                        .addParams("devicetoken", App.token)
                                        .addParams("appkey", getResources().getString(R.string.app_key))
                                        .addParams("device_name", com.blankj.utilcode.util.DeviceUtils.getModel())
                                        .addParams("device_model", com.blankj.utilcode.util.DeviceUtils.getManufacturer())
                                        .addParams("screen_height", String.valueOf(ScreenUtils.getScreenHeight()))
                                        .addParams("screen_width", String.valueOf(ScreenUtils.getScreenWidth()))
                                        .addParams("app_version", com.blankj.utilcode.util.AppUtils.getAppInfo().getVersionName())
                                        .addParams("app_vercode", String.valueOf(com.blankj.utilcode.util.AppUtils.getAppInfo().getVersionCode()))
                                        .addParams("os_version", com.blankj.utilcode.util.DeviceUtils.getSDKVersionName())
                                        .addParams("language", Locale.getDefault().getDisplayLanguage())
                                        .build().execute(new StringCallback() {
                                    @Override
                                    public void onResponse(String response, int id) {
                                        handleResponse(response, id);
                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Toast.makeText(getApplicationContext(), "推送绑定失败", Toast.LENGTH_SHORT).show();
                                    }

                                    // The response body is not examined, so any successful HTTP
                                    // reply is logged as a successful binding.
                                    public void handleResponse(String response, int id) {
                                        Log.e("response", "推送绑定成功");
                                    }
                                });
                            }
                        } else {
                            Toast.makeText(MainActivity.this, "请给与手机权限", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    //如果从未打开过消息信箱则显示小红点 否则不显示
    @Override
    protected void onStart() {
        // Runs again each time the user returns from NoticeActivity, so the dot disappears after
        // the first visit to the notice box.
        super.onStart();
        if (noticeRead == 1) {
            iv_isread.setVisibility(View.INVISIBLE);
        } else {
            iv_isread.setVisibility(View.VISIBLE);
        }
    }

    private void showWebFragment() {
        // add() rather than replace(): calling it twice would stack two fragments in fl_web, which
        // webLoadPending prevents.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_web, WebFragment.newInstance(AppUtils.appUrl)).commit();
    }

    @OnClick({R.id.fl_notice, R.id.ll_scan})
    public void onClick(View v) {
        switch (v.getId()) {
            //跳转至消息信箱
            case R.id.fl_notice:
                // Set before starting NoticeActivity, so the onStart that runs on return already
                // sees 1.
                noticeRead = 1;
                startActivity(new Intent(MainActivity.this, NoticeActivity.class));
                break;
            //跳转至扫码
            case R.id.ll_scan:
                startScan();
                break;
            default:
                break;
        }
    }


    /**
     * 开启扫码
     */
    private void startScan() {
        //请求相机和存储权限
        rxPermissions.request(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        // On denial nothing happens and no message is shown; the user can tap scan
                        // again to be asked again.
                        if (granted) {
                            Intent intent = new Intent(MainActivity.this, ScanActivity.class);
                            startActivity(intent);
                        }
                    }
                });
    }

}
