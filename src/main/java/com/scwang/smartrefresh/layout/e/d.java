package com.scwang.smartrefresh.layout.e;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.util.CoordinatorLayoutListener;

/**
 * 在CoordinatorLayout中为AppBarLayout添加偏移监听
 */
public class d {

    /**
     * Only a CoordinatorLayout root is handled; any other view is ignored, and any Throwable
     * thrown during setup is swallowed.
     */
    public static void a(View rootView, final RefreshKernel refresh, final CoordinatorLayoutListener header){
        try {
            if (rootView instanceof CoordinatorLayout){
                refresh.getRefreshLayout().setEnableNestedScroll(false);
                a((ViewGroup) rootView, refresh.getRefreshLayout(), header);
            }
        } catch (Throwable ignored) {
        }
    }

    private static void a(ViewGroup rootView, final RefreshLayout kernel, final CoordinatorLayoutListener header) {
        // Scans only the root's direct children, last to first, and every AppBarLayout found gets
        // its own listener.
        for (int i = rootView.getChildCount() -1 ; i >= 0; i--) {
            View child = rootView.getChildAt(i);
            if (child instanceof AppBarLayout) {
                ((AppBarLayout)child).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        int range = appBarLayout.getTotalScrollRange();
                        // percent is 1 when fully expanded and 0 when fully collapsed; range 200
                        // with offset -50 gives 150/200 = 0.75. A bar with no range stays expanded.
                        float percent = range == 0 ? 1 : (range + verticalOffset) / (float)range;
                        View spinnerView = kernel.getRefreshHeader().getView();

                        if (header != null) {
                            kernel.getRefreshHeader().getView().setTranslationY(header.getHeaderHeight() * (1-percent));
                        } else if (spinnerView != appBarLayout) {
                            spinnerView.setTranslationY(percent);
                        }
                    }
                });
            }
        }
    }
}
