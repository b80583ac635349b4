/*
 * Shows the signed-in user's profile and lets the nickname be changed while the server allows it.
 * networkData fetches the profile and setData fills the views, including whether the rename row is
 * clickable. The fetch runs on creation, when the fragment is shown again, and on an activity
 * result with request code UPDATA. A click on the rename row opens a RenameDialog, whose name goes
 * through SetName to the server, after which the row is locked again.
 */
package com.lordavio.qujingcai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordavio.qujingcai.R;
import com.lordavio.qujingcai.act.SetUpAct;
import com.lordavio.qujingcai.bean.InfoName;
import com.lordavio.qujingcai.bean.Nickname;
import com.lordavio.qujingcai.bean.UserPersonalBean;
import com.lordavio.qujingcai.dialog.RenameDialog;
import com.lordavio.qujingcai.net.JDDApiService;
import com.lordavio.qujingcai.net.retrofit.RxUtils;
import com.lordavio.qujingcai.net.retrofit.factory.ServiceFactory;
import com.lordavio.qujingcai.net.retrofit.subscriber.HttpResultSubscriber;
import com.lordavio.qujingcai.utils.Constants;
import com.lordavio.qujingcai.utils.GlideImgManager;
import com.lordavio.qujingcai.utils.JDDUtils;
import com.lordavio.qujingcai.utils.UtilsTools;
import com.umeng.analytics.MobclickAgent;

public class InfoFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout mHead_rl, mFrag_info_set_up, mInfo_client_service_center;
    private TextView mInfo_useAmount, mFrag_id, info_name;
    private ImageView iv_personal_icon;
    private ImageView mInfo_imageView2;
    private LinearLayout revise_name;
    private View rl_gold;
    private RenameDialog renameDialog;

    /**
     * Request code checked in onActivityResult; only a result with code 2 triggers a profile
     * reload.
     */
    private final int UPDATA = 2;


    @Override
    protected void initView(Bundle bundle) {
        setContentView(R.layout.auditingtypt_fragment_info_wg012);
        iv_personal_icon = getViewById(R.id.iv_personal_icon);
        revise_name = getViewById(R.id.revise_name);
        mFrag_info_set_up = getViewById(R.id.frag_info_set_up);
        mInfo_useAmount = getViewById(R.id.info_useAmount);
        info_name = getViewById(R.id.info_name);
        mInfo_imageView2 = getViewById(R.id.info_imageView2);
        mInfo_client_service_center = getViewById(R.id.info_client_service_center);
        mFrag_id = getViewById(R.id.frag_id);
        mHead_rl = getViewById(R.id.head_rl);
        rl_gold = getViewById(R.id.rl_gold);
        // The profile request starts as soon as the views are found, and its callbacks write into
        // these fields.
        networkData();
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
    }


    /**
     * Fills the views from one profile response. isNicknameFlag decides both whether the edit icon
     * shows and whether revise_name has a click listener, so it can remove the listener that
     * setListener attached. For example, a user id of 123 shows as "ID | 123", and an empty head
     * image URL falls back to the default mipmap instead of a Glide load.
     */
    private void setData(UserPersonalBean mData) {
        mInfo_useAmount.setText(String.valueOf(mData.getUseAmount()));

        mFrag_id.setText("ID | " + mData.getUserId());

        info_name.setText(mData.getNickname());

        if (mData.isNicknameFlag()){
            mInfo_imageView2.setVisibility(View.VISIBLE);
            revise_name.setOnClickListener(this);
        }else {
            mInfo_imageView2.setVisibility(View.GONE);
            revise_name.setOnClickListener(null);
        }
        if (TextUtils.isEmpty(mData.getHeadImg())) {
            iv_personal_icon.setImageResource(R.mipmap.tacitly_approve);
        } else {
            GlideImgManager.glideLoader(getActivity(), mData.getHeadImg(), iv_personal_icon);
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {

        iv_personal_icon.setOnClickListener(this);
        info_name.setOnClickListener(this);
        revise_name.setOnClickListener(this);
        mFrag_info_set_up.setOnClickListener(this);
        mInfo_client_service_center.setOnClickListener(this);
        rl_gold.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // The settings row opens SetUpAct directly. Every other click goes through
        // JDDUtils.ifJumpToLoginAct, and its callback acts only for revise_name, so the icon,
        // name, service center and gold rows trigger nothing beyond that call.
        if (v.getId() == R.id.frag_info_set_up) {
            MobclickAgent.onEvent(getActivity(), "mine_0010");
            startActivity(new Intent(getActivity(), SetUpAct.class));
            return;
        }
        JDDUtils.ifJumpToLoginAct(new JDDUtils.JumpListener() {
            @Override
            public void jumpToTarget() {
                if (v.getId() == R.id.revise_name) {
                    MobclickAgent.onEvent(getActivity(), "mine_0003");
                    // The dialog is built on first use and kept, so later clicks reuse the same
                    // instance and its listener.
                    if (renameDialog == null) {
                        renameDialog = new RenameDialog(getContext(), new RenameDialog.RenameListener() {
                            @Override
                            public void setName(String name) {
                                // A name that is empty once SetName strips its spaces is
                                // rejected here.
                                if (name.replaceAll(" ", "").equals("")) {
                                    UtilsTools.getInstance().show("姓名不能为空");
                                } else {
                                    SetName(name);
                                }

                            }
                        });

                    }
                    renameDialog.showDialog();
                }

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == UPDATA)
            networkData();
    }


    /**
     * 获取网络数据
     */
    private void networkData() {
        ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_UIC_URL).getUserPersonalInfo()
                .compose(RxUtils.defaultSchedulers()).subscribe(new HttpResultSubscriber<UserPersonalBean>() {
            @Override
            public void onSuccess(UserPersonalBean data) {
                // The icon is made visible first, and setData may then hide it again when the
                // nickname flag is false.
                mInfo_imageView2.setVisibility(View.VISIBLE);
                setData(data);
            }

            // Errors are ignored, so the views keep whatever they last showed.
            @Override
            public void onError(Throwable e, int code) {

            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The profile is fetched again every time the fragment goes from hidden to shown.
        if (!hidden) {
            networkData();
        }
    }

    /**
     * Sends the nickname with every space removed, so " a b " is stored and shown as "ab". On
     * success the edit icon is hidden and revise_name loses its listener, which locks renaming
     * until a later profile response sets the flag again.
     */
    private void SetName(final String name) {
        Nickname nickname = new Nickname();
        nickname.setNickname(name.replaceAll(" ", ""));
        ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_UIC_URL).setName(nickname)
                .compose(RxUtils.defaultSchedulers()).subscribe(new HttpResultSubscriber<InfoName>() {
            @Override
            public void onSuccess(InfoName data) {
                mInfo_imageView2.setVisibility(View.GONE);
                revise_name.setOnClickListener(null);
                info_name.setText(name.replaceAll(" ", ""));

            }

            @Override
            public void onError(Throwable e, int code) {
            }
        });


    }

    @Override
    protected void onFirstUserVisible() {

    }
}
