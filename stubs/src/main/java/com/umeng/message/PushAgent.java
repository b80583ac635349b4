// Stand-in for the push service's SDK (not served by any registry; the served AAR ships only
// native libraries and needs its vendor's servers). It gives this install a device token (a UUID
// kept in the preferences file "umeng_push"), records aliases, and calls the
// notification-click handler it is given when a run plays a tap on a notification.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 推送入口（单例）。
 */
public class PushAgent {

    private static final String PREFS = "umeng_push";
    private static final String KEY_DEVICE_TOKEN = "device_token";

    private static PushAgent sInstance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, List<String>> aliases = new HashMap<>();
    private UmengNotificationClickHandler clickHandler;

    private PushAgent(Context context) {
        this.context = context;
    }

    /** One agent per running application (a new application, as in a new process, gets a new one). */
    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.context != app) {
            sInstance = new PushAgent(app);
        }
        return sInstance;
    }

    /** A start of the app, which the real SDK reports to its statistics; nothing to keep here. */
    public void onAppStart() {
    }

    /**
     * Registers this install: the device token is made once and kept, and handed to the callback
     * on the main thread.
     */
    public void register(final IUmengRegisterCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_DEVICE_TOKEN, "");
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_TOKEN, token).apply();
        }
        final String deviceToken = token;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }

    /** The device token, or "" before the first register. */
    public String getRegistrationId() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_DEVICE_TOKEN, "");
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.clickHandler = handler;
    }

    /**
     * Adds an alias of the given type to this device. Fails when the alias is empty or the device
     * has not registered yet. The callback, when given, answers on the main thread.
     */
    public void addAlias(String alias, String type, final UTrack.ICallBack callback) {
        final boolean ok;
        final String message;
        if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(type)) {
            ok = false;
            message = "alias or type is empty";
        } else if (getRegistrationId().isEmpty()) {
            ok = false;
            message = "device is not registered";
        } else {
            synchronized (aliases) {
                List<String> ofType = aliases.get(type);
                if (ofType == null) {
                    ofType = new ArrayList<>();
                    aliases.put(type, ofType);
                }
                if (!ofType.contains(alias)) {
                    ofType.add(alias);
                }
            }
            ok = true;
            message = "alias added";
        }
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMessage(ok, message);
                }
            });
        }
    }

    /** The aliases added for a type, oldest first. */
    public List<String> getAliases(String type) {
        synchronized (aliases) {
            List<String> ofType = aliases.get(type);
            return ofType == null ? new ArrayList<String>() : new ArrayList<>(ofType);
        }
    }

    /**
     * The user taps a notification carrying msg: the click handler set by the app gets it.
     * Returns false when the app has set no handler.
     */
    public boolean handleNotificationClick(UMessage msg) {
        UmengNotificationClickHandler handler = clickHandler;
        if (handler == null) {
            return false;
        }
        handler.dealWithCustomAction(context, msg);
        return true;
    }
}
