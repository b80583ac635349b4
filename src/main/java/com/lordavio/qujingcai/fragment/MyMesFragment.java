/*
 * Lists the user's own items from the coteriemine endpoint in a RecyclerView inside a
 * pull-to-refresh layout. Refresh and load more both wait one second, then call getCoterieMine
 * with the shared page counter; page 1 replaces the list and any other page appends. An RxBus
 * event can trigger a refresh, and scroll state is forwarded to an optional ScrollListener
 * supplied through setScrollListener. The RxBus subscription made in setListener is released in
 * onDestroy.
 */
package com.lordavio.qujingcai.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.lordavio.qujingcai.R;
import com.lordavio.qujingcai.adapter.MyMesFragmentAdapter;
import com.lordavio.qujingcai.bean.CoterielistInfo;
import com.lordavio.qujingcai.bean.CoteriemineInfo;
import com.lordavio.qujingcai.event.JDDEvent;
import com.lordavio.qujingcai.net.JDDApiService;
import com.lordavio.qujingcai.net.RxBus;
import com.lordavio.qujingcai.net.retrofit.RxUtils;
import com.lordavio.qujingcai.net.retrofit.factory.ServiceFactory;
import com.lordavio.qujingcai.net.retrofit.subscriber.HttpResultSubscriber;
import com.lordavio.qujingcai.utils.Constants;
import com.lordavio.qujingcai.utils.ScrollListener;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MyMesFragment extends BaseFragment {
    private RecyclerView mFrag_allmessage_rl;
    private TwinklingRefreshLayout mMy_mes_trl;
    private MyMesFragmentAdapter mAdapter;
    /**
     * Shared by refresh and load more. Page 1 means the list is replaced rather than appended to.
     */
    private int page = 1;
    /**
     * Optional; when null, scroll changes are not reported anywhere.
     */
    private ScrollListener scrollListener;
    /**
     * Held so onDestroy can unsubscribe from RxBus.
     */
    private Subscription subscription;
    private LinearLayout my_mes_fragment;

    @Override
    public void onUserVisible() {
        super.onUserVisible();
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.my_mes_fragment);
        mFrag_allmessage_rl = getViewById(R.id.frag_allmessage_rl_me);
        mMy_mes_trl = getViewById(R.id.my_mes_trl);
        my_mes_fragment = getViewById(R.id.my_mes_fragment);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mAdapter = new MyMesFragmentAdapter(getActivity());
        mFrag_allmessage_rl.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mFrag_allmessage_rl.setAdapter(mAdapter);
        mFrag_allmessage_rl.setItemAnimator(new DefaultItemAnimator());

        setInformation();
        mMy_mes_trl.startRefresh();
        mMy_mes_trl.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // The delayed Runnable resets page before requesting, so a refresh after several
                // load-mores starts again at 1 and clears the list once data arrives.
                // finishRefreshing runs right after the request is sent, not when it returns.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        getCoterieMine(page);
                        mMy_mes_trl.setEnableLoadmore(true);
                        refreshLayout.finishRefreshing();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The counter is raised before the request, for example from 2 to 3, and
                        // getCoterieMine lowers it again if that page fails.
                        page++;
                        getCoterieMine(page);
                        refreshLayout.finishLoadmore();
                    }
                }, 1000);

            }
        });
    }

    /**
     * Changes the background colour only when Constants.AUDITINGTYPT equals "3"; otherwise the
     * layout keeps its own background.
     */
    private void setInformation() {
        if (Constants.AUDITINGTYPT.equals("3")) {
            my_mes_fragment.setBackgroundResource(R.color.text_clolr);
        }
    }


    @Override
    protected void setListener() {
        // TYPE_NOTFIY_PUBLIC_SHARE_SUCCESS reruns the pull-to-refresh, which reloads page 1 after
        // the delay. Other event types are ignored.
        subscription = RxBus.getInstance().toObservable(JDDEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<JDDEvent>() {
            @Override
            public void call(JDDEvent jddEvent) {
                switch (jddEvent.getType()) {
                    case JDDEvent.TYPE_NOTFIY_PUBLIC_SHARE_SUCCESS:
                        if (mMy_mes_trl != null)
                            mMy_mes_trl.startRefresh();
                        break;
                }
            }
        });

        // Reports true while the list is being dragged or is settling and false once it is idle,
        // so the listener sees each start and stop of scrolling.
        mFrag_allmessage_rl.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (scrollListener != null) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        scrollListener.isScrolling(false);
                    } else {
                        scrollListener.isScrolling(true);
                    }
                }

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the RxBus subscription would keep calling into this fragment after it is
        // destroyed.
        if (subscription != null) subscription.unsubscribe();
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }


    /**
     * Requests 10 items per page. Whether to clear the list is decided from this argument, the
     * page that was asked for.
     */
    public void getCoterieMine(final int page) {
        // The parameter page shadows the field, so every read below uses the requested page, and
        // the error path must name MyMesFragment.this.page to move the counter.
        CoterielistInfo info = new CoterielistInfo();
        info.setPage(page);
        info.setPageSize(10);
        ServiceFactory.getInstance().createService(JDDApiService.class)
                .coteriemine(info)
                .compose(RxUtils.<CoteriemineInfo>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<CoteriemineInfo>() {
                    @Override
                    public void onSuccess(CoteriemineInfo data) {
                        // An empty page shows the adapter's bottom marker and disables load more
                        // without touching the list, so whatever was shown stays. A non-empty page
                        // hides the marker and re-enables load more, and it clears the list before
                        // appending only when it is page 1; for example, page 2 with 10 items adds
                        // them after the first 10.
                        if (data.getList().size() == 0) {
                            mAdapter.showBottom(true);
                            mMy_mes_trl.setEnableLoadmore(false);
                        } else {
                            mAdapter.showBottom(false);
                            mMy_mes_trl.setEnableLoadmore(true);
                            if (page == 1) {
                                mAdapter.clearList();
                            }
                            mAdapter.appendDatas(data.getList());
                        }
                    }

                    // For example, if page 3 fails the counter goes from 3 to 2, and the next load
                    // more raises it to 3 again; a failed page 1 leaves it at 1.
                    @Override
                    public void onError(Throwable e, int code) {
                        // A failed later page is asked for again on the next load more.
                        if (page > 1) MyMesFragment.this.page = page - 1;
                    }
                });
    }

    @Override
    protected void onFirstUserVisible() {
    }
}
