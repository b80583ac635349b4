/*
 * Loads images into ImageViews with Glide in three ways: with the default avatar as placeholder
 * and error image, the same but cropped to a circle, or with no default image at all. The
 * four-argument overload hands any shape other than SHAPE_CIRCLE to the three-argument one.
 */
package com.lordavio.qujingcai.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lordavio.qujingcai.R;

/**
 * Glide 图片加载
 */
public class GlideImgManager {

    /** glideLoader 的形状参数:圆形 */
    public static final int SHAPE_CIRCLE = 0;

    /**
     * 加载网络图片,加载中和失败时显示默认头像
     */
    public static void glideLoader(Context context, String url, ImageView iv) {
        Glide.with(context).load(url)
                .placeholder(R.mipmap.tacitly_approve)
                .error(R.mipmap.tacitly_approve)
                .into(iv);
    }

    /**
     * 加载网络图片,加载中和失败时显示默认头像;shape 为 SHAPE_CIRCLE 时裁成圆形,其他值同三参数版本
     */
    public static void glideLoader(final Context context, String url, ImageView iv, int shape) {
        if (shape != SHAPE_CIRCLE) {
            glideLoader(context, url, iv);
            return;
        }
        // asBitmap makes Glide deliver a Bitmap that the custom target can wrap, and centerCrop
        // fills the view's bounds before the image is made circular.
        Glide.with(context).load(url).asBitmap()
                .placeholder(R.mipmap.tacitly_approve)
                .error(R.mipmap.tacitly_approve)
                .centerCrop()
                .into(new BitmapImageViewTarget(iv) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // setResource is overridden so the decoded bitmap is shown as a circular
                        // RoundedBitmapDrawable instead of as-is; context is final because this
                        // anonymous target reads it.
                        RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circle.setCircular(true);
                        view.setImageDrawable(circle);
                    }
                });
    }

    /**
     * 加载图片(网络地址或本地路径),不设默认图
     */
    public static void glideLoaderWithOutDefalut(Context context, String url, ImageView iv) {
        Glide.with(context).load(url).into(iv);
    }
}
