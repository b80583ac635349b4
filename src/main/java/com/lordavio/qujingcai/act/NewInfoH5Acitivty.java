/*
 * Shows one piece of HTML content in a Tencent X5 WebView, with praise and comment counters
 * beneath it, and lets the user praise it, post a comment or open a details screen. onCreate binds
 * the views, and then initData reads the content, id, counts and praise flag from the launching
 * Intent. initData also fills the header and counters, configures and loads the WebView, and
 * registers this activity as the click listener. onClick dispatches by view id to praise, to
 * setPublish or to an Intent for InformationDetailsAct. When either network call succeeds, it
 * updates its counter by parsing the current TextView text and adding one.
 */
package com.lordavio.qujingcai.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordavio.qujingcai.R;
import com.lordavio.qujingcai.base.PraiseInfo;
import com.lordavio.qujingcai.base.PublishInfo;
import com.lordavio.qujingcai.event.JDDEvent;
import com.lordavio.qujingcai.net.JDDApiService;
import com.lordavio.qujingcai.net.RxBus;
import com.lordavio.qujingcai.net.retrofit.RxUtils;
import com.lordavio.qujingcai.net.retrofit.factory.ServiceFactory;
import com.lordavio.qujingcai.net.retrofit.subscriber.HttpResultSubscriber;
import com.lordavio.qujingcai.utils.UtilsTools;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * Acts as its own click listener for the views registered in initData.
 */
public class NewInfoH5Acitivty  extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.act_new_info_h5)
    WebView act_new_info_h5;
    @BindView(R.id.new_froginfo_commentTotal_h5)
    TextView new_froginfo_commentTotal_h5;
    @BindView(R.id.new_froginfo_praiseTotal_h5)
    TextView new_froginfo_praiseTotal_h5;
    @BindView(R.id.new_froginfo_praiseTotal_ll_h5_img)
    ImageView new_froginfo_praiseTotal_ll_h5_img;
    @BindView(R.id.new_froginfo_praiseTotal_ll_h5)
    LinearLayout new_froginfo_praiseTotal_ll_h5;
    @BindView(R.id.new_froginfo_commentTotal_send_h5)
    TextView new_froginfo_commentTotal_send_h5;
    @BindView(R.id.new_froginfo_commentTotal_context_h5)
    EditText new_froginfo_commentTotal_context_h5;
    @BindView(R.id.new_froginfo_commentTotal_ll_h5)
    LinearLayout new_froginfo_commentTotal_ll_h5;
    /**
     * 打赏金额
     */
    @BindView(R.id.tv_reward)
    TextView tv_reward;
    //标题
    @BindView(R.id.title)
    TextView tv_title;
    /**
     * 详情
     */
    @BindView(R.id.act_new_info_h5_ll)
    LinearLayout act_information_details_ll;
    /**
     * The counts arrive from the Intent as strings and are shown as they are. Later updates change
     * only the TextViews, so these fields keep their launch values, and those values are what
     * InformationDetailsAct receives.
     */
    private String commentTotal;
    private String praiseTotal;
    /**
     * The value "0" selects the plain praise icon; any other value selects the highlighted one.
     */
    private String isPraise;
    private String title;
    private int rewardTotal;
    /**
     * Item id, which is 0 when the extra is absent; it is sent as the praise value and as the
     * comment's information id.
     */
    private int tagid;
    /**
     * Passed to loadData as HTML markup rather than as an address to fetch.
     */
    private String web_url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_info_h5);
        // Binding must come before initData, which reads and writes the bound fields.
        ButterKnife.bind(this);
        // ADJUST_PAN pans the window so that the focused comment box stays visible when the
        // keyboard opens, instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initData();
    }
    private void initData() {
        Intent intent = getIntent();
        web_url = intent.getStringExtra("url");
        tagid=intent.getIntExtra("tagid", 0);
        commentTotal = intent.getStringExtra("commentTotal");
        praiseTotal = intent.getStringExtra("praiseTotal");
        isPraise = intent.getStringExtra("isPraise");
        title=intent.getStringExtra("title");
        rewardTotal= intent.getIntExtra("rewardTotal",0);
        tv_title.setText(title);
        new_froginfo_commentTotal_h5.setText(commentTotal);
        new_froginfo_praiseTotal_h5.setText(praiseTotal);
        // For example, isPraise "0" shows R.mipmap.praise, while "1" shows R.mipmap.praise_hlight.
        if (isPraise.equals("0")){

            new_froginfo_praiseTotal_ll_h5_img.setImageResource(R.mipmap.praise);
        }else {

            new_froginfo_praiseTotal_ll_h5_img.setImageResource(R.mipmap.praise_hlight);
        }
        // Wide viewport together with overview mode opens the page zoomed out to the screen width;
        // pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        act_new_info_h5.getSettings().setUseWideViewPort(true);
        act_new_info_h5.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        act_new_info_h5.getSettings().setLoadWithOverviewMode(true);
        act_new_info_h5.getSettings().setSupportZoom(true);
        act_new_info_h5.getSettings().setBuiltInZoomControls(true);
        act_new_info_h5.getSettings().setDisplayZoomControls(false);
        // With a null encoding, loadData renders web_url as the page body, and the MIME string
        // declares UTF-8.
        act_new_info_h5.loadData(web_url, "text/html; charset=UTF-8", null);
        // onClick tells these views apart by their ids.
        new_froginfo_praiseTotal_ll_h5.setOnClickListener(this);
        new_froginfo_commentTotal_send_h5.setOnClickListener(this);
        new_froginfo_commentTotal_ll_h5.setOnClickListener(this);
        tv_reward.setOnClickListener(this);
        setInformation();
    }
    private void setInformation() {
        // Sets the background of the details container from a color resource.
        act_information_details_ll.setBackgroundResource(R.color.dot_dark_screen3);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_froginfo_praiseTotal_ll_h5:
                praise(tagid);
                break;
            case R.id.new_froginfo_commentTotal_send_h5:
                // Empty input shows a toast and sends nothing; whitespace-only text has a length
                // above zero and is sent.
                if(new_froginfo_commentTotal_context_h5.getText().toString().length()>0)
                setPublish(tagid, new_froginfo_commentTotal_context_h5.getText().toString());
                else{
                    UtilsTools.getInstance().show("发表内容不能为空");
                }
                break;
            case R.id.new_froginfo_commentTotal_ll_h5:
                // Passes the launch-time counts under the keys CommentTotal and PraiseTotal,
                // spelled with capitals, unlike the keys read in initData.
                Intent intent=new Intent(this,InformationDetailsAct.class);
                intent.putExtra("tagid", tagid);
                intent.putExtra("CommentTotal", commentTotal);
                intent.putExtra("PraiseTotal", praiseTotal);
                intent.putExtra("isPraise", isPraise);
                startActivity(intent);
                break;
        }
    }
    /*点赞*/
    private void praise(int documentID) {
        // Wraps the item id in a PraiseInfo, applies RxUtils.defaultSchedulers, and lets the
        // subscriber react to the server's answer.
        PraiseInfo info = new PraiseInfo();
        info.setValue(documentID);
        ServiceFactory.getInstance().createService(JDDApiService.class).getPraise(info)
                .compose(RxUtils.<String>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The new count comes from the displayed text, so "12" becomes "13"; the
                        // icon switches to highlighted whatever it showed before.
                        int c = Integer.parseInt(new_froginfo_praiseTotal_h5.getText().toString());
                        c = c + 1;
                        new_froginfo_praiseTotal_h5.setText(String.valueOf(c));
                        new_froginfo_praiseTotal_ll_h5_img.setImageResource(R.mipmap.praise_hlight);
                        // Tells RxBus subscribers about the praise with TYPE_NEW_INFO_NATION.
                        RxBus.getInstance().post(new JDDEvent(JDDEvent.TYPE_NEW_INFO_NATION));
                    }
                    // Failures are ignored, so the counter and the icon stay as they were.
                    @Override
                    public void onError(Throwable e, int errorCode) {
                    }
                });
    }
    //评论接口
    private void setPublish(int informationid,String content) {
        // Sends the item id and the typed text as a PublishInfo through the same service factory
        // and schedulers as praise.
        PublishInfo info = new PublishInfo();
        info.setInformationId(informationid);
        info.setContent(content);
        ServiceFactory.getInstance().createService(JDDApiService.class).getpublish(info)
                .compose(RxUtils.<String>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The input is cleared only after the server accepts the comment, so a
                        // failed post leaves the text in place for another try.
                        new_froginfo_commentTotal_context_h5.setText("");
                        // Adds one to the shown comment count, so "4" becomes "5".
                        int c = Integer.parseInt(new_froginfo_commentTotal_h5.getText().toString());
                        c = c + 1;
                        new_froginfo_commentTotal_h5.setText(String.valueOf(c));
                        UtilsTools.getInstance().show("发表成功");
                    }
                    @Override
                    public void onError(Throwable e, int errorCode) {
                        // Only error code 401 produces a message, asking the user to log in; any
                        // other error leaves the screen unchanged.
                        if (errorCode == 401)
                            UtilsTools.getInstance().show( "请先登录");
                    }
                });
    }

}
