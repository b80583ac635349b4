/*
 * Shows a list of comments, each with an avatar, name, time, praise count and text, and lets the
 * user praise a comment. Callers fill the list through setData or addData, and each bind reads its
 * comment by position. A tap on the praise area goes through the JDDUtils login check before the
 * praise request is sent. A successful reply updates that row's views directly.
 */
package com.lordavio.qujingcai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavio.qujingcai.R;
import com.lordavio.qujingcai.base.CommentListDetailsBean;
import com.lordavio.qujingcai.base.PraiseInfo;
import com.lordavio.qujingcai.net.JDDApiService;
import com.lordavio.qujingcai.net.retrofit.RxUtils;
import com.lordavio.qujingcai.net.retrofit.factory.ServiceFactory;
import com.lordavio.qujingcai.net.retrofit.subscriber.HttpResultSubscriber;
import com.lordavio.qujingcai.utils.GlideImgManager;
import com.lordavio.qujingcai.utils.JDDUtils;
import com.lordavio.qujingcai.utils.UtilsTools;

import java.util.ArrayList;
import java.util.List;

 public class AllMeDetailsAdapter extends RecyclerView.Adapter {

    /**
     * Backing list; setData and addData are its only writers, and getItemCount and bindView read
     * it.
     */
    private List<CommentListDetailsBean.CommentListBean> mLis = new ArrayList<>();
    /**
     * Page counter kept for callers; the adapter itself never reads or changes it.
     */
    public int page = 1;
    public Context mContext;
    public AllMeDetailsAdapter(Context mContext){
        this.mContext=mContext;

    }

    /**
     * Replaces the whole contents; an empty list clears the view.
     */
    public void setData(List<CommentListDetailsBean.CommentListBean> list) {
        mLis.clear();
        mLis.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Appends a page after the current items, but notifyDataSetChanged rebinds every row, not only
     * the new ones.
     */
    public void addData(List<CommentListDetailsBean.CommentListBean> list) {
        mLis.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.allitem_me_details, parent,false);
        // There is a single view type, so every row uses this holder.
        return new NewFrag(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((NewFrag) holder).bindView(position);
    }

    @Override
    public int getItemCount() {
        return mLis.size();
    }


    /**
     * Looks up the row's child views once, so each later bind only sets values on them.
     */
    class NewFrag extends RecyclerView.ViewHolder {

        private final ImageView mIv_all_mes_details_icon;
        private final TextView mAllitem_mes_details_name;
        private final TextView mAllitem_mes_details_time;
        private final TextView mAllitem_mes_details_help;
        private final TextView mAllitem_mes_details_context;
        private final LinearLayout mAllitem_mes_details_help_ll;
        private final ImageView mAllitem_mes_details_help_lv;

        public NewFrag(View view) {
            super(view);
            mIv_all_mes_details_icon = view.findViewById(R.id.iv_all_mes_details_icon);
            mAllitem_mes_details_name = view.findViewById(R.id.allitem_mes_details_name);
            mAllitem_mes_details_time = view.findViewById(R.id.allitem_mes_details_time);
            mAllitem_mes_details_help = view.findViewById(R.id.allitem_mes_details_help);
            mAllitem_mes_details_context = view.findViewById(R.id.allitem_mes_details_context);
            mAllitem_mes_details_help_ll = view.findViewById(R.id.allitem_mes_details_help_ll);
            mAllitem_mes_details_help_lv = view.findViewById(R.id.allitem_mes_details_help_lv);
        }

        public void bindView(final int position) {
           final CommentListDetailsBean.CommentListBean bean = mLis.get(position);
            GlideImgManager.glideLoader(mContext,bean.getHeadImg(),mIv_all_mes_details_icon,GlideImgManager.SHAPE_CIRCLE);
            mAllitem_mes_details_name.setText(bean.getNickName());
            mAllitem_mes_details_time.setText(bean.getCreateTime());
            mAllitem_mes_details_help.setText(String.valueOf(bean.getPraiseCount()));
            mAllitem_mes_details_context.setText(bean.getContent());
            // A havePraise of 1 shows the highlighted icon and light colour; any other value shows
            // the plain ones. Both branches set both properties because holders are reused, and an
            // earlier row's state would otherwise stay visible.
            if (bean.getHavePraise()==1){
                mAllitem_mes_details_help_lv.setImageResource(R.mipmap.praise_hlight);
                mAllitem_mes_details_help.setTextColor(Color.parseColor("#ffec8c"));
            }else {
                mAllitem_mes_details_help_lv.setImageResource(R.mipmap.praise);
                mAllitem_mes_details_help.setTextColor(Color.parseColor("#7f6633"));
            }
            // The listener is replaced on each bind, so it captures the bean of the row currently
            // shown.
            mAllitem_mes_details_help_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The praise request is sent only when JDDUtils calls back jumpToTarget.
                    JDDUtils.ifJumpToLoginAct(new JDDUtils.JumpListener() {
                        @Override
                        public void jumpToTarget() {
                            praiseComment(bean.getId());
                        }
                    });

                }
            });
        }

        /**
         * Wraps the comment id in a PraiseInfo as its value and posts it.
         */
        public void praiseComment(int id){
            PraiseInfo mPraiseInfo = new PraiseInfo();
            mPraiseInfo.setValue(id);

            ServiceFactory.getInstance().createService(JDDApiService.class).getCommentPraise(mPraiseInfo)
                    .compose(RxUtils.<String>defaultSchedulers())
                    .subscribe(new HttpResultSubscriber<String>() {
                        @Override
                        public void onSuccess(String message) {
                            // Only the views change, not the bean. The count is read back from the
                            // TextView and incremented, so "12" becomes "13". A later rebind shows
                            // the bean's unchanged praiseCount and havePraise.
                            mAllitem_mes_details_help_lv.setImageResource(R.mipmap.praise_hlight);
                            mAllitem_mes_details_help.setText(String.valueOf(Integer.parseInt(mAllitem_mes_details_help.getText().toString())+1));
                            mAllitem_mes_details_help.setTextColor(Color.parseColor("#ffec8c"));
                            UtilsTools.getInstance().show(message);
                        }

                        // Errors are ignored, so the row stays as it was.
                        @Override
                        public void onError(Throwable error, int code) {

                        }
                    });
        }
    }
}
