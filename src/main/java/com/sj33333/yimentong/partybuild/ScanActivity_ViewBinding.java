/*
 * Wires ScanActivity's layout: the scanning view goes into the zxing field, and the back and flash
 * views each get a debouncing click listener. Both listeners call ScanActivity.onViewClicked,
 * which tells them apart by view id. Butter Knife's findRequired helpers throw if a view is
 * missing. unbind detaches both listeners and clears the references kept here.
 */
package com.sj33333.yimentong.partybuild;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

/**
 * @name ScanActivity_ViewBinding
 * @packname com.sj33333.yimentong.partybuild
 */
public class ScanActivity_ViewBinding implements Unbinder {
    private ScanActivity target;

    /**
     * Kept only so unbind can remove their listeners.
     */
    private View backView;
    private View flashView;

    public ScanActivity_ViewBinding(final ScanActivity target, View source) {
        this.target = target;

        View view;
        target.zxing = Utils.findRequiredViewAsType(source, R.id.zxing_activity_scan, "field 'zxing'", ZXingView.class);
        view = Utils.findRequiredView(source, R.id.text_activity_scan_back, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_activity_scan_flash, "method 'onViewClicked'");
        flashView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * 取消绑定
     */
    @Override
    public void unbind() {
        target = null;


        // Detached so taps after unbinding no longer reach the activity.
        backView.setOnClickListener(null);
        backView = null;
        flashView.setOnClickListener(null);
        flashView = null;
    }
}
