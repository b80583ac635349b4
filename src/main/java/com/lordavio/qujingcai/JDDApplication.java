/*
 * Sets up the app process: on creation it stores itself in a static field, runs third-party setup,
 * logs the channel and app ids, and then loads device info. MultiDex is installed when the base
 * context is attached, before onCreate. The cache directory moves to external storage when it is
 * mounted and usable. Resources are forced back to the default configuration whenever the font
 * scale is not 1, so the system font-size setting does not change text size.
 */
package com.lordavio.qujingcai;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.support.multidex.MultiDex;

import com.lordavio.qujingcai.manager.DeviceInfoManager;
import com.lordavio.qujingcai.manager.ThirdPartyManager;
import com.lordavio.qujingcai.utils.Constants;
import com.lordavio.qujingcai.utils.LogUtil;

import java.io.File;

public class  JDDApplication extends Application {
    public static JDDApplication mApp;
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that getAppContext works from here on, including during the calls
        // below; calling getAppContext before onCreate would find it null.
        mApp=this;
        ThirdPartyManager.getInstance().init();//三方注册
        logInfo();//打印日志
        DeviceInfoManager.getInstance().initDeviceInfo();//设置设备信息
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so classes in secondary dex files can be loaded by the setup code.
        MultiDex.install(base);
    }
    private void logInfo() {
        LogUtil.info("chanel:" + Constants.Constants_APP_CHANNEL);
        LogUtil.info( "com.lordavio.qujingcai" );
        LogUtil.info(Constants.getAppId() + "");
        LogUtil.info(Constants.getQQAppId() + "");
    }

    @Override
    public File getCacheDir() {
        //重写系统自带的缓存路径，根据具体情况判断是否可以手动设置一个目录进行储存缓存文件
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {// 如果外部储存卡存在
            File mFile = getExternalCacheDir();
                // The external dir is used only if it is non-null and exists or can be created;
                // otherwise the internal cache is returned.
                if (mFile != null &&( mFile.exists() ||
                        mFile.mkdirs())){// 如果mFile存在或者mkdir() 创建此目录成功
                return mFile;
            }
        }
        return super.getCacheDir();
    }

    //恢复到正常字号
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1) {//非默认值
            // Called for its side effect: getResources resets the configuration.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (resources.getConfiguration().fontScale != 1) {//非默认值
            Configuration configuration = new Configuration();
            // setToDefaults resets every field, not just fontScale; for example, a fontScale of
            // 1.3 becomes 1.0.
            configuration.setToDefaults();//设置默认
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /*获取全局context*/
    public static Context getAppContext() {
        return mApp.getApplicationContext();
    }
}
