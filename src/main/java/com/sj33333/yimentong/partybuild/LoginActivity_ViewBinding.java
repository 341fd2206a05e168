/*
 * Binds LoginActivity's five view fields by id from the source view and routes clicks on the code
 * button and the login button to its onClick through debouncing listeners. unbind nulls the fields
 * and detaches both listeners, and it may run only once.
 */
package com.sj33333.yimentong.partybuild;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    /**
     * Kept so unbind can detach their click listeners.
     */
    private View tvGetVerView, tvLoginView;

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        // Each clickable view is looked up once and used both as its field and as a click source.
        tvGetVerView = Utils.findRequiredView(source, R.id.tv_getVer, "field 'tv_getVer' and method 'onClick'");
        target.tv_getVer = Utils.castView(tvGetVerView, R.id.tv_getVer, "field 'tv_getVer'", TextView.class);
        tvGetVerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        tvLoginView = Utils.findRequiredView(source, R.id.tv_login, "field 'tv_login' and method 'onClick'");
        target.tv_login = Utils.castView(tvLoginView, R.id.tv_login, "field 'tv_login'", TextView.class);
        tvLoginView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.et_phonenumber = Utils.findRequiredViewAsType(source, R.id.et_phonenumber, "field 'et_phonenumber'", EditText.class);
        // The et_ver field is bound to the view with id et_verificattioncode.
        target.et_ver = Utils.findRequiredViewAsType(source, R.id.et_verificattioncode, "field 'et_ver'", EditText.class);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A second unbind throws, because target is set to null by the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tv_title = null;
        target.tv_getVer = null;
        target.tv_login = null;
        target.et_phonenumber = null;
        target.et_ver = null;

        tvGetVerView.setOnClickListener(null);
        tvGetVerView = null;
        tvLoginView.setOnClickListener(null);
        tvLoginView = null;
    }
}
