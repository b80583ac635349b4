/*
 * Shows a list of comments in a RecyclerView, where each row has an avatar image, a nickname, a
 * creation time and the comment text. Callers fill the adapter's own list with setData, which
 * replaces it, or setDataItem, which appends. Each row view is inflated once per holder and filled
 * by NewFrag.bindView from the item at the bound position.
 */
package com.lordavio.qujingcai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavio.qujingcai.R;
import com.lordavio.qujingcai.base.CommentListInfo;
import com.lordavio.qujingcai.utils.GlideImgManager;

import java.util.ArrayList;
import java.util.List;

/***
 * 资讯评论adapter
 *
 */

public class InformationDetailsActAdapter extends RecyclerView.Adapter {

    /**
     * Kept only so bindView can pass it to GlideImgManager for the avatar.
     */
    private Context mContext;

    /**
     * Owned by the adapter: setData copies the caller's items in, so later changes to the caller's
     * list are not shown.
     */
    private List<CommentListInfo> list = new ArrayList<>();
    public InformationDetailsActAdapter(Context context) {
        this.mContext = context;

    }

    /**
     * Clears before adding so old comments do not remain, then redraws every row; a null argument
     * makes addAll throw.
     */
    public void setData(List<CommentListInfo> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setDataItem(CommentListInfo data) {
        list.add(data);
        // The new item sits at the last index, e.g. with 3 comments it is inserted at index 3.
        notifyItemInserted(list.size() - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_infomation_details, parent,false);
        final NewFrag holder = new NewFrag(view);
        return holder;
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
        return list.size();
    }

    class NewFrag extends RecyclerView.ViewHolder {
        private final ImageView mAdapter_details_icon;
        private final TextView mAdapter_details_name;
        private final TextView mAdapter_details_time;
        private final TextView mAdapter_details_context;

        public NewFrag(View itemView) {
            super(itemView);
            mAdapter_details_icon = (ImageView) itemView.findViewById(R.id.adapter_details_icon);
            mAdapter_details_name = (TextView) itemView.findViewById(R.id.adapter_details_name);
            mAdapter_details_time = (TextView) itemView.findViewById(R.id.adapter_details_time);
            mAdapter_details_context = (TextView) itemView.findViewById(R.id.adapter_details_context);
        }

        public void bindView(int position) {
            // The position comes from RecyclerView, and getItemCount keeps it within the list.
            CommentListInfo data = list.get(position);
            GlideImgManager.glideLoader(mContext, data.getHeadImg(), mAdapter_details_icon);
            mAdapter_details_name.setText(data.getNickName());
            mAdapter_details_time.setText(data.getCreateTime());
            mAdapter_details_context.setText(data.getContent());
        }
    }
}
