// Stand-in for SmartRefreshLayout's RefreshHeader: the header's view.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();
}
