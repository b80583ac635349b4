/*
 * Shows one tag's feed of information items in a RecyclerView with pull-to-refresh and load more,
 * ten items per request. The tag id is set through setType, and getInformation sends it with the
 * current page counter; page 1 replaces the adapter's data and any other page appends. The list is
 * reloaded from page 1 on creation, whenever the fragment becomes visible to the user, and when an
 * RxBus TYPE_NEW_INFO_NATION event arrives.
 */
package com.lordavio.qujingcai.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

import com.lordavio.qujingcai.R;
import com.lordavio.qujingcai.adapter.NewFragInfomationAdapter;
import com.lordavio.qujingcai.base.NageListBean;
import com.lordavio.qujingcai.bean.NageListInfo;
import com.lordavio.qujingcai.event.JDDEvent;
import com.lordavio.qujingcai.net.JDDApiService;
import com.lordavio.qujingcai.net.RxBus;
import com.lordavio.qujingcai.net.retrofit.RxUtils;
import com.lordavio.qujingcai.net.retrofit.factory.ServiceFactory;
import com.lordavio.qujingcai.net.retrofit.subscriber.HttpResultSubscriber;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NewFragInfomation extends BaseFragment {

    /**
     * Tag id sent with every request. The value present when a request is built is the one used,
     * and it is "0" if setType was never called.
     */
    String type = "0";
    private RecyclerView mRecycle_view_information_new;
    private TwinklingRefreshLayout mRefresh_information_details;
    private int page = 1;
    private NewFragInfomationAdapter mAdapter;
    private Subscription subscription;


    /**
     * Returns this, so a new instance can be created and tagged in one expression when a pager's
     * page list is built.
     */
    public NewFragInfomation setType(String type) {
        this.type = type;
        return this;
    }

    @Override
    protected void initView(Bundle bundle) {
        setContentView(R.layout.fragment_new_infomation);
        mRecycle_view_information_new = getViewById(R.id.recycle_view_information_new);
        mRefresh_information_details = getViewById(R.id.refresh_information_details);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mAdapter = new NewFragInfomationAdapter(getActivity());
        mRecycle_view_information_new.setLayoutManager(mLinearLayoutManager);
        mRecycle_view_information_new.setAdapter(mAdapter);
        mRefresh_information_details.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // After a one-second delay, page is reset to 1 and the refresh animation is
                // finished before the request is sent, so the spinner does not wait for the
                // response.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        mRefresh_information_details.finishRefreshing();
                        getInformation(type);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The counter is raised first, for example from 1 to 2, so the request
                        // built next asks for the following page.
                        page++;
                        getInformation(type);
                        mRefresh_information_details.finishLoadmore();
                    }
                }, 1000);
            }
        });

        // The first load uses page 1. onUserVisible reloads from page 1.
        getInformation(type);
        initEvent();
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        // Only page 1 replaces the list.
        page = 1;
        getInformation(type);
    }

    private void getInformation(String tagId) {
        NageListInfo pageListInfo = new NageListInfo();
        // The page is copied when the request is built, so a refresh or another load more that
        // changes the field while this request is in flight does not change how its response is
        // applied.
        final int requestPage = page;
        pageListInfo.setPage(String.valueOf(requestPage));
        // Page and page size are sent as strings, with "10" items per page.
        pageListInfo.setPageSize("10");
        pageListInfo.setTagId(tagId);
        ServiceFactory.getInstance().createService(JDDApiService.class)
                .getInformation(pageListInfo)
                .compose(RxUtils.<List<NageListBean>>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<List<NageListBean>>() {
                    @Override
                    public void onSuccess(List<NageListBean> data) {
                        // The page this request asked for decides between replace and append.
                        if (requestPage == 1) {

                            mAdapter.setData(data);
                        } else {
                            mAdapter.addData(data);
                        }
                    }

                    // For example, a failed page 3 puts the counter back at 2, so the next load
                    // more asks for 3 again; a failed page 1 changes nothing.
                    @Override
                    public void onError(Throwable e, int code) {
                        // A failed later page is asked for again on the next load more.
                        if (requestPage > 1) page = requestPage - 1;
                    }
                });
    }

    private void initEvent() {
        // Events are delivered on the main thread, so the counter reset and the start of the
        // request happen there.
        subscription = RxBus.getInstance().toObservable(JDDEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<JDDEvent>() {
                    @Override
                    public void call(JDDEvent jddEvent) {
                        switch (jddEvent.getType()) {
                            // TYPE_NEW_INFO_NATION reloads page 1 in every NewFragInfomation that
                            // subscribed, each with its own tag id.
                            case JDDEvent.TYPE_NEW_INFO_NATION:
                                page = 1;
                                getInformation(type);
                                break;
                        }

                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the RxBus subscription so a destroyed fragment stops reacting to
        // TYPE_NEW_INFO_NATION.
        if (subscription != null) subscription.unsubscribe();
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }


    @Override
    protected void setListener() {

    }

    @Override
    protected void onFirstUserVisible() {

    }
}
