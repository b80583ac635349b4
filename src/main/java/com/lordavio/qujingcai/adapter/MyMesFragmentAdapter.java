/*
 * Drives a RecyclerView of circle posts held in mLis, which callers fill with appendDatas and
 * empty with clearList. Each post row shows the avatar, name, time and text, a picture grid, a
 * praise counter and a nested comment preview list. Tapping the row opens the detail page; tapping
 * the praise area passes the login check and then sends a praise request whose success updates
 * that post in place. showBottom(true) adds one footer row after the last post, and every mutator
 * calls notifyDataSetChanged, so the whole list redraws.
 */
package com.lordavio.qujingcai.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavio.qujingcai.R;
import com.lordavio.qujingcai.act.AllNeDetailsH5Act;
import com.lordavio.qujingcai.base.PraiseInfo;
import com.lordavio.qujingcai.bean.CoterieDetailInfo;
import com.lordavio.qujingcai.bean.CoterielistBean;
import com.lordavio.qujingcai.net.JDDApiService;
import com.lordavio.qujingcai.net.retrofit.RxUtils;
import com.lordavio.qujingcai.net.retrofit.factory.ServiceFactory;
import com.lordavio.qujingcai.net.retrofit.subscriber.HttpResultSubscriber;
import com.lordavio.qujingcai.utils.GlideImgManager;
import com.lordavio.qujingcai.utils.JDDUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的圈子列表: 每行头像、昵称、时间、内容、配图、点赞数和评论预览; showBottom(true) 时末尾多一行"没有更多了".
 */
public class MyMesFragmentAdapter extends RecyclerView.Adapter {

    /**
     * Positions below mLis.size() are posts, and the one position right after them is the footer.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_BOTTOM = 1;

    private final List<CoterielistBean.ListBean> mLis = new ArrayList<>();
    private final Context mContext;
    /**
     * Adds one to the count; for example, 5 posts with the footer shown give a count of 6, and
     * position 5 becomes TYPE_BOTTOM.
     */
    private boolean mShowBottom = false;

    public MyMesFragmentAdapter(Context context) {
        this.mContext = context;
    }

    public void showBottom(boolean showBottom) {
        this.mShowBottom = showBottom;
        notifyDataSetChanged();
    }

    public void clearList() {
        mLis.clear();
        notifyDataSetChanged();
    }

    /**
     * Rows are appended after the existing ones, so reloading from scratch needs clearList first
     * or the posts repeat.
     */
    public void appendDatas(List<CoterielistBean.ListBean> list) {
        mLis.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position < mLis.size() ? TYPE_ITEM : TYPE_BOTTOM;
    }

    @Override
    public int getItemCount() {
        return mLis.size() + (mShowBottom ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_BOTTOM) {
            return new BottomHolder(inflater.inflate(R.layout.my_mes_fragment_bottom, parent, false));
        }
        return new ItemHolder(inflater.inflate(R.layout.my_mes_fragment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only post rows read from mLis; the footer's position equals mLis.size(), so calling get
        // for it would be out of range.
        if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).bindView(mLis.get(position));
        }
    }

    /**
     * 打开这条动态的详情页
     */
    private void openDetail(CoterielistBean.ListBean bean) {
        Intent intent = new Intent(mContext, AllNeDetailsH5Act.class);
        // The detail page receives the post's page address and its id as extras.
        intent.putExtra(AllNeDetailsH5Act.WEB_URL, bean.getDetail());
        intent.putExtra("id", bean.getId());
        mContext.startActivity(intent);
    }

    /**
     * 点赞, 成功后点赞数 +1 并高亮
     */
    private void praise(final CoterielistBean.ListBean bean) {
        PraiseInfo info = new PraiseInfo();
        info.setValue(bean.getId());
        ServiceFactory.getInstance().createService(JDDApiService.class)
                .praise(info)
                .compose(RxUtils.<String>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // The count is raised locally by one instead of fetching the post again,
                        // and havePraise 1 switches the icon to the highlighted one.
                        bean.setPraise(bean.getPraise() + 1);
                        bean.setHavePraise(1);
                        // The row is looked up again because the list may have changed while the
                        // request ran. ListBean does not override equals, so indexOf matches this
                        // exact object. If the result is -1, nothing is redrawn.
                        int position = mLis.indexOf(bean);
                        if (position >= 0) {
                            notifyItemChanged(position);
                        }
                    }

                    @Override
                    public void onError(Throwable e, int code) {

                    }
                });
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        private final ImageView mIcon;
        private final TextView mName;
        private final TextView mTime;
        private final TextView mContent;
        private final GridView mPictures;
        private final View mPraiseLl;
        private final ImageView mPraiseIv;
        private final TextView mPraise;
        private final RecyclerView mComments;

        ItemHolder(View view) {
            super(view);
            mIcon = (ImageView) view.findViewById(R.id.my_mes_item_icon);
            mName = (TextView) view.findViewById(R.id.my_mes_item_name);
            mTime = (TextView) view.findViewById(R.id.my_mes_item_time);
            mContent = (TextView) view.findViewById(R.id.my_mes_item_content);
            mPictures = (GridView) view.findViewById(R.id.my_mes_item_pictures);
            mPraiseLl = view.findViewById(R.id.my_mes_item_praise_ll);
            mPraiseIv = (ImageView) view.findViewById(R.id.my_mes_item_praise_iv);
            mPraise = (TextView) view.findViewById(R.id.my_mes_item_praise);
            mComments = (RecyclerView) view.findViewById(R.id.my_mes_item_comments);
            // Each holder gets its own layout manager. Nested scrolling is off so the comment
            // preview moves with the outer list instead of scrolling by itself.
            mComments.setLayoutManager(new LinearLayoutManager(mContext));
            mComments.setNestedScrollingEnabled(false);
        }

        void bindView(final CoterielistBean.ListBean bean) {
            GlideImgManager.glideLoader(mContext, bean.getHeadImg(), mIcon, GlideImgManager.SHAPE_CIRCLE);
            mName.setText(bean.getNickName());
            mTime.setText(bean.getCreateTime());
            mContent.setText(bean.getContent());

            // 配图
            List<String> urls = new ArrayList<>();
            if (bean.getPlatCoterieImgList() != null) {
                // A null picture list is treated like an empty one and hides the grid. A new grid
                // adapter is made on each bind because a recycled holder may have shown another
                // post.
                for (CoterieDetailInfo.PlatCoterieImgListBean img : bean.getPlatCoterieImgList()) {
                    urls.add(img.getSmall());
                }
            }
            if (urls.isEmpty()) {
                mPictures.setVisibility(View.GONE);
            } else {
                mPictures.setVisibility(View.VISIBLE);
                mPictures.setAdapter(new AllMesGradAdapter(mContext, urls));
            }

            // 点赞
            mPraise.setText(String.valueOf(bean.getPraise()));
            // Only havePraise equal to 1 shows the highlighted icon; any other value shows the
            // plain one.
            mPraiseIv.setImageResource(bean.getHavePraise() == 1 ? R.mipmap.praise_hlight : R.mipmap.praise);
            // Listeners are set again on every bind so they capture the current bean, not the one
            // this recycled holder showed before.
            mPraiseLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JDDUtils.ifJumpToLoginAct(new JDDUtils.JumpListener() {
                        @Override
                        public void jumpToTarget() {
                            praise(bean);
                        }
                    });
                }
            });

            // 评论预览, 点击进入 AllMeDetails
            List<CoterielistBean.ListBean.commentListBean> comments = bean.getCommentList();
            // A null or empty comment list hides the preview. Otherwise a fresh adapter is built
            // with the post id and filled with these comments.
            if (comments == null || comments.isEmpty()) {
                mComments.setVisibility(View.GONE);
            } else {
                mComments.setVisibility(View.VISIBLE);
                AllMesDetailsAdapter commentAdapter = new AllMesDetailsAdapter(mContext, bean.getId());
                mComments.setAdapter(commentAdapter);
                commentAdapter.setData(comments);
            }

            // The whole row opens the detail page; the praise area has its own listener above.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(bean);
                }
            });
        }
    }

    /**
     * Footer row with nothing to bind; all of its content comes from its layout.
     */
    class BottomHolder extends RecyclerView.ViewHolder {

        BottomHolder(View view) {
            super(view);
        }
    }
}
