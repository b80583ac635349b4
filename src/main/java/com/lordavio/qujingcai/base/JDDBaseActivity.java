/*
 * Base activity that stores itself as mContext for subclasses to use.
 */
package com.lordavio.qujingcai.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 带 H5 桥的页面(BaseGameAct)的基类:提供 mContext
 */
public abstract class JDDBaseActivity extends AppCompatActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is null until this line runs, so subclasses must call super.onCreate before
        // they use it.
        mContext = this;
    }
}
