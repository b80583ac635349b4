/*
 * Shows the comments on one information item with paging, shows its praise and comment counts, and
 * lets the user praise it or post a comment. Intent extras carry the item id under "tagid" and the
 * starting counts and praise state as strings; every request reuses that id. getCommentList loads
 * pages of ten into mList: refresh resets page to 1, load-more raises it, and an error on a later
 * page moves it back. A successful praise or comment updates the on-screen count locally and posts
 * a JDDEvent on RxBus.
 */
package com.lordavio.qujingcai.act;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordavio.qujingcai.R;
import com.lordavio.qujingcai.adapter.InformationDetailsActAdapter;
import com.lordavio.qujingcai.base.CommentListInfo;
import com.lordavio.qujingcai.base.PraiseInfo;
import com.lordavio.qujingcai.base.PublishInfo;
import com.lordavio.qujingcai.bean.CommentListBean;
import com.lordavio.qujingcai.event.JDDEvent;
import com.lordavio.qujingcai.net.JDDApiService;
import com.lordavio.qujingcai.net.RxBus;
import com.lordavio.qujingcai.net.retrofit.RxUtils;
import com.lordavio.qujingcai.net.retrofit.factory.ServiceFactory;
import com.lordavio.qujingcai.net.retrofit.subscriber.HttpResultSubscriber;
import com.lordavio.qujingcai.utils.AccountManager;
import com.lordavio.qujingcai.utils.UtilsTools;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InformationDetailsAct extends AppCompatActivity implements View.OnClickListener {
    private LinearLayoutManager mLayoutManager;
    private InformationDetailsActAdapter mAdapter;
    /**
     * Page number of the most recent request, starting at 1. Refresh, load-more and the error
     * rollback all change it.
     */
    private int page = 1;
    /**
     * Holds every loaded page plus any comments posted here, and is handed whole to the adapter
     * after each change.
     */
    private List<CommentListInfo> mList = new ArrayList<>();
    @BindView(R.id.recycle_view_information_details)
    RecyclerView recycle_view_information_details;
    @BindView(R.id.new_froginfo_praiseTotal_ll_details)
    LinearLayout new_froginfo_praiseTotal_ll_details;
    @BindView(R.id.new_froginfo_praiseTotal_details)
    TextView new_froginfo_praiseTotal_details;
    @BindView(R.id.new_froginfo_commentTotal_details)
    TextView new_froginfo_commentTotal_details;
    @BindView(R.id.new_froginfo_praiseTotal_ll_details_img)
    ImageView new_froginfo_praiseTotal_ll_details_img;
    @BindView(R.id.new_froginfo_commentTotal_send_details)
    TextView new_froginfo_commentTotal_send_details;
    @BindView(R.id.new_froginfo_commentTotal_context_details)
    EditText new_froginfo_commentTotal_context_details;
    @BindView(R.id.refresh_information_details)
    TwinklingRefreshLayout refresh_information_details;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_details);
        ButterKnife.bind(this);
        // Pans the window rather than resizing it, so the focused comment input stays in view when
        // the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAdapter = new InformationDetailsActAdapter(this);
        recycle_view_information_details.setLayoutManager(mLayoutManager);
        recycle_view_information_details.setAdapter(mAdapter);
        // A missing tagid extra falls back to 0, and the id is sent as its decimal string.
        getCommentList(String.valueOf(getIntent().getIntExtra("tagid", 0)));

        new_froginfo_commentTotal_details.setText(getIntent().getStringExtra("CommentTotal"));
        new_froginfo_praiseTotal_details.setText(getIntent().getStringExtra("PraiseTotal"));
        // The isPraise extra must be supplied, since getStringExtra gives null when it is absent.
        // "0" shows the plain icon and any other value shows the highlighted one.
        if (getIntent().getStringExtra("isPraise").equals("0")) {
            new_froginfo_praiseTotal_ll_details_img.setImageResource(R.mipmap.praise);
        } else {
            new_froginfo_praiseTotal_ll_details_img.setImageResource(R.mipmap.praise_hlight);
        }
        new_froginfo_praiseTotal_ll_details.setOnClickListener(this);
        new_froginfo_commentTotal_send_details.setOnClickListener(this);
        refresh_information_details.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Waits 1000 ms, then starts the request. finishRefreshing runs as soon as the
                // request is issued, not when its result arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        getCommentList(String.valueOf(getIntent().getIntExtra("tagid", 0)));
                        refresh_information_details.finishRefreshing();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page is raised before the request; onError lowers it again if that page
                        // fails.
                        page++;
                        getCommentList(String.valueOf(getIntent().getIntExtra("tagid", 0)));
                        refresh_information_details.finishLoadmore();
                    }
                }, 1000);
            }
        });
    }

    private void getCommentList(String information_id) {
        CommentListBean mCommentListBean = new CommentListBean();
        // Snapshot of page taken for the callbacks below, since page can change while the request
        // is in flight.
        final int requestPage = page;
        mCommentListBean.setPage(String.valueOf(requestPage));
        // The page size is fixed at ten and, like the page, is sent as a string.
        mCommentListBean.setPageSize("10");
        mCommentListBean.setValue(information_id);
        ServiceFactory
                .getInstance()
                .createService(JDDApiService.class)
                .getCommentList(mCommentListBean)
                .compose(RxUtils.<List<CommentListInfo>>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<List<CommentListInfo>>() {
                    @Override
                    public void onSuccess(List<CommentListInfo> result) {
                        // The page this request asked for decides, not the one current on arrival.
                        if (requestPage == 1) {
                            mList.clear();
                        }
                        // Example: a refresh returning 10 items leaves mList with 10; a load-more
                        // of page 2 returning 4 items makes it 14.
                        mList.addAll(result);
                        mAdapter.setData(mList);

                    }

                    // On error the list stays as it was, and a failed later page is asked for again.
                    @Override
                    public void onError(Throwable e, int code) {
                        // Example: if page 3 fails, page drops to 2, so the next load-more asks
                        // for page 3 again. A failed page 1 leaves page at 1.
                        if (requestPage > 1) page = requestPage - 1;
                    }
                });
    }


    @Override
    public void onClick(View v) {
        // Praise taps and send taps both use the item id from the tagid extra.
        switch (v.getId()) {
            case R.id.new_froginfo_praiseTotal_ll_details:
                getPraise(getIntent().getIntExtra("tagid", 0));
                break;
            case R.id.new_froginfo_commentTotal_send_details:
                // Only the length is checked, so text made only of spaces is still sent.
                if (new_froginfo_commentTotal_context_details.getText().toString().length() > 0) {
                    setPublish(getIntent().getIntExtra("tagid", 0), new_froginfo_commentTotal_context_details.getText().toString());
                } else {
                    UtilsTools.getInstance().show("发表内容不能为空");
                }
                break;
        }
    }

    private void getPraise(int information_id) {
        PraiseInfo mPraiseinfo = new PraiseInfo();
        mPraiseinfo.setValue(information_id);
        ServiceFactory
                .getInstance()
                .createService(JDDApiService.class)
                .getPraise(mPraiseinfo)
                .compose(RxUtils.<String>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // Parses the shown count and adds one, e.g. "12" becomes "13". Each
                        // success adds one whatever the earlier praise state was, and the text
                        // must be a plain integer.
                        new_froginfo_praiseTotal_details.setText(String.valueOf(Integer.parseInt(new_froginfo_praiseTotal_details.getText().toString()) + 1));
                        new_froginfo_praiseTotal_ll_details_img.setImageResource(R.mipmap.praise_hlight);
                        // TYPE_NEW_INFO_NATION is posted after both a praise and a posted comment.
                        RxBus.getInstance().post(new JDDEvent(JDDEvent.TYPE_NEW_INFO_NATION));
                    }

                    // Praise errors are ignored: the count and icon stay as they were.
                    @Override
                    public void onError(Throwable e, int code) {

                    }
                });
    }

    private void setPublish(int information_id, String content) {
        PublishInfo mpublishInfo = new PublishInfo();
        mpublishInfo.setInformationId(information_id);
        mpublishInfo.setContent(content);
        ServiceFactory
                .getInstance()
                .createService(JDDApiService.class)
                .getpublish(mpublishInfo)
                .compose(RxUtils.<String>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The input is cleared only on success, so a failed post keeps the typed
                        // text.
                        new_froginfo_commentTotal_context_details.setText("");
                        CommentListInfo mCommentListInfo = new CommentListInfo();
                        // Date only, formatted in the device's default time zone.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        mCommentListInfo.setHeadImg(AccountManager.getInstance().getCurrentUser().getHeadImg());
                        mCommentListInfo.setNickName(AccountManager.getInstance().getCurrentUser().getNickname());
                        mCommentListInfo.setCreateTime(formatter.format(new Date()));
                        mCommentListInfo.setContent(content);
                        // The new comment is appended locally rather than reloaded; the next
                        // refresh replaces mList with the server's page 1.
                        mList.add(mCommentListInfo);
                        mAdapter.setData(mList);
                        recycle_view_information_details.smoothScrollToPosition(mList.size());
                        // Like the praise count, the shown comment count must parse as an integer.
                        new_froginfo_commentTotal_details.setText(String.valueOf(Integer.parseInt(new_froginfo_commentTotal_details.getText().toString()) + 1));
                        RxBus.getInstance().post(new JDDEvent(JDDEvent.TYPE_NEW_INFO_NATION));
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        // Only a 401 status prompts the user to log in. Other errors are silent,
                        // and the typed text is kept.
                        if (code == 401) {
                            UtilsTools.getInstance().show("请先登录");
                        }
                    }
                });
    }
}
