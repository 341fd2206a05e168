/*
 * Wires MainActivity's layout to its fields and handlers: the unread-dot image goes into
 * iv_isread, and the notice and scan views get click listeners. Both listeners call
 * MainActivity.onClick, which tells the two apart by view id. Butter Knife's findRequired helpers
 * throw if a view is missing from the layout. Debouncing listeners drop a second click that
 * arrives before the first one has been handled. unbind detaches both listeners and drops every
 * reference it keeps.
 */
package com.sj33333.yimentong.partybuild;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * @name MainActivity_ViewBinding
 * @packname com.sj33333.yimentong.partybuild
 */
public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    /**
     * Kept only so unbind can remove their listeners.
     */
    private View noticeView;
    private View scanView;

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        target.iv_isread = Utils.findRequiredViewAsType(source, R.id.iv_isread, "field 'iv_isread'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.fl_notice, "method 'onClick'");
        noticeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_scan, "method 'onClick'");
        scanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * 取消绑定
     */
    @Override
    public void unbind() {
        target = null;


        // Removing the listeners stops clicks from reaching the activity after unbinding.
        noticeView.setOnClickListener(null);
        noticeView = null;
        scanView.setOnClickListener(null);
        scanView = null;
    }
}
