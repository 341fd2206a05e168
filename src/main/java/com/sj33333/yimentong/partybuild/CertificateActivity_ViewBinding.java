/*
 * Binds CertificateActivity's views by id from the source view and routes clicks on the back
 * button and the submit button to its onClick through debouncing listeners. unbind clears the
 * fields and detaches both listeners, and it may run only once.
 */
package com.sj33333.yimentong.partybuild;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CertificateActivity_ViewBinding implements Unbinder {
    private CertificateActivity target;

    /**
     * Kept so unbind can detach their click listeners.
     */
    private View llBackView, certificationView;

    public CertificateActivity_ViewBinding(final CertificateActivity target, View source) {
        this.target = target;

        target.et_idcard = Utils.findRequiredViewAsType(source, R.id.et_idcard, "field 'et_idcard'", EditText.class);
        target.et_username = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'et_username'", EditText.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        // The back view is looked up once and used both as the ll_back field and as a click
        // source.
        llBackView = Utils.findRequiredView(source, R.id.ll_back, "field 'll_back' and method 'onClick'");
        target.ll_back = Utils.castView(llBackView, R.id.ll_back, "field 'll_back'", LinearLayout.class);
        llBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The submit button has no field; it is looked up only to receive clicks.
        certificationView = Utils.findRequiredView(source, R.id.tv_certification, "method 'onClick'");
        certificationView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CertificateActivity target = this.target;
        // A second unbind throws, because target is set to null by the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.et_idcard = null;
        target.et_username = null;
        target.tv_title = null;
        target.ll_back = null;

        llBackView.setOnClickListener(null);
        llBackView = null;
        certificationView.setOnClickListener(null);
        certificationView = null;
    }
}
