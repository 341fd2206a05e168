/*
 * Wires NoticeActivity's layout to its fields: the refresh layout, the recycler view, the title,
 * the back container and the right-hand title. The back view is both stored in ll_back (castView
 * checks its type) and given a debouncing click listener that calls NoticeActivity.onClick, which
 * finishes the activity. unbind removes only that listener and clears this object's own
 * references. The fields already set on the activity stay set.
 */
package com.sj33333.yimentong.partybuild;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * @name NoticeActivity_ViewBinding
 * @packname com.sj33333.yimentong.partybuild
 */
public class NoticeActivity_ViewBinding implements Unbinder {
    private NoticeActivity target;

    private View backView;

    public NoticeActivity_ViewBinding(final NoticeActivity target, View source) {
        this.target = target;

        target.srl_notice = Utils.findRequiredViewAsType(source, R.id.srl_notice, "field 'srl_notice'", SmartRefreshLayout.class);
        target.rv_notice = Utils.findRequiredViewAsType(source, R.id.rv_notice, "field 'rv_notice'", RecyclerView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        View view;
        // The description names both the field and the method, so a missing view is reported
        // against both.
        view = Utils.findRequiredView(source, R.id.ll_back, "field 'll_back' and method 'onClick'");
        target.ll_back = Utils.castView(view, R.id.ll_back, "field 'll_back'", LinearLayout.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tv_rightTitle = Utils.findRequiredViewAsType(source, R.id.tv_righttitle, "field 'tv_rightTitle'", TextView.class);
    }

    /**
     * 取消绑定
     */
    @Override
    public void unbind() {
        target = null;


        // Only the back view had a listener attached here, so only it needs detaching.
        backView.setOnClickListener(null);
        backView = null;
    }
}
