/*
 * Shows a dialog with one text field for entering a new name. The confirm button only reacts while
 * the field holds text, and a tap passes that text to the RenameListener and then closes the
 * dialog. showDialog clears the field before each show, which through the watcher also puts the
 * button back in its grey, disabled state.
 */
package com.lordavio.qujingcai.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordavio.qujingcai.R;

public class RenameDialog extends CommonDialog {
    private EditText revise_setName;
    private TextView button;
    private View view;
    private RenameListener renameListener;

    public RenameDialog(Context context, RenameListener renameListener) {
        super(context);
        this.renameListener = renameListener;
        init();
    }

    public void init() {
        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_revise_name, null);
        // Views come from the inflated view rather than from the dialog, because setContentView is
        // only called at the end of init.
        revise_setName = view.findViewById(R.id.revise_setName);
        //弹窗上确认按钮
        button = view.findViewById(R.id.revise_name_ok);
        revise_setName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit either removes the confirm listener or attaches a new one, so the
                // button follows the current text; its look follows too.
                if (TextUtils.isEmpty(s)) {
                    button.setBackgroundColor(0xFFCCCCCC);
                    button.setOnClickListener(null);
                } else {
                    button.setBackgroundResource(R.mipmap.dialog_weal_ok);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog closes even when no listener was given. The text is
                            // passed untrimmed, so a name made only of spaces enables the button
                            // and is delivered as is.
                            if (renameListener != null) {
                                renameListener.setName(revise_setName.getText().toString());
                            }
                            dismiss();
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        setOnClickDismissViews(view.findViewById(R.id.ubber_dialog_close));
        setContentView(view);
    }

    public void showDialog() {
        // Clearing the field before show drops the name typed last time, and setText triggers the
        // watcher, so the button goes back to grey with no listener.
        revise_setName.setText("");
        show();
    }

    /**
     * Callback that receives the entered name when the confirm button is tapped.
     */
    public interface RenameListener {
        void setName(String name);
    }
}
