/*
 * SMS-code login screen. Requesting a code posts the phone number and runs a 60-second countdown
 * on the code button, which stays unclickable until the countdown completes. Logging in first asks
 * for READ_PHONE_STATE, then posts the number and code with a device id header, parses the reply
 * into a UserInfo and saves it. loginType, from the "type" extra, then chooses the route: for 0,
 * MainActivity or CertificateActivity by auth status; for any other value, a "reload" event
 * followed by closing the screen. onStop and onDestroy dispose the countdown, and onRestart starts
 * a new one while the button is still locked.
 */
package com.sj33333.yimentong.partybuild;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.sj33333.yimentong.partybuild.entiy.MessageEvent;
import com.sj33333.yimentong.partybuild.entiy.UserInfo;
import com.sj33333.yimentong.partybuild.utils.AppUtils;
import com.sj33333.yimentong.partybuild.view.LoadingDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tv_title;//标题
    @BindView(R.id.tv_getVer)
    TextView tv_getVer;//获取验证码
    @BindView(R.id.tv_login)
    TextView tv_login;//登录
    @BindView(R.id.et_phonenumber)
    EditText et_phonenumber;
    @BindView(R.id.et_verificattioncode)
    EditText et_ver;

    /**
     * Start value of the displayed countdown and the number of ticks in startCountdown.
     */
    private int countdownSeconds = 60;//倒计时时间（秒）

    /**
     * Handle of the running countdown, replaced each time startCountdown subscribes; onStop and
     * onDestroy dispose it.
     */
    private Disposable countdownDisposable;

    private LoadingDialog loadingDialog;

    /**
     * 0 when the intent has no "type" extra; navigateAfterLogin branches on it.
     */
    private int loginType = 0;

    private RxPermissions permissionRequester;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        permissionRequester = new RxPermissions(this);
        setupTitle();

        loginType = getIntent().getIntExtra("type", 0);

        loadingDialog = new LoadingDialog(this);
    }

    private void setupTitle() {
        tv_title.setText("登录");
    }

    @OnClick({R.id.tv_getVer, R.id.tv_login})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getVer://获取验证码
                if (TextUtils.isEmpty(et_phonenumber.getText().toString())) {
                    showToast("请输入手机号码");
                } else {
                    // The countdown starts before the request and runs whatever the result, so the
                    // button stays locked for the full period even if sending fails.
                    startCountdown();
                    sendVerificationCode();
                }
                break;
            case R.id.tv_login://登录
                login();
                break;
        }
    }

    private void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    private void sendVerificationCode() {
        loadingDialog.show();
        String url = AppUtils.buildApiUrl("/member/member/code");
        OkHttpUtils.post()
                .url(url)
                .addParams("mobile", et_phonenumber.getText().toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);
                            // A body without send_state throws JSONException, which is only
                            // logged; only "1" counts as sent.
                            String send_state = object.getString("send_state");
                            if (send_state.equals("1")) {
                                showToast("发送成功");
                            } else {
                                showToast("发送失败");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * 登陆
     */
    private void login() {
        if (TextUtils.isEmpty(et_phonenumber.getText().toString())) {
            showToast("请输入手机号码");
            return;
        }
        if (TextUtils.isEmpty(et_ver.getText().toString())) {
            showToast("请输入验证码");
            return;
        }
        // Shown before the permission prompt; the denied branch and both request callbacks each
        // dismiss it.
        loadingDialog.show();

        permissionRequester
                .request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // 获取权限成功
                            String url = AppUtils.buildApiUrl("/member/member/login");
                            String uuid = AppUtils.getOpenUdid(LoginActivity.this);
                            OkHttpUtils.post()
                                    .url(url)
                                    .addHeader("x-device-id", uuid)
                                    .addParams("mobile", et_phonenumber.getText().toString())
                                    .addParams("code", et_ver.getText().toString())
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onResponse(String response, int id) {
                                            loadingDialog.dismiss();
                                            Gson gson = new Gson();
                                            // The body is parsed straight into UserInfo with no
                                            // status check, so any successful HTTP response is
                                            // saved as the user.
                                            UserInfo user = gson.fromJson(response, UserInfo.class);
                                            AppUtils.saveUser(LoginActivity.this, user);
                                            // navigateAfterLogin reads AppUtils.currentUser rather
                                            // than the parsed user, so it must run after saveUser.
                                            navigateAfterLogin();
                                        }

                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            loadingDialog.dismiss();
                                            showToast("登陆失败");
                                        }
                                    });

                        } else {
                            // 获取权限失败
                            showToast("请给与权限，否则无法登录");
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    private void navigateAfterLogin() {
        if (loginType == 0) {
            Intent intent;
            // An auth status of "1" opens MainActivity; any other value sends the user to
            // CertificateActivity, launched without a "type" extra.
            if (AppUtils.currentUser.getAuth_status().equals("1")) {
                intent = new Intent(LoginActivity.this, MainActivity.class);
            } else {
                intent = new Intent(LoginActivity.this, CertificateActivity.class);
            }
            startActivity(intent);
            finish();
        } else {
            // 发送通知
            MessageEvent messageEvent = new MessageEvent();
            messageEvent.setSign("reload");
            EventBus.getDefault().post(messageEvent);
            this.finish();
        }
    }

    private void startCountdown() {
        // interval emits 0, 1, 2 and so on a second apart, the first at once. takeWhile keeps
        // ticks 0 to 59, so 60 values arrive, and map turns them into 60, 59, down to 1. Tick 60
        // then completes the stream.
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .takeWhile(new Predicate<Long>() {
                    @Override
                    public boolean test(Long tick) throws Exception {
                        return tick < countdownSeconds;
                    }
                })
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long tick) throws Exception {
                        return countdownSeconds - tick;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Disabling the button blocks a second countdown and also tells onRestart
                        // that a countdown was running.
                        tv_getVer.setClickable(false);
                        countdownDisposable = d;
                    }

                    @Override
                    public void onNext(Long secondsLeft) {
                        showCountdown(secondsLeft);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Normal completion restores the label and makes the button clickable
                        // again.
                        tv_getVer.setText(getResources().getString(R.string.text_getverificationcode));
                        tv_getVer.setClickable(true);
                    }
                });
    }

    private void showCountdown(Long secondsLeft) {
        tv_getVer.setText(secondsLeft + "秒后重试");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing skips onComplete, so the button stays unclickable.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A countdown that onStop cut short starts again, so the button comes back when it ends.
        if (!tv_getVer.isClickable()) {
            // The restarted countdown begins again from countdownSeconds, not from where the
            // stopped one left off.
            startCountdown();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog is dismissed when the screen stops; the request callbacks dismiss it as well.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The countdown is also disposed here, not only in onDestroy; onRestart starts it again.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
    }
}
