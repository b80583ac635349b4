// Stand-in for the carrier one-key sign-in SDK (not served by any registry): the custom-view click callback.
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

/**
 * 授权页自定义控件的点击回调。
 */
public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
