// Stand-in for the pull-to-refresh layout library (not served by any registry): the listener of
// TwinklingRefreshLayout.
package com.lcodecore.tkrefreshlayout;

/**
 * 下拉刷新 / 上拉加载的回调。
 */
public abstract class RefreshListenerAdapter {

    /** The user pulled down at the top (or startRefresh was called); end with finishRefreshing. */
    public abstract void onRefresh(TwinklingRefreshLayout refreshLayout);

    /** The user pulled up at the end; end with finishLoadmore. */
    public abstract void onLoadMore(TwinklingRefreshLayout refreshLayout);
}
