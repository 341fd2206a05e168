/*
 * Gathers app-wide static state and helpers: server URLs, the signed-in user, the last known
 * location, fixed JSON replies and package queries. The user lives in the static currentUser and
 * as Gson JSON under the key user in the private user preferences. saveUser writes both,
 * restoreUser reloads the field from storage, and getCurrentUser loads it only when the field is
 * empty. The location fields are plain statics set elsewhere, which getLocationJson turns into the
 * JSON handed to the page.
 */
package com.sj33333.yimentong.partybuild.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sj33333.yimentong.partybuild.entiy.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AppUtils {

    /**
     * The server root comes from the partybuild.server system property, with a local default.
     * Every URL below is built from it once at class load, so changing the property later leaves
     * them as they were.
     */
    private static String server = System.getProperty("partybuild.server", "http://127.0.0.1:8080");
    public static String baseUrl = server;
    public static String appUrl = server + "/app/index.html";
    public static String analysisUrl = server;
    public static String analysisApiUrl = server + "/Api";

    public static final String noteKey = "notification_enabled";
    public static final String xuexiPackage = "cn.xuexi.android";
    public static final String successJson = "{\"state_code\":\"200\",\"msg\":\"success\"}";
    public static final String noLocationJson = "{\"state_code\":\"400\",\"msg\":\"fail\"}";

    /**
     * Null means signed out or not yet loaded from preferences.
     */
    public static UserInfo currentUser;
    public static double latitude;
    public static double longitude;
    /**
     * Starts empty; together with zero coordinates this counts as no known location.
     */
    public static String address = "";

    public static String buildApiUrl(String path) {
        return server + path;
    }

    private static SharedPreferences userPrefs(Context context) {
        return context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public static void saveUser(Context context, UserInfo user) {
        SharedPreferences.Editor editor = userPrefs(context).edit();
        // A null user signs out by deleting the stored JSON.
        if (user == null) {
            editor.remove("user");
        } else {
            editor.putString("user", new Gson().toJson(user));
        }
        // apply writes to disk asynchronously, and the static field is updated right away, so
        // readers in this process see the change at once.
        editor.apply();
        currentUser = user;
    }

    public static boolean restoreUser(Context context) {
        String json = userPrefs(context).getString("user", null);
        // A missing entry sets currentUser to null, so a restore also drops any cached user.
        currentUser = json == null ? null : new Gson().fromJson(json, UserInfo.class);
        return currentUser != null;
    }

    public static UserInfo getCurrentUser(Context context) {
        // Storage is read only while nothing is cached; when signed out it is read again on every
        // call.
        if (currentUser == null) {
            restoreUser(context);
        }
        return currentUser;
    }

    public static String getOpenUdid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        String udid = prefs.getString("open_udid", null);
        // The first call stores a random UUID in the config preferences; every later call returns
        // that same value.
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            prefs.edit().putString("open_udid", udid).apply();
        }
        return udid;
    }

    public static String getLocationJson(Context context) {
        // No coordinates and no address yields the 400 reply; a fix at exactly 0,0 without an
        // address is treated the same way.
        if (latitude == 0 && longitude == 0 && TextUtils.isEmpty(address)) {
            return noLocationJson;
        }
        // LinkedHashMap keeps insertion order, giving for example
        // {"state_code":"200","latitude":23.05,"longitude":113.75,"address":""}.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("state_code", "200");
        map.put("latitude", latitude);
        map.put("longitude", longitude);
        map.put("address", address);
        return new Gson().toJson(map);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so the checked exception is wrapped in an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package answers false instead of throwing.
            return false;
        }
    }

    public static void launchApp(Context context, String pkg) {
        // Null when the package is absent or has no launcher activity, and then nothing is
        // started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static String formatDate(String time) {
        try {
            // The input is read as seconds and multiplied to milliseconds; 60 becomes one minute
            // past the epoch in the device's time zone. Non-numeric input such as "abc" is
            // returned unchanged.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(time) * 1000));
        } catch (NumberFormatException e) {
            return time;
        }
    }
}
