/*
 * Shows one coterie post with its author, images and praise count, plus a paged comment list that
 * the user can re-sort, praise and add to. onCreate binds the views and calls initData, which
 * reads the "id" extra and fires two independent requests: getCoterieDetail fills the header and
 * image grid, and getDetail loads comment pages into AllMeDetailsAdapter. The fields page and
 * detailsType are shared state: load-more increments page, while sending a comment or switching
 * the order resets it to 1, so the next response replaces the list rather than appending to it.
 * Successful praise and sent comments both post a TYPE_REFRESH_ARTICLE event on RxBus.
 */
package com.lordavio.qujingcai.act;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordavio.qujingcai.R;
import com.lordavio.qujingcai.adapter.AllMeDetailsAdapter;
import com.lordavio.qujingcai.adapter.AllMesGradAdapter;
import com.lordavio.qujingcai.base.CommentListDetailsBean;
import com.lordavio.qujingcai.base.PraiseInfo;
import com.lordavio.qujingcai.bean.CommentListDetailsInfo;
import com.lordavio.qujingcai.bean.CoterieDetailInfo;
import com.lordavio.qujingcai.bean.SendCommentInfo;
import com.lordavio.qujingcai.event.JDDEvent;
import com.lordavio.qujingcai.net.JDDApiService;
import com.lordavio.qujingcai.net.RxBus;
import com.lordavio.qujingcai.net.retrofit.RxUtils;
import com.lordavio.qujingcai.net.retrofit.factory.ServiceFactory;
import com.lordavio.qujingcai.net.retrofit.subscriber.HttpResultSubscriber;
import com.lordavio.qujingcai.utils.GlideImgManager;
import com.lordavio.qujingcai.utils.JDDUtils;
import com.lordavio.qujingcai.utils.UtilsTools;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;

public class AllMeDetails extends AppCompatActivity implements View.OnClickListener {


    @BindView(R.id.iv_all_mes_details_icon)
    ImageView iv_all_mes_details_icon;
    @BindView(R.id.iv_all_mes_two_name)
    TextView iv_all_mes_two_name;
    @BindView(R.id.iv_all_mes_two_context)
    TextView iv_all_mes_two_context;
    @BindView(R.id.iv_all_mes_two_time)
    TextView iv_all_mes_two_time;
    @BindView(R.id.iv_all_mes_two_message)
    TextView iv_all_mes_two_message;
    @BindView(R.id.all_mes_help_help)
    TextView all_mes_help_help;
    /**
     * 列表
     */
    @BindView(R.id.all_mes_help_details_rl)
    RecyclerView all_mes_help_details_rl;
    @BindView(R.id.all_mes_help_help_iv)
    ImageView all_mes_help_help_iv;
    @BindView(R.id.all_mes_help_details_data)
    TextView all_mes_help_details_data;
    @BindView(R.id.all_mes_help_details_type)
    TextView all_mes_help_details_type;
    @BindView(R.id.all_mes_help_details_type_iv)
    ImageView all_mes_help_details_type_iv;
    @BindView(R.id.all_mes_help_details_type_ll)
    LinearLayout all_mes_help_details_type_ll;
    @BindView(R.id.all_mes_help_details_help_iv)
    ImageView all_mes_help_details_help_iv;
    @BindView(R.id.all_mes_help_details_help_text)
    TextView all_mes_help_details_help_text;
    @BindView(R.id.all_mes_help_details_chat_context)
    EditText all_mes_help_details_chat_context;
    @BindView(R.id.all_mes_help_details_send)
    TextView all_mes_help_details_send;
    /**
     * 按钮
     */
    @BindView(R.id.all_mes_help_help_ll)
    LinearLayout all_mes_help_help_ll;
    /**
     * 刷新
     */
    @BindView(R.id.all_mes_help_details_tr)
    TwinklingRefreshLayout all_mes_help_details_tr;
    @BindView(R.id.all_mes_help_details_help_ll)
    LinearLayout all_mes_help_details_help_ll;

    private AllMeDetailsAdapter mAllMeDetailsAdapter;
    /**
     * Comment page number, starting at 1; getDetail copies it per request, so each response is
     * judged by the page it asked for.
     */
    private int page = 1;
    /**
     * Coterie id from the intent's "id" extra, 0 when absent; the other call sites read the extra
     * again rather than this field.
     */
    private int id;
    /**
     * Order value sent as orderType; onClick toggles it between "1" and "2".
     */
    private String detailsType = "2";
    /**
     * Assigned in onCreate only after initData returns, and read by getCoterieDetail's success
     * callback for image loading and the grid adapter.
     */
    Context mContext;
    private String[] Urls;
    @BindView(R.id.all_mes_details_gl)
    GridView all_mes_details_gl;
    /**
     * Small-image URLs from the detail response; nothing clears it, and the grid adapter is built
     * over this same list.
     */
    ArrayList<String> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With pan mode the window is shifted instead of resized when the keyboard opens, so the
        // decor view keeps its bottom while the visible frame shrinks. The keyboard check in
        // onResume compares exactly those two values.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_all_me_details);
        // Binding has to come before initData, which uses the bound views immediately.
        ButterKnife.bind(this);

        initData();
        mContext = this;
    }

    private void initData() {
        id = getIntent().getIntExtra("id", 0);
        // The detail and the first comment page are requested separately and update different
        // views, so their responses may arrive in either order.
        getCoterieDetail(id);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        mAllMeDetailsAdapter = new AllMeDetailsAdapter(this);

        all_mes_help_details_rl.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        all_mes_help_details_rl.setAdapter(mAllMeDetailsAdapter);


        getDetail(String.valueOf(getIntent().getIntExtra("id", 0)), detailsType);
        all_mes_help_details_type_ll.setOnClickListener(this);
        all_mes_help_help_ll.setOnClickListener(this);
        all_mes_help_details_help_ll.setOnClickListener(this);
        // Empty text sends nothing, and more than 140 characters (String.length) shows a toast
        // instead. Only 1 to 140 characters are sent, for example 141 gives the toast and 140 is
        // sent. This path runs only through JDDUtils.ifJumpToLoginAct's callback.
        all_mes_help_details_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JDDUtils.ifJumpToLoginAct(new JDDUtils.JumpListener() {
                    @Override
                    public void jumpToTarget() {
                        if (all_mes_help_details_chat_context.getText().toString().length() > 0) {
                            if (all_mes_help_details_chat_context.getText().toString().length() > 140) {
                                UtilsTools.getInstance().show("评论字数过多");
                            } else {
                                getSendComment(getIntent().getIntExtra("id", 0), all_mes_help_details_chat_context.getText().toString());
                            }
                        }
                    }
                });


            }
        });

        // Pull-to-refresh is switched off, so of the two callbacks below only load-more is driven
        // by the gesture.
        all_mes_help_details_tr.setEnableRefresh(false);
        all_mes_help_details_tr.setOnRefreshListener(new RefreshListenerAdapter() {


            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {

            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // After a one-second delay the page is bumped and the next page requested.
                // finishLoadmore runs as soon as the request is issued, not when its response
                // arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        getDetail(String.valueOf(getIntent().getIntExtra("id", 0)), detailsType);
                        all_mes_help_details_tr.finishLoadmore();
                    }
                }, 1000);
            }
        });
    }


    //获取详情
    public void getCoterieDetail(int coterieId) {
        PraiseInfo praiseInfo = new PraiseInfo();
        // The id travels as PraiseInfo's value, the same request shape that praise uses.
        praiseInfo.setValue(coterieId);
        ServiceFactory.getInstance().createService(JDDApiService.class)
                .getCoterieDetail(praiseInfo)
                .compose(RxUtils.<CoterieDetailInfo>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<CoterieDetailInfo>() {
                    @Override
                    public void onSuccess(CoterieDetailInfo coterieDetail) {


                        // Only the small variant of each image goes into the grid.
                        for (CoterieDetailInfo.PlatCoterieImgListBean img : coterieDetail.getPlatCoterieImgList()) {
                            mList.add(img.getSmall());

                        }

                        GlideImgManager.glideLoader(mContext, coterieDetail.getHeadImg(), iv_all_mes_details_icon, GlideImgManager.SHAPE_CIRCLE);

                        // mList is created at declaration and never reassigned, so this comes down
                        // to whether any images came back; none hides the grid with GONE.
                        if (mList != null && mList.size() > 0) {
                            all_mes_details_gl.setVisibility(View.VISIBLE);
                        } else {
                            all_mes_details_gl.setVisibility(View.GONE);
                        }
                        // The adapter is set even when the grid is hidden.
                        all_mes_details_gl.setAdapter(new AllMesGradAdapter(mContext, mList));

                        iv_all_mes_two_name.setText(coterieDetail.getNickName());
                        iv_all_mes_two_context.setText(coterieDetail.getContent());
                        iv_all_mes_two_time.setText(coterieDetail.getCreateTime());
                        // praise() later parses this text and adds one, so it has to stay a plain
                        // integer string.
                        all_mes_help_help.setText(String.valueOf(coterieDetail.getPraise()));
                        // A havePraise of 1 lights both praise icons; any other value shows the
                        // plain icon on both.
                        if (coterieDetail.getHavePraise() == 1) {
                            all_mes_help_help_iv.setImageResource(R.mipmap.praise_hlight);
                            all_mes_help_details_help_iv.setImageResource(R.mipmap.praise_hlight);
                        } else {
                            all_mes_help_help_iv.setImageResource(R.mipmap.praise);
                            all_mes_help_details_help_iv.setImageResource(R.mipmap.praise);
                        }
                    }

                    @Override
                    public void onError(Throwable e, int errorCode) {

                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reacts to every layout change of the decor view to swap the praise text and the send
        // button. For example, with bottom 1920 and rect.bottom 1920 the difference is 0, so the
        // keyboard counts as hidden and the praise text shows. With rect.bottom 1100 the
        // difference is 820, so the send button shows.
        this.getWindow().getDecorView()
                .addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top,
                                               int right, int bottom, int oldLeft, int oldTop,
                                               int oldRight, int oldBottom) {
                        Rect rect = new Rect();
                        //获取View可见区域的bottom
                        AllMeDetails.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                        //可见区域没有遮住View底部时，说明键盘未弹出
                        if (bottom != 0 && oldBottom != 0 && bottom - rect.bottom <= 0) {
                            all_mes_help_details_help_text.setVisibility(View.VISIBLE);
                            all_mes_help_details_send.setVisibility(View.GONE);
                        } else {
                            // This branch also runs when bottom or oldBottom is 0, as on the first
                            // layout pass, so the send button shows then.
                            all_mes_help_details_help_text.setVisibility(View.GONE);
                            all_mes_help_details_send.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Requests one page of comments, 10 per page, for coterie id s with the given order, using the
     * current page field. A failed later page is asked for again on the next load-more.
     */
    private void getDetail(String s, String detailsType) {
        CommentListDetailsInfo commentListDetailsInfo = new CommentListDetailsInfo();
        commentListDetailsInfo.setCoterieId(s);
        commentListDetailsInfo.setOrderType(detailsType);
        // Captured so the callback chooses between replacing and appending, and decides any
        // rollback, by the page this request asked for, even if page has changed since.
        final int requestPage = page;
        commentListDetailsInfo.setPage(requestPage);
        commentListDetailsInfo.setPageSize(10);
        ServiceFactory.getInstance().createService(JDDApiService.class)
                .getCommentDetailsList(commentListDetailsInfo)
                .compose(RxUtils.<CommentListDetailsBean>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<CommentListDetailsBean>() {
                    @Override
                    public void onSuccess(CommentListDetailsBean commentListDetailsBean) {
                        // Page 1 replaces the adapter's data, which covers the first load, a
                        // re-sort and the reload after a sent comment. Any later page appends.
                        if (requestPage == 1) {
                            mAllMeDetailsAdapter.setData(commentListDetailsBean.getCommentList());
                        } else {
                            mAllMeDetailsAdapter.addData(commentListDetailsBean.getCommentList());
                        }

                        // The total count fills both the header message count and the
                        // comment-section label.
                        iv_all_mes_two_message.setText(String.valueOf(commentListDetailsBean.getTotalNum()));
                        all_mes_help_details_data.setText("评论·" + String.valueOf(commentListDetailsBean.getTotalNum()));
                    }

                    @Override
                    public void onError(Throwable e, int errorCode) {
                        // Only later pages roll back. For example, a failed page 3 sets page to 2,
                        // so the next load-more increments it back to 3. A failed page 1 leaves
                        // page at 1.
                        if (requestPage > 1) page = requestPage - 1;
                    }
                });


    }

    //获取点赞
    public void praise(int coterieId) {
        PraiseInfo praiseInfo = new PraiseInfo();
        praiseInfo.setValue(coterieId);
        // The success handler updates the count and icons locally instead of fetching the detail
        // again.
        ServiceFactory.getInstance().createService(JDDApiService.class)
                .praise(praiseInfo)
                .compose(RxUtils.<String>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // Integer.parseInt throws NumberFormatException if the displayed count is
                        // not a plain integer.
                        all_mes_help_help.setText(String.valueOf(Integer.parseInt(all_mes_help_help.getText().toString()) + 1));
                        all_mes_help_help.setTextColor(Color.parseColor("#ffec8c"));
                        all_mes_help_help_iv.setImageResource(R.mipmap.praise_hlight);
                        all_mes_help_details_help_iv.setImageResource(R.mipmap.praise_hlight);
                        // The same event is posted after a successful comment, so listeners on
                        // RxBus hear about either change.
                        RxBus.getInstance().post(new JDDEvent(JDDEvent.TYPE_REFRESH_ARTICLE));

                    }

                    @Override
                    public void onError(Throwable e, int errorCode) {

                    }
                });
    }

    //发送评论
    public void getSendComment(int coterieId, String details) {
        SendCommentInfo sendCommentInfo = new SendCommentInfo();
        // The id is sent as a string here, while getCoterieDetail and praise send it as an int.
        sendCommentInfo.setCoterieId(String.valueOf(coterieId));
        sendCommentInfo.setContent(details);
        ServiceFactory.getInstance().createService(JDDApiService.class)
                .getSendComment(sendCommentInfo)
                .compose(RxUtils.<String>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>() {
                    @Override
                    public void onSuccess(String s) {
                        UtilsTools.getInstance().show("发送成功");
                        // The input is cleared only on success, so a failed send leaves the text
                        // in place for another try.
                        all_mes_help_details_chat_context.setText("");
                        // Refetches page 1 with the current sort, which replaces the list.
                        page = 1;
                        getDetail(String.valueOf(getIntent().getIntExtra("id", 0)), detailsType);
                        RxBus.getInstance().post(new JDDEvent(JDDEvent.TYPE_REFRESH_ARTICLE));

                    }

                    @Override
                    public void onError(Throwable e, int errorCode) {

                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Any value other than "1" switches to "1". The label, its colour and the icon follow
            // the new value, then the list is reloaded from page 1 so it is replaced in the new
            // order.
            case R.id.all_mes_help_details_type_ll:
                if (detailsType.equals("1")) {
                    detailsType = "2";
                    all_mes_help_details_type.setText("最热排序");
                    all_mes_help_details_type.setTextColor(Color.parseColor("#ff9966"));
                    all_mes_help_details_type_iv.setImageResource(R.mipmap.sort_details);
                } else {
                    detailsType = "1";
                    all_mes_help_details_type.setText("最新排序");
                    all_mes_help_details_type.setTextColor(Color.parseColor("#92d152"));
                    all_mes_help_details_type_iv.setImageResource(R.mipmap.sort_details_reversed);
                }
                page = 1;
                getDetail(String.valueOf(getIntent().getIntExtra("id", 0)), detailsType);
                break;
            // Praise is requested only from JDDUtils.ifJumpToLoginAct's callback, using the
            // intent's id.
            case R.id.all_mes_help_help_ll:
                //点赞
                JDDUtils.ifJumpToLoginAct(new JDDUtils.JumpListener() {
                    @Override
                    public void jumpToTarget() {
                        praise(getIntent().getIntExtra("id", 0));
                    }


                });


                break;
            // Uses the same 1 to 140 character rule as the send button's listener, but calls
            // getSendComment directly rather than through ifJumpToLoginAct.
            case R.id.all_mes_help_details_help_ll:
                //发送
                if (all_mes_help_details_chat_context.getText().toString().length() > 0) {
                    if (all_mes_help_details_chat_context.getText().toString().length() > 140) {
                        UtilsTools.getInstance().show("评论字数过多");
                    } else {
                        getSendComment(getIntent().getIntExtra("id", 0), all_mes_help_details_chat_context.getText().toString());
                    }
                }
        }
    }
}
