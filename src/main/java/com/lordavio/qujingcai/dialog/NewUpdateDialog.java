/*
 * Wraps a plain Dialog that shows an app update prompt filled from UpdateInfo: the version, the
 * description, an update button and, unless the update is forced, a close button that dismisses it
 * and calls the cancel callback. The update button checks the download URL, then opens it through
 * an ACTION_VIEW chooser so the user picks a browser. All setup happens in the constructor, so
 * showDialog only displays the dialog.
 */
package com.lordavio.qujingcai.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavio.qujingcai.R;
import com.lordavio.qujingcai.bean.UpdateInfo;
import com.lordavio.qujingcai.utils.LogUtil;
import com.lordavio.qujingcai.utils.UtilsTools;

/**
 * Update prompt. Neither back nor an outside touch can dismiss it; when force is 1 it also has no
 * close button.
 */
public class NewUpdateDialog {
    private Context context;
    /**
     * Public, so callers can reach the underlying Dialog directly.
     */
    public Dialog dialog;
    private UpdateInfo updateInfo;



    public NewUpdateDialog(Context context, UpdateInfo updateInfo,UpdateCancelCallBack callBack) {
        this.context = context;
        this.updateInfo = updateInfo;

        dialog = new Dialog(this.context);
        initDialog( callBack);
    }

    private void initDialog(UpdateCancelCallBack callBack) {
        // Must come before setContentView; Android throws if a window feature is requested after
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_update);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ImageView btn_close = (ImageView) dialog.findViewById(R.id.btn_close);
        // 判断是否可以由其他方式关闭
        dialog.setCancelable(false);
        // Only a force value of exactly 1 hides the close button; any other value shows it.
        if (updateInfo.getForce()== 1) {
            // 强制更新
            btn_close.setVisibility(View.GONE);
        } else {
            // 非强制更新
            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The callback is used only here, so it is needed only when the close button
                    // can be pressed.
                    callBack.cancel();
                }
            });
        }
        TextView tv_version = (TextView) dialog.findViewById(R.id.tv_version);
        // Prefixes a v: version 2.3.0 is shown as v2.3.0.
        tv_version.setText("v" + updateInfo.getVersion());
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        tv_content.setText(updateInfo.getDescription());
        TextView btn_update = (TextView) dialog.findViewById(R.id.btn_update);
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 通过浏览器更新
                String downloadUrl = updateInfo.getUrl();
                // Rejects an empty URL, or one that neither starts with http nor ends with .apk;
                // either condition alone is enough, so a string ending in .apk without an http
                // prefix passes.
                if (TextUtils.isEmpty(downloadUrl) ||
                        (!downloadUrl.startsWith("http") && !downloadUrl.endsWith(".apk"))) {
                    UtilsTools.showToast("下载地址不正确",context);
                    return;
                }
                Intent intent = new Intent();
                //指定intent的动作
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(downloadUrl);
                intent.setData(content_url);
                // Opens only if some activity can handle the view intent; otherwise a toast asks
                // the user to install a browser.
                if(intent.resolveActivity(context.getPackageManager())!=null){
                    ComponentName componentName = intent.resolveActivity(context.getPackageManager());
                    LogUtil.debug("UpdateDialog","componentName = "+componentName.getClassName());
                    // createChooser makes the system show the picker each time, even when a
                    // default handler is set.
                    context.startActivity(Intent.createChooser(intent , "请选择浏览器"));
                }else{
                    Toast.makeText(context.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void showDialog() {
        dialog.show();
    }

    public interface UpdateCancelCallBack{
        void cancel();
    }
}
