/*
 * Base class for screens that adds Umeng app-start and analytics calls, a press-back-twice-to-exit
 * rule and a shared close signal. Each instance registers its own CloseReceiver in onCreate and
 * unregisters it in onDestroy. As a result, a close broadcast sent from LoginActivity finishes
 * every live BaseActivity at once.
 */
package com.sj33333.yimentong.partybuild;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Time in milliseconds of the last back press that showed the hint; starting at 0 makes the
     * first press always show it.
     */
    private Long lastBackTime = 0L;
    private CloseReceiver closeReceiver;
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PushAgent.getInstance(this).onAppStart();

        context = this;
        closeReceiver = new CloseReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sj33333.yimentong.partybuild.BaseActivity");
        // Receivers are registered per instance, so each open screen hears the close broadcast.
        registerReceiver(closeReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Two presses within 2000 ms exit: a press 1500 ms after the hint exits, while one
            // 2500 ms after it shows the hint again.
            if (System.currentTimeMillis() - lastBackTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackTime = System.currentTimeMillis();
            } else {
                // 退出应用
                if (context instanceof LoginActivity) {
                    Intent intent = new Intent();
                    intent.putExtra("close", 1);
                    intent.setAction("com.sj33333.yimentong.partybuild.BaseActivity");
                    context.sendBroadcast(intent);
                } else {
                    finish();
                }
            }
        }
        // Returns true for every key, so no key event, back included, reaches the default
        // handling.
        return true;
    }

    /**
     * Finishes every activity in App.activities, whether or not it extends this class.
     */
    public void finishAll() {
        for (Activity activity : App.activities) {
            activity.finish();
        }
    }

    private class CloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            int close = -1;

            if (intent != null) {
                // Only an extra of 1 finishes the screen; a null intent or a missing extra leaves
                // -1.
                close = intent.getIntExtra("close", -1);
            }

            if (close == 1) {
                finish();
            }
        }
    }

}
