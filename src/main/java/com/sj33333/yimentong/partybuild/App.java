/*
 * Sets up the Umeng push SDK when the process starts and keeps process-wide state in static
 * fields. onCreate initialises the SDK from string resources, registers the device and stores the
 * returned token. It installs a click handler that opens WebActivity for notifications whose
 * custom payload asks for it, and caps the number of shown notifications. It also registers
 * lifecycle callbacks that keep the activities list in step with every activity created and
 * destroyed, which BaseActivity.finishAll walks.
 */
package com.sj33333.yimentong.partybuild;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sj33333.yimentong.partybuild.utils.AppUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.Map;

public class App extends Application {

    /**
     * Set in onCreate; null before the application object is created.
     */
    public static PushAgent mPushAgent;

    /**
     * Empty until registration succeeds; only the success callback overwrites it, so code that
     * reads it earlier sees the empty value.
     */
    public static String token = "";

    /**
     * Every activity created and not yet destroyed, in creation order; only the lifecycle
     * callbacks below add and remove entries.
     */
    public static ArrayList<Activity> activities = new ArrayList<Activity>();


    @Override
    public void onCreate() {
        super.onCreate();


        UMConfigure.init(this, getResources().getString(R.string.AppKey), "Umeng", UMConfigure.DEVICE_TYPE_PHONE, getResources().getString(R.string.Umeng_Message_Secret));
        mPushAgent = PushAgent.getInstance(this);

        // Registration finishes asynchronously; only onSuccess updates token, and a failure is
        // only logged.
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                Log.i("app", "注册成功：deviceToken：-------->  " + deviceToken);
                token = deviceToken;
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e("app", "注册失败：-------->  " + "s:" + s + ",s1:" + s1);
            }
        });
        UmengNotificationClickHandler handler = new UmengNotificationClickHandler(){
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // msg.custom is read as a flat JSON object of string values, for example
                // {"type_id":"2","id":"15","title":"..."}.
                Gson gson = new Gson();
                // Missing keys fall back to "".
                Map<String, String> customMap = gson.fromJson(msg.custom, new TypeToken<Map<String, String>>(){}.getType());
                String id = customMap.containsKey("id") ? customMap.get("id").toString() : "";
                String type_id = customMap.containsKey("type_id") ? customMap.get("type_id").toString() : "";
                String title = customMap.containsKey("title") ? customMap.get("title").toString() : "";
                String m = customMap.containsKey("m") ? customMap.get("m").toString() : "";
                // 通知
                if (!TextUtils.isEmpty(type_id) && type_id.equals("2")) {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", AppUtils.baseUrl + "/app/memberNotice/" + id);
                    intent.putExtra("title", title);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the context passed here need not be
                    // an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                // 链接跳页面
                if (!TextUtils.isEmpty(m) && m.equals("link")) {
                    String url = customMap.containsKey("url") ? customMap.get("url").toString() : "";
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

            }
        };

        mPushAgent.setNotificationClickHandler(handler);

        // Limits to 5 how many of this app's notifications the SDK keeps on display at once.
        mPushAgent.setDisplayNotificationNumber(5);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

}
