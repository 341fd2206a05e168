/*
 * Identity-verification screen: the user enters an ID card number and a name, which are posted
 * together with the current user's token. On status 1 a user with auth status "1" is saved and
 * MainActivity opens; on any other status the server's message is shown. entryType, read from the
 * "type" extra, decides whether leaving goes to MainActivity (-1) or just closes the screen, for
 * both the back button and the back key. The screen extends AppCompatActivity, so the close
 * broadcast and the back-twice rule of BaseActivity do not apply here.
 */
package com.sj33333.yimentong.partybuild;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sj33333.yimentong.partybuild.entiy.UserInfo;
import com.sj33333.yimentong.partybuild.utils.AppUtils;
import com.sj33333.yimentong.partybuild.view.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificateActivity extends AppCompatActivity {

    @BindView(R.id.et_idcard)
    EditText et_idcard;//身份证号码
    @BindView(R.id.et_username)
    EditText et_username;//姓名
    @BindView(R.id.tv_title)
    TextView tv_title;//标题
    @BindView(R.id.ll_back)
    LinearLayout ll_back;

    /**
     * -1 when the launching intent has no "type" extra, as with the intent built in
     * LoginActivity.navigateAfterLogin.
     */
    private int entryType = -1;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
        ButterKnife.bind(this);

        setupTitle();

        entryType = getIntent().getIntExtra("type", -1);

        // Created in onCreate, so onStop can rely on it being set.
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog is dismissed when the screen stops so it does not stay up over another
        // screen; the request callbacks dismiss it as well.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void setupTitle() {
        tv_title.setText("认证");
        ll_back.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.tv_certification,R.id.ll_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back://退出
                if (entryType == -1) {
                    navigateToMain();
                } else {
                    finish();
                }
                break;
            case R.id.tv_certification://提交认证
                // Only emptiness is checked; the number's format and length are left to the
                // server.
                if(TextUtils.isEmpty(et_idcard.getText().toString())){
                    showToast("请输入完整的身份证号码");
                    return;
                }
                if(TextUtils.isEmpty(et_username.getText().toString())){
                    showToast("请输入正确的姓名");
                    return;
                }

                submitCertification();
                break;
        }
    }

    private void navigateToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leaves the same way as the back button; every other key is swallowed by
        // returning true.
        if (KeyEvent.KEYCODE_BACK == keyCode) {

            if (entryType == -1) {
                navigateToMain();
            } else {
                finish();
            }
        }
        return true;
    }

    public void showToast(String str){
        Toast.makeText(this,str,Toast.LENGTH_SHORT).show();
    }

    /**
     * Needs AppUtils.currentUser to be set, because its token goes in the X-Token header.
     */
    private void submitCertification() {
        loadingDialog.show();
        String url = AppUtils.buildApiUrl("/member/member/mbind");
        OkHttpUtils.post()
                .url(url)
                .addHeader("X-Token", AppUtils.currentUser.getToken())
                .addParams("identity_card_number", et_idcard.getText().toString())
                .addParams("name", et_username.getText().toString())
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                loadingDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    int status = object.getInt("status");
                    if (status == 1) {
                        // The saved user is built fresh, with only the token and an auth status of
                        // "1" set.
                        UserInfo user = new UserInfo();
                        user.setToken(AppUtils.currentUser.getToken());
                        user.setAuth_status("1");
                        AppUtils.saveUser(CertificateActivity.this, user);
                        navigateToMain();
                    } else {
                        showToast(object.getString("info"));
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged; the dialog is already gone and the screen
                    // stays open.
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
}
