// Stand-in for SmartRefreshLayout v1's OnLoadMoreListener (not served): told of a pull up at the
// end of the list.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {

    void onLoadMore(RefreshLayout refreshLayout);
}
