// Stand-in for SmartRefreshLayout's CoordinatorLayoutListener: the header offset that DesignUtil applies.
package com.scwang.smartrefresh.layout.util;

public interface CoordinatorLayoutListener {
    int getHeaderHeight();
}
