// Stand-in for the carrier one-key sign-in SDK (not served by any registry): a plain sign-in service.
// It keeps the theme and the listeners it is handed, so a run can act the user on the auth page
// (click the custom views, call the kept OneKeyLoginListener / ActionListener), and it answers what
// it is asked from real state: the prefetch checks the phone-state permission, the SIM and the
// network; opening the page needs a theme; the loading view and the page's open state follow the calls.
package com.chuanglan.shanyan_sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * 闪验一键登录的入口（单例）。
 */
public class OneKeyLoginManager {

    private static final int CODE_PREFETCH_OK = 1022;
    private static final int CODE_PREFETCH_FAILED = 1023;
    private static final int CODE_AUTH_PAGE_OPEN = 1000;
    private static final int CODE_AUTH_PAGE_FAILED = 1014;

    private static OneKeyLoginManager sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ShanYanUIConfig portraitConfig;
    private OneKeyLoginListener oneKeyLoginListener;
    private ActionListener actionListener;
    private boolean authPageOpen;

    private OneKeyLoginManager() {
    }

    public static synchronized OneKeyLoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new OneKeyLoginManager();
        }
        return sInstance;
    }

    /**
     * Prefetches the number: 1022 when the phone-state permission is granted, a SIM is ready and a
     * network is connected, else 1023 with the failed check. Answers on the main thread.
     */
    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        final int code;
        final String result;
        String failure = checkDevice();
        if (failure == null) {
            code = CODE_PREFETCH_OK;
            result = json("operator", simOperatorName());
        } else {
            code = CODE_PREFETCH_FAILED;
            result = json("message", failure);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.getPhoneInfoStatus(code, result);
            }
        });
    }

    /** Keeps the theme of the auth page (the app shows it in portrait only). */
    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        this.portraitConfig = portrait;
    }

    /**
     * Opens the auth page: 1000 when a theme has been set, else 1014. The one-key listener is kept
     * for the user's press on the page. The page stays open until finishAuthActivity (the app
     * passes isFinish false).
     */
    public void openLoginAuth(boolean isFinish, final OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        this.oneKeyLoginListener = loginListener;
        final int code;
        final String result;
        if (portraitConfig != null) {
            authPageOpen = true;
            code = CODE_AUTH_PAGE_OPEN;
            result = json("message", "auth page opened");
        } else {
            authPageOpen = false;
            code = CODE_AUTH_PAGE_FAILED;
            result = json("message", "no auth theme config set");
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                openListener.getOpenLoginAuthStatus(code, result);
            }
        });
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /** Shows or hides the loading view of the current theme. */
    public void setLoadingVisibility(boolean visible) {
        View loading = getLoadingView();
        if (loading != null) {
            loading.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Closes the auth page; its loading view goes with it. */
    public void finishAuthActivity() {
        authPageOpen = false;
        setLoadingVisibility(false);
    }

    public void removeAllListener() {
        oneKeyLoginListener = null;
        actionListener = null;
    }

    /** The listener that receives the user's one-key press on the open page (null once removed). */
    public OneKeyLoginListener getOneKeyLoginListener() {
        return oneKeyLoginListener;
    }

    /** The listener that receives the user's actions on the page (null once removed). */
    public ActionListener getActionListener() {
        return actionListener;
    }

    /** The app's own views shown on the page (empty without a theme). */
    public List<View> getCustomViews() {
        return portraitConfig == null ? Collections.<View>emptyList() : portraitConfig.getCustomViews();
    }

    public View getLoadingView() {
        return portraitConfig == null ? null : portraitConfig.getLoadingView();
    }

    public boolean isAuthPageOpen() {
        return authPageOpen;
    }

    public ShanYanUIConfig getAuthThemeConfig() {
        return portraitConfig;
    }

    /** Returns null when the device can prefetch, else what is missing. */
    private String checkDevice() {
        Context context = applicationContext();
        if (context == null) {
            return "no application context";
        }
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "READ_PHONE_STATE not granted";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return "no SIM card ready";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "no network connected";
        }
        return null;
    }

    private String simOperatorName() {
        TelephonyManager tm = (TelephonyManager) applicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimOperatorName();
    }

    /**
     * The app never calls the SDK's init(context), so the running application is looked up the way
     * the framework keeps it.
     */
    private static Context applicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    private static String json(String key, String value) {
        try {
            return new JSONObject().put(key, value == null ? "" : value).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
