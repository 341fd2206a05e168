// Stand-in for SmartRefreshLayout's RefreshKernel: gives helpers the layout it drives.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
