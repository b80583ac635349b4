/*
 * Settings screen that shows the cache size, clears the cache, opens the about page, returns to
 * the main screen, and shows a phone number handed back by another activity. onCreate inflates the
 * layout, binds the views, and then fills the cache label and the notice backgrounds. Clicks from
 * the four bound views all land in onClick, which branches on the view id.
 */
package com.lordavio.qujingcai.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lordavio.qujingcai.JDDApplication;
import com.lordavio.qujingcai.R;
import com.lordavio.qujingcai.utils.DataCleanManager;
import com.lordavio.qujingcai.utils.UtilsTools;
import com.umeng.analytics.MobclickAgent;

public class SetUpAct extends AppCompatActivity implements View.OnClickListener {


    @BindView(R.id.phone_binding)
    RelativeLayout phone_binding;
    @BindView(R.id.set_up_cache)
    TextView set_up_cachel;
    @BindView(R.id.set_up_bind)
    ImageView set_up_bind;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.set_up_no_bing)
    TextView set_up_no_bing;
    @BindView(R.id.set_up_withdraw_from)
    TextView set_up_withdraw_from;
    @BindView(R.id.set_up_notice_ll)
    LinearLayout set_up_notice_ll;
    @BindView(R.id.set_up_notice_rl_bg)
    LinearLayout set_up_notice_rl_bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up);
        // This must come before initData and setInformation, because both use the bound fields.
        ButterKnife.bind(this);
        initData();//初始化
        setInformation();//设置信息
    }

    private void setInformation() {
        set_up_notice_ll.setBackgroundResource(R.color.white);
        set_up_notice_rl_bg.setBackgroundResource(R.color.upact);
    }

    private void initData() {
        try {
            // "B" is appended to whatever string getTotalCacheSize returns. If it throws, the
            // label keeps its layout text and the error is only printed.
            set_up_cachel.setText(DataCleanManager.getTotalCacheSize(SetUpAct.this) + "B");    //得到缓存大小
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode 1 is handled, and requestCode is ignored. That case reads the "phone"
        // extra, so data must be non-null then.
        switch(resultCode){
            case 1:
                bindPho=data.getStringExtra("phone");
                // The bind icon is shown, the number replaces the unbound text, and the arrow is
                // hidden.
                set_up_bind.setVisibility(View.VISIBLE);
                set_up_bind.setImageResource(R.mipmap.bind);
                set_up_no_bing.setText(bindPho);
                iv_right.setVisibility(View.GONE);
                mExistsFlag = true;
                break;
        }
    }

    String bindPho = "";

    @Override
    @OnClick({R.id.set_up_clean_up_rl, R.id.frag_info_set_up, R.id.set_up_withdraw_from, R.id.phone_binding})
    public void onClick(View v) {
        switch (v.getId()) {
            // A click on the phone row is accepted but does nothing.
            case R.id.phone_binding:
                break;
            case R.id.set_up_clean_up_rl:
                MobclickAgent.onEvent(SetUpAct.this, "setting_0003");
                // Clearing is skipped when the label reads "0KB" or "0kb". Because the label is
                // then set to "0KB", a second tap does nothing until the screen is rebuilt.
                if (!set_up_cachel.getText().toString().equals("0kb") && !set_up_cachel.getText().toString().equals("0KB")) {
                    DataCleanManager.clearAllCache(SetUpAct.this);
                    UtilsTools.getInstance().show(" 清除成功");
                    set_up_cachel.setText("0KB");
                }
                break;
            case R.id.frag_info_set_up:
                MobclickAgent.onEvent(SetUpAct.this, "setting_0005");
                startActivity(new Intent(SetUpAct.this, AboutUsAct.class));
                break;
            case R.id.set_up_withdraw_from:
                // The screen finishes and MainActivity starts from the application context, which
                // needs FLAG_ACTIVITY_NEW_TASK. The "token" extra is an empty string.
                finish();
                Intent intent = new Intent(JDDApplication.mApp, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("token", "");
                JDDApplication.mApp.startActivity(intent);
                break;

            default:
                break;
        }
    }


    /**
     * 是否,已绑定手机号码
     */
    private boolean mExistsFlag = false;


}
