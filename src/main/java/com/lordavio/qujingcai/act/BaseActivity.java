package com.lordavio.qujingcai.act;

import android.support.v7.app.AppCompatActivity;

/**
 * 启动页等普通页面的基类(AppCompat 页面)
 */
public abstract class BaseActivity extends AppCompatActivity {
}
