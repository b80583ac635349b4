/*
 * Base dialog that removes the title bar, makes the window background transparent and sets a fixed
 * window width, then lets callers choose views that dismiss it and react to back presses.
 * Subclasses such as LoginDialog call a constructor here and then set their own content view and
 * window layout, which can replace the width set here.
 */
package com.lordavio.qujingcai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class CommonDialog extends Dialog implements View.OnClickListener {
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the dialog, normally
     * the main thread.
     */
    protected Handler myHandler;
    private OnBackPressedClickListener onBackPressedClickListener;

    public CommonDialog(Context context) {
        super(context);
        initDialog();
    }

    public CommonDialog(Context context, int theme) {
        super(context, theme);
        initDialog();
    }

    protected CommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initDialog();
    }

    protected void initDialog() {
        this.myHandler = new Handler();
        // It must be requested before any content is set, which is why every constructor runs
        // this first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window w = this.getWindow();
        w.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = w.getAttributes();
        // Raw pixels, not density-independent units, so the physical width differs between
        // screens.
        lp.width = 720;
        w.setAttributes(lp);
    }

    public void onBackPressed() {
        // The super call cancels the dialog only when it is cancelable, but the listener below
        // runs either way.
        super.onBackPressed();
        if (this.onBackPressedClickListener != null) {
            this.onBackPressedClickListener.backPressed();
        }

    }

    public void setOnBackPressedListener(OnBackPressedClickListener onBackPressedClickListener) {
        this.onBackPressedClickListener = onBackPressedClickListener;
    }

    /**
     * Null or empty input does nothing; every element given must be non-null, and each one
     * dismisses the dialog when clicked.
     */
    public void setOnClickDismissViews(View... views) {
        if (views != null && views.length > 0) {
            for (View v : views) {
                v.setOnClickListener(this);
            }
        }

    }

    /**
     * Subclasses that override onClick, as LoginDialog does, replace this dismiss-on-any-click
     * behaviour.
     */
    public void onClick(View v) {
        this.dismiss();
    }

    public interface OnBackPressedClickListener {
        void backPressed();
    }

}
