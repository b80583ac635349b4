/*
 * Supplies a GridView with one image cell per address in the given list, each loaded through
 * GlideImgManager. Cells fill the column width, are fixed in height and are center-cropped;
 * recycled cells keep that setup, so a bind only changes the image address.
 */
package com.lordavio.qujingcai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lordavio.qujingcai.utils.AbScreenUtils;
import com.lordavio.qujingcai.utils.GlideImgManager;

import java.util.List;

/**
 * 圈子图片九宫格: 每格一张图片, 按地址用 Glide 加载.
 */
public class AllMesGradAdapter extends BaseAdapter {

    /** 每格图片的高度, dp */
    private static final int ITEM_HEIGHT_DP = 100;

    private final Context mContext;
    /**
     * Kept by reference rather than copied, so getCount and getView see later changes to the
     * caller's list.
     */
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
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    AbScreenUtils.dp2px(mContext, ITEM_HEIGHT_DP)));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView = (ImageView) convertView;
        }
        GlideImgManager.glideLoader(mContext, mUrls.get(position), imageView);
        return imageView;
    }
}
