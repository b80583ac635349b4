/*
 * Fills a RecyclerView with rows built from NageListBean items, each showing a thumbnail, up to
 * two styled tags, a reward figure, title, time, and comment and praise counts. The adapter owns
 * the item list, which setData replaces and addData extends, and the inner holder binds one row at
 * a time from that list. Each bound row gets three click targets. The praise area sends a praise
 * request and updates the row's views on success. The comment area opens NewInfoH5Acitivty
 * straight from the item's fields. The row body first fetches a DetailBean from the server and
 * then opens the same activity.
 */
package com.lordavio.qujingcai.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lordavio.qujingcai.R;
import com.lordavio.qujingcai.act.NewInfoH5Acitivty;
import com.lordavio.qujingcai.base.NageListBean;
import com.lordavio.qujingcai.base.PraiseInfo;
import com.lordavio.qujingcai.bean.DetailBean;
import com.lordavio.qujingcai.net.JDDApiService;
import com.lordavio.qujingcai.net.retrofit.RxUtils;
import com.lordavio.qujingcai.net.retrofit.factory.ServiceFactory;
import com.lordavio.qujingcai.net.retrofit.subscriber.HttpResultSubscriber;

import java.util.ArrayList;
import java.util.List;

public class NewFragInfomationAdapter extends RecyclerView.Adapter {
    /**
     * The adapter keeps its own list and copies the caller's elements into it, so later adds or
     * removes on the caller's list do not change the rows.
     */
    private List<NageListBean> mLis = new ArrayList<>();
    /**
     * Used to build the intents and call startActivity in both the comment-area and row-body click
     * paths.
     */
    public Context mContext;

    public NewFragInfomationAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Clears before adding, so passing an empty list leaves no rows. A null list would throw from
     * addAll.
     */
    public void setData(List<NageListBean> lis) {
        mLis.clear();
        mLis.addAll(lis);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current items, but notifyDataSetChanged still rebinds every row, not just
     * the new range.
     */
    public void addData(List<NageListBean> list) {
        mLis.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params while
        // leaving the attaching to RecyclerView.
        return new NewFrag(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_froginfo_adatper, parent, false));
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates NewFrag holders.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((NewFrag) holder).bindView(position);
    }

    @Override
    public int getItemCount() {
        return mLis.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so bindView only has to set values. It is
     * an inner class so it can read mLis and mContext.
     */
    class NewFrag extends RecyclerView.ViewHolder {


        private final ImageView mInformation_img_adapter;
        private final TextView mNew_froginfo_title;
        private final TextView mNew_froginfo_tag1;
        private final TextView mNew_froginfo_tag2;
        private final TextView mNew_froginfo_time;
        private final TextView mNew_froginfo_commentTotal;
        private final TextView mNew_froginfo_praiseTotal;
        private final LinearLayout mNew_froginfo_praiseTotal_ll;
        private final LinearLayout mNew_froginfo_commentTotal_ll;
        private final ImageView mNew_froginfo_praiseTotal_img;
        private final View froginfo_view;
        private final LinearLayout mNew_froginfo_adapter_ll;
        private TextView new_froginfo_reward_num;

        public NewFrag(View itemView) {
            super(itemView);
            mInformation_img_adapter = (ImageView) itemView.findViewById(R.id.information_img_adapter);
            mNew_froginfo_title = (TextView) itemView.findViewById(R.id.new_froginfo_title);
            mNew_froginfo_tag1 = (TextView) itemView.findViewById(R.id.new_froginfo_tag1);

            mNew_froginfo_tag2 = (TextView) itemView.findViewById(R.id.new_froginfo_tag2);

            mNew_froginfo_time = (TextView) itemView.findViewById(R.id.new_froginfo_time);
            mNew_froginfo_commentTotal = (TextView) itemView.findViewById(R.id.new_froginfo_commentTotal);
            mNew_froginfo_praiseTotal = (TextView) itemView.findViewById(R.id.new_froginfo_praiseTotal);
            mNew_froginfo_praiseTotal_ll = (LinearLayout) itemView.findViewById(R.id.new_froginfo_praiseTotal_ll);
            mNew_froginfo_commentTotal_ll = (LinearLayout) itemView.findViewById(R.id.new_froginfo_commentTotal_ll);
            mNew_froginfo_praiseTotal_img = (ImageView) itemView.findViewById(R.id.new_froginfo_praiseTotal_img);
            mNew_froginfo_adapter_ll = (LinearLayout) itemView.findViewById(R.id.new_froginfo_adapter_ll);
            froginfo_view = (View) itemView.findViewById(R.id.froginfo_view);
            new_froginfo_reward_num = (TextView) itemView.findViewById(R.id.new_froginfo_reward_num);
        }

        /**
         * Holders are recycled, so every view is set on each bind, in both branches: the image is
         * loaded or cleared, both tags are hidden first, and the praise icon is set either way.
         */
        public void bindView(int position) {
            NageListBean mNageListBean = mLis.get(position);
            froginfo_view.setAlpha(0.5f);

            // Only the picture needs an image in the list; a row without one shows the placeholder.
            if (mNageListBean.getImgList().size() != 0) {

                Glide.with(mInformation_img_adapter.getContext())
                        .load(mNageListBean.getImgList().get(0).getSmall())
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.mipmap.tacitly_approve)
                        .error(R.mipmap.tacitly_approve)
                        .into(mInformation_img_adapter);
            } else {
                // Clearing cancels any load still pending for this recycled ImageView, so an
                // earlier row's picture cannot arrive later and replace the placeholder.
                Glide.clear(mInformation_img_adapter);
                mInformation_img_adapter.setImageResource(R.mipmap.tacitly_approve);
            }
            // Only the first two tags are shown, each styled by its text
            mNew_froginfo_tag1.setVisibility(View.GONE);
            mNew_froginfo_tag2.setVisibility(View.GONE);
            // Only indexes 0 and 1 act. For example, tags ["攻略", "x", "y"] show 攻略 on tag1 with
            // the second background, show x on tag2 with the third background, and ignore y. An
            // empty list leaves both tags hidden.
            for (int i = 0; i < mNageListBean.getTagList().size(); i++) {

                if (i == 0) {
                    mNew_froginfo_tag1.setVisibility(View.VISIBLE);
                    mNew_froginfo_tag1.setText(mNageListBean.getTagList().get(i));
                    if (mNageListBean.getTagList().get(i).equals("独家")) {
                        mNew_froginfo_tag1.setBackgroundResource(R.drawable.banner_selected_adapter);
                    } else if (mNageListBean.getTagList().get(i).equals("攻略")) {
                        mNew_froginfo_tag1.setBackgroundResource(R.drawable.banner_selected_adapter2);
                    } else {
                        mNew_froginfo_tag1.setBackgroundResource(R.drawable.banner_selected_adapter3);
                    }

                } else if (i == 1) {
                    mNew_froginfo_tag2.setVisibility(View.VISIBLE);
                    mNew_froginfo_tag2.setText(mNageListBean.getTagList().get(i));
                    if (mNageListBean.getTagList().get(i).equals("独家")) {
                        mNew_froginfo_tag2.setBackgroundResource(R.drawable.banner_selected_adapter);
                    } else if (mNageListBean.getTagList().get(i).equals("攻略")) {
                        mNew_froginfo_tag2.setBackgroundResource(R.drawable.banner_selected_adapter2);
                    } else {
                        mNew_froginfo_tag2.setBackgroundResource(R.drawable.banner_selected_adapter3);
                    }
                }
            }
            // String concatenation turns getRewardTotal into its text form, whatever its type.
            new_froginfo_reward_num.setText("" + mNageListBean.getRewardTotal());

            mNew_froginfo_title.setText(mNageListBean.getTitle());
            // The counts are strings, as getDetail's parameters show. praise later parses the
            // shown praise text back into a number.
            mNew_froginfo_commentTotal.setText(mNageListBean.getCommentTotal());
            mNew_froginfo_praiseTotal.setText(mNageListBean.getPraiseTotal());
            mNew_froginfo_time.setText(mNageListBean.getCreateTime());
            // Only "0" gives the plain icon. Any other value gives the highlighted icon, and a
            // null isPraise would throw here.
            if(mNageListBean.isPraise.equals("0")){
                mNew_froginfo_praiseTotal_img.setImageResource(R.mipmap.praise);
            }else{
                mNew_froginfo_praiseTotal_img.setImageResource(R.mipmap.praise_hlight);
            }
            // The listeners are rebuilt on every bind and capture this bind's item, so a recycled
            // row always acts on the item it currently shows.
            mNew_froginfo_praiseTotal_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    praise(mNageListBean.getId());
                }
            });
            // Opens the page with the list item's own detail url and title, without a network
            // call. The extras use the same keys that getDetail sends.
            mNew_froginfo_commentTotal_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, NewInfoH5Acitivty.class);
                    intent.putExtra("url", mNageListBean.getDetail());
                    intent.putExtra("title", mNageListBean.getTitle());
                    intent.putExtra("tagid", mNageListBean.getId());
                    intent.putExtra("commentTotal", mNageListBean.getCommentTotal());
                    intent.putExtra("praiseTotal", mNageListBean.getPraiseTotal());
                    intent.putExtra("isPraise", mNageListBean.isPraise);
                    mContext.startActivity(intent);
                }
            });
            // The row body, unlike the comment area, takes its url and title from the server's
            // DetailBean through getDetail.
            mNew_froginfo_adapter_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDetail(mNageListBean.getId(), mNageListBean.getCommentTotal(), mNageListBean.getPraiseTotal(), mNageListBean.isPraise);
                }
            });
        }

        /**
         * Each tap sends its own request, and each success adds one to the shown count. Only the
         * views change, never the bean's praiseTotal or isPraise, so a later rebind of this row
         * shows the bean's values again.
         */
        private void praise(int id) {
            PraiseInfo info = new PraiseInfo();
            info.setValue(id);
            ServiceFactory.getInstance().createService(JDDApiService.class)
                    .getPraise(info)
                    .compose(RxUtils.defaultSchedulers())
                    .subscribe(new HttpResultSubscriber<String>() {


                        // The returned status is not checked. The shown text is parsed and
                        // incremented, so "12" becomes "13". Text that is not a plain integer
                        // would throw NumberFormatException.
                        @Override
                        public void onSuccess(String status) {
                            // Bump the shown praise count locally and highlight the icon
                            mNew_froginfo_praiseTotal.setText((Integer.parseInt(mNew_froginfo_praiseTotal.getText().toString()) + 1) + "");
                            mNew_froginfo_praiseTotal_img.setImageResource(R.mipmap.praise_hlight);
                        }

                        // On failure the row keeps its current count and icon.
                        @Override
                        public void onError(Throwable throwable, int code) {

                        }
                    });
        }

        /**
         * The parameters are final so the anonymous subscriber can read them. The counts and
         * praise flag come from the list item, while only the url and title come from the
         * response.
         */
        private void getDetail(final int tagid, final String commentTotal, final String praiseTotal, final String isPraise) {
            PraiseInfo info = new PraiseInfo();
            info.setValue(tagid);
            ServiceFactory.getInstance().createService(JDDApiService.class)
                    .getDetail(info)
                    .compose(RxUtils.defaultSchedulers())
                    .subscribe(new HttpResultSubscriber<DetailBean>() {


                        @Override
                        public void onSuccess(DetailBean bean) {
                            // The activity opens only after the detail response arrives, with the
                            // same extra keys as the comment-area path. So NewInfoH5Acitivty
                            // receives the same set of extras either way.
                            Intent intent = new Intent(mContext, NewInfoH5Acitivty.class);
                            intent.putExtra("url", bean.getDetail());
                            intent.putExtra("title", bean.getTitle());
                            intent.putExtra("tagid", tagid);
                            intent.putExtra("commentTotal", commentTotal);
                            intent.putExtra("praiseTotal", praiseTotal);
                            intent.putExtra("isPraise", isPraise);
                            mContext.startActivity(intent);
                        }

                        // If the request fails, nothing opens and the tap has no visible effect.
                        @Override
                        public void onError(Throwable throwable, int code) {

                        }
                    });
        }
    }

}
