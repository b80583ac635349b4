package com.lordavio.qujingcai.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lordavio.qujingcai.R;

import java.util.List;

/**
 * 圈子图片九宫格: 每格一张图片, 按地址用 Glide 加载.
 */
public class AllMesGradAdapter extends BaseAdapter {

    /** 每格图片的高度, dp */
    public static final int ITEM_HEIGHT_DP = 100;

    private final Context mContext;
    private final List<String> mUrls;

    public AllMesGradAdapter(Context context, List<String> urls) {
        this.mContext = context;
        this.mUrls = urls;
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return mUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(mContext);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
                    mContext.getResources().getDisplayMetrics());
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView = (ImageView) convertView;
        }
        Glide.with(mContext)
                .load(mUrls.get(position))
                .placeholder(R.mipmap.tacitly_approve)
                .error(R.mipmap.tacitly_approve)
                .centerCrop()
                .into(imageView);
        return imageView;
    }
}
