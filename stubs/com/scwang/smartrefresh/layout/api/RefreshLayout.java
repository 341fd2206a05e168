// Stand-in for SmartRefreshLayout's RefreshLayout interface: the members this app uses.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    RefreshHeader getRefreshHeader();
    RefreshLayout setEnableNestedScroll(boolean enabled);
    RefreshLayout setEnableAutoLoadMore(boolean enabled);
    RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled);
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);
    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);
    boolean autoRefresh();
    RefreshLayout finishRefresh();
    RefreshLayout finishLoadMore();
}
