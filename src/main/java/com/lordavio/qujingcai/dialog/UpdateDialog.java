/*
 * Wraps a plain Dialog that announces an app update. It shows the version and description from
 * UpdateInfo, plays an animation through DialogUtilsView and offers a download button. A forced
 * update (force == 1) cannot be cancelled, hides the close view and hands the URL to a browser
 * chooser. Otherwise the download runs in DownloadService, bound through conn. The service's
 * progress callbacks become Messages for handler, which moves the progress bar and, when the
 * download completes, turns the button into an install button for the returned Uri.
 */
package com.lordavio.qujingcai.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavio.qujingcai.R;
import com.lordavio.qujingcai.bean.UpdateInfo;
import com.lordavio.qujingcai.service.DownloadService;
import com.lordavio.qujingcai.utils.AndroidUtil;
import com.lordavio.qujingcai.utils.JDDUtils;
import com.lordavio.qujingcai.utils.LogUtil;
import com.lordavio.qujingcai.utils.UtilsTools;

public class UpdateDialog {
    public Dialog dialog;
    private View close;
    private ProgressBar progressbar;
    private TextView tv_progress;
    private TextView tv_content;
    private TextView btn_download;
    private TextView tv_version;
    private UpdateInfo updateInfo;
    private Context context;
    private DialogUtilsView dialogUtilsView;


    /**
     * Listener on the download button, replaced by an install listener once handler receives the
     * finished apk.
     */
    private View.OnClickListener downLoadClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String downloadUrl = updateInfo.getUrl();

            // A URL is rejected only when it is empty or when it neither starts with http nor ends
            // with .apk. A value ending in .apk therefore passes even without an http prefix.
            if (TextUtils.isEmpty(downloadUrl) || !(downloadUrl.startsWith("http")
                    || downloadUrl.endsWith(".apk"))) {
                UtilsTools.showToast("下载地址不正确", context);
                return;
            }
            //如果强制更新调用浏览器下载
            if (updateInfo.getForce() == 1) {
                //使用浏览器下载
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(downloadUrl);
                intent.setData(content_url);
                // A null resolveActivity means no installed app can open the URL, so a toast asks
                // for a browser instead of starting the chooser.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    ComponentName componentName = intent.resolveActivity(context.getPackageManager());
                    LogUtil.debug("UpdateDialog", "componentName = " + componentName.getClassName());
                    context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
                } else {
                    Toast.makeText(context.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
                }
            } else {
                //弹窗取消  后台下载
                UtilsTools.showToast("后台下载中...", context);
                // Binds DownloadService with the URL; conn then shows the progress and the install button.
                btn_download.setVisibility(View.GONE);
                progressbar.setVisibility(View.VISIBLE);
                tv_progress.setVisibility(View.VISIBLE);
                // BIND_AUTO_CREATE creates the service for this binding if it is not already
                // running.
                context.bindService(new Intent(context, DownloadService.class).putExtra("url", downloadUrl), conn, Context.BIND_AUTO_CREATE);
            }
        }
    };

    /**
     * The context must be an Activity, because initDialog casts it to read the device width.
     * updateInfo must also carry a non-null description, since initDialog calls replace on it.
     */
    public UpdateDialog(Context context, UpdateInfo updateInfo) {
        this.context = context;
        this.dialog = new Dialog(context);
        this.updateInfo = updateInfo;
        initDialog();
    }

    /**
     * 初始化dialog
     */
    private void initDialog() {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.update_dialog);
        // Touches outside never close the dialog; whether the back key can close it is decided
        // below from the force flag.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = AndroidUtil.getDeviceWidth((Activity) context) - 100;
        window.setAttributes(layoutParams);
        //右上角叉叉
        close = dialog.findViewById(R.id.close);
        //进度条
        progressbar = (ProgressBar) dialog.findViewById(R.id.progressbar);
        //版本号
        tv_version = (TextView) dialog.findViewById(R.id.tv_version);
        //下载进度百分比
        tv_progress = (TextView) dialog.findViewById(R.id.tv_progress);

        //更改描述
        tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        //升级按钮，状态会根据下载进度改变
        btn_download = (TextView) dialog.findViewById(R.id.btn_download);

        //奖励动画相关
        ImageView prize_info_bit1 = (ImageView) dialog.findViewById(R.id.prize_info_bit1);
        ImageView prize_info_bit2 = (ImageView) dialog.findViewById(R.id.prize_info_bit2);
        ImageView prize_info_bit3 = (ImageView) dialog.findViewById(R.id.prize_info_bit3);
        ImageView prize_info_bit4 = (ImageView) dialog.findViewById(R.id.prize_info_bit4);
        //中心文字 （头部 核心奖励）
        View prize_info_head = dialog.findViewById(R.id.prize_info_head);
        //外层背景 （上下动画）
        RelativeLayout prize_info_rl = (RelativeLayout) dialog.findViewById(R.id.prize_info_rl);
        // DialogUtilsView receives the four images, the head view and the outer layout, and
        // startView begins its animation as soon as the dialog is built, before showDialog.
        dialogUtilsView = new DialogUtilsView(prize_info_bit1, prize_info_bit2, prize_info_bit3, prize_info_bit4, prize_info_head, prize_info_rl);
        // The animation started here is stopped in dismisDialog, or when the dialog is cancelled.
        dialogUtilsView.startView();
        // Cancelling, by the back key or by cancelDialog, stops the animation here. dismisDialog
        // stops it directly, because dismiss does not fire this listener.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                dialogUtilsView.stopView();
            }
        });

        //设置版本号
        tv_version.setText("v " + updateInfo.getVersion());
        //设置描述文字  parse换行  "\\n"转为"\n"
        String description = updateInfo.getDescription().replace("\\n", "\n");
        updateInfo.setDescription(description);
        tv_content.setText(updateInfo.getDescription());
        //设置点击事件
        if (updateInfo.getForce() == 1) {
            dialog.setCancelable(false);
            close.setVisibility(View.GONE);
        } else {
            dialog.setCancelable(true);
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismisDialog();
                }
            });
        }
        btn_download.setOnClickListener(downLoadClickListener);
    }

    public void showDialog() {
        dialog.show();
    }

    /**
     * Unlike dismisDialog, this goes through the cancel listener, so the animation still stops.
     */
    public void cancelDialog() {
        dialog.cancel();
    }

    public void dismisDialog() {
        dialog.dismiss();
        if (dialogUtilsView != null) {
            dialogUtilsView.stopView();
        }
    }

    public boolean dialogIsShow() {
        return dialog.isShowing();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that created
     * this dialog. what 1 carries an Integer progress, where 45 shows as 下载中..45/100 and the label
     * assumes a scale of 100. what 2 carries the finished apk Uri.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int progress = (Integer) msg.obj;
                tv_progress.setText("下载中.." + progress + "/100");
                progressbar.setProgress(progress);
            } else if (msg.what == 2) {
                // Hides the progress views and brings back the same button, relabelled for install
                // and wired to JDDUtils.installApk with this Uri.
                Uri apk = (Uri) msg.obj;
                btn_download.setText("安装");
                tv_progress.setVisibility(View.GONE);
                progressbar.setVisibility(View.GONE);
                btn_download.setVisibility(View.VISIBLE);
                btn_download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JDDUtils.installApk(context, apk);
                    }
                });
            }
        }
    };

    /**
     * Connects to DownloadService and forwards its callbacks to handler; a disconnect is ignored.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The IBinder is cast to DownloadService.Binder, so this connection only works with
            // that service.
            DownloadService downloadService = ((DownloadService.Binder) service).getService();
            downloadService.setProgressListener(new DownloadService.ProgressListener() {

                @Override
                public void onProgress(int progress) {
                    // Message.obtain reuses pooled messages. The callbacks only post to handler
                    // and leave every view change to it.
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = progress;
                    handler.sendMessage(msg);
                }

                @Override
                public void updateComplete(Uri apk) {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = apk;
                    handler.sendMessage(msg);
                }
            });
        }
    };

}
