/*
 * Shows the About screen with its background, the app version name and the channel constant.
 */
package com.lordavio.qujingcai.act;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordavio.qujingcai.JDDApplication;
import com.lordavio.qujingcai.R;
import com.lordavio.qujingcai.utils.Constants;
import com.lordavio.qujingcai.utils.UtilsTools;

/**
 * 关于我们
*/
public class AboutUsAct extends AppCompatActivity {

    @BindView(R.id.tv_version)
    TextView tv_version;//版本号
    @BindView(R.id.tv_channel)
    TextView tv_channel;//渠道号
    @BindView(R.id.about_us_rl)
    RelativeLayout about_us_rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Must come before initData and setInformation, because the view fields are null until
        // they are bound.
        ButterKnife.bind(this);
        initData();
        setInformation();
    }

    private void setInformation(){
        about_us_rl.setBackgroundResource(R.color.about_us);//设置背景
    }

    private void initData() {
        //版本号
        tv_version.setText("V " + UtilsTools.getInstance().getVersionName(JDDApplication.mApp));
        tv_channel.setText("CHANNEL:"+ Constants.Constants_APP_CHANNEL);
    }
}
