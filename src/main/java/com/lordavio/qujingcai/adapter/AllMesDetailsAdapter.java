/*
 * Shows a short preview of the comments on one item, identified by the id given to the
 * constructor. setData adds a trailing footer entry of type 1 when there is more than one comment.
 * The view type of each row comes from its bean's type. A tap on any row, comment or footer, opens
 * AllMeDetails with that id.
 */
package com.lordavio.qujingcai.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavio.qujingcai.R;
import com.lordavio.qujingcai.act.AllMeDetails;
import com.lordavio.qujingcai.bean.CoterielistBean;

import java.util.ArrayList;
import java.util.List;

public class AllMesDetailsAdapter extends RecyclerView.Adapter {

    /**
     * Holds the comments, plus the trailing type-1 footer bean when setData adds one.
     */
    private List<CoterielistBean.ListBean.commentListBean> mLis = new ArrayList<>();
    public int page = 1;
    public Context mContext;
    /**
     * Item id passed as the "id" extra to AllMeDetails on every row click.
     */
    private int id;
    private CoterielistBean.ListBean.commentListBean mBean;

    public AllMesDetailsAdapter(Context mContext, int id) {
        this.mContext = mContext;
        this.id = id;
    }

    public void setData(List<CoterielistBean.ListBean.commentListBean> list) {
        mLis.clear();
        mLis.addAll(list);
        // The footer is added only for two or more comments: 3 comments give 4 rows with the
        // footer last, while 1 comment gives 1 row and no footer.
        if (list.size() > 1) {
            mBean = new CoterielistBean.ListBean.commentListBean();
            mBean.setType(1);
            mLis.add(mBean);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Comment beans must carry type 0 and the footer type 1, because these are the two cases
        // onCreateViewHolder and onBindViewHolder handle.
        return mLis.get(position).getType();
    }

    /**
     * New items go after everything already in mLis, including a footer added by setData.
     */
    public void addData(List<CoterielistBean.ListBean.commentListBean> list) {
        mLis.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Set by onCreateViewHolder to the holder it just built and returned from there.
     */
    RecyclerView.ViewHolder mHolder;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_mes_details_adapter, parent, false);
                mHolder = new NewFrag(view);
                break;
            case 1:
                View views = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_mes_details_two, parent, false);
                mHolder = new GetData(views);
                break;
        }
        return mHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                ((NewFrag) holder).bindView(position);
                break;
            case 1:
                ((GetData) holder).bindView(position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mLis.size();
    }


    class NewFrag extends RecyclerView.ViewHolder {

        private final TextView mAll_mes_name;
        private final TextView mAll_mes_context;
        private final View mAll_mes_details_view;

        public NewFrag(View view) {
            super(view);
            mAll_mes_name = view.findViewById(R.id.all_mes_name);
            mAll_mes_context = view.findViewById(R.id.all_mes_details_context);
            mAll_mes_details_view = view.findViewById(R.id.all_mes_details_view);
        }

        public void bindView(int position) {
            CoterielistBean.ListBean.commentListBean bean = mLis.get(position);
            mAll_mes_name.setText(bean.getNickName() + "：");
            mAll_mes_context.setText(bean.getContent());
            // The separator view is hidden on the first row, so it only appears between comments.
            if (position == 0) {
                mAll_mes_details_view.setVisibility(View.INVISIBLE);
            } else {
                mAll_mes_details_view.setVisibility(View.VISIBLE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, AllMeDetails.class).putExtra("id", id));
                }
            });
        }
    }

    class GetData extends RecyclerView.ViewHolder {

        public GetData(View view) {
            super(view);
        }

        /**
         * The footer shows no data; binding only attaches the click that opens the full comment
         * list.
         */
        public void bindView(int position) {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, AllMeDetails.class).putExtra("id", id));
                }
            });

        }
    }
}
