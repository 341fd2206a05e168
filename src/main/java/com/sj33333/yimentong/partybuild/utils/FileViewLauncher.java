/*
 * Opens X5FileReaderActivity with the url and title as extras. A context that is not an Activity
 * has no task to start into, so NEW_TASK is added only in that case.
 */
package com.sj33333.yimentong.partybuild.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sj33333.yimentong.partybuild.X5FileReaderActivity;

public class FileViewLauncher {

    public static void openFileReader(Context ctx, String url, String title) {
        Intent intent = new Intent(ctx, X5FileReaderActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }
}
