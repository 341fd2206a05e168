/*
 * Links a refresh header to the collapse of app bars inside a CoordinatorLayout.
 * checkCoordinatorLayout acts only when the content view is a CoordinatorLayout: it turns off
 * nested scrolling on the kernel's refresh layout and hands the layout to addOffsetListeners.
 * addOffsetListeners adds an offset listener to each AppBarLayout among the direct children. On
 * every offset change, each listener turns the bar's vertical offset into an expanded fraction and
 * moves the header view by it.
 */
package com.scwang.smartrefresh.layout.util;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 在CoordinatorLayout中为AppBarLayout添加偏移监听
 */
public class DesignUtil {

    /**
     * Any Throwable from the checks or the listener setup is swallowed, so a failure here never
     * reaches the caller; nested scrolling may already be off when one happens.
     */
    public static void checkCoordinatorLayout(View content, final RefreshKernel kernel, final CoordinatorLayoutListener listener){
        try {
            if (content instanceof CoordinatorLayout){
                kernel.getRefreshLayout().setEnableNestedScroll(false);
                addOffsetListeners((ViewGroup) content, kernel.getRefreshLayout(), listener);
            }
        } catch (Throwable ignored) {
        }
    }

    private static void addOffsetListeners(ViewGroup layout, final RefreshLayout refreshLayout, final CoordinatorLayoutListener listener) {
        // Only direct children are scanned, last to first, so an AppBarLayout nested deeper gets
        // no listener; a second call on the same layout adds a second listener to each bar.
        for (int i = layout.getChildCount() -1 ; i >= 0; i--) {
            View child = layout.getChildAt(i);
            if (child instanceof AppBarLayout) {
                ((AppBarLayout)child).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        int range = appBarLayout.getTotalScrollRange();
                        // percent is 1 when fully expanded and 0 when fully collapsed; range 200
                        // with offset -50 gives 150/200 = 0.75. A bar with no range stays expanded.
                        float percent = range == 0 ? 1 : (range + verticalOffset) / (float)range;
                        View spinnerView = refreshLayout.getRefreshHeader().getView();

                        if (listener != null) {
                            // With a listener, the header moves by the collapsed share of its
                            // height: a header height of 100 and a percent of 0.75 give a
                            // translation of 25.
                            refreshLayout.getRefreshHeader().getView().setTranslationY(listener.getHeaderHeight() * (1-percent));
                        } else if (spinnerView != appBarLayout) {
                            spinnerView.setTranslationY(percent);
                        }
                    }
                });
            }
        }
    }
}
