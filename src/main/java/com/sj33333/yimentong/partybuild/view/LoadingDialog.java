/*
 * A progress dialog preset with a loading message that a touch outside cannot dismiss.
 */
package com.sj33333.yimentong.partybuild.view;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setMessage("加载中...");
        setCanceledOnTouchOutside(false);
    }
}
