/*
 * Restores a saved login at launch through AppUtils.restoreUser and opens either the main screen
 * or the login screen based on the result.
 */
package com.sj33333.yimentong.partybuild;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sj33333.yimentong.partybuild.utils.AppUtils;

/**
 * 启动页用来检查是否登录过
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //检查是否自动登录成功
        boolean result = AppUtils.restoreUser(this);
        openMainOrLogin(result);

    }

    /*打开主页面或者登录*/
    private void openMainOrLogin(boolean logged) {
        if (logged) {
            //自动登录成功，打开主页面
            startActivity(new Intent(this, MainActivity.class));
        } else {
            //登录失败，打开登录页面
            startActivity(new Intent(this, LoginActivity.class));
        }
        // Finishing here removes the splash from the back stack, so pressing Back on the opened
        // screen does not return to it.
        finish();
    }
}
