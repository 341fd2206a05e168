// Stand-in for SmartRefreshLayout's CoordinatorLayoutListener: the header offset DesignUtil (e/d.java) applies.
package com.scwang.smartrefresh.layout.util;

public interface CoordinatorLayoutListener {
    int getHeaderHeight();
}
