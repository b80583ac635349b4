/*
 * A lazily created singleton whose preference methods read and write the "jdd_config" file through
 * the static JDDApplication.mApp; JDDUtils keeps accessToken and refreshToken there. The remaining
 * helpers hold no state: toasts, installed-app checks through PackageManager lookups, the first
 * non-loopback IPv4 address, version information delegated to AndroidUtils and SystemUtil, and a
 * mobile-number pattern check.
 */
package com.lordavio.qujingcai.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.lordavio.qujingcai.JDDApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Pattern;

/**
 * 常用工具:本地存储、提示、第三方应用安装检查、设备与版本信息、手机号校验
 */
public class UtilsTools {

    private static final String PREFS_NAME = "jdd_config";
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    private static UtilsTools instance;

    private UtilsTools() {
    }

    /**
     * The method is synchronized so that two threads calling it at the same moment cannot each
     * create an instance.
     */
    public static synchronized UtilsTools getInstance() {
        if (instance == null) {
            instance = new UtilsTools();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return JDDApplication.mApp.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but the in-memory value is updated at once, so a
        // getString right after this call already sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static void showToast(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 用应用 context 弹出提示
     */
    public void show(String msg) {
        Toast.makeText(JDDApplication.mApp, msg, Toast.LENGTH_SHORT).show();
    }

    public boolean checkWXInstalled(Context context) {
        return isInstalled(context.getPackageManager(), "com.tencent.mm");
    }

    public boolean checkAliPayInstalled(PackageManager packageManager) {
        return isInstalled(packageManager, "com.eg.android.AlipayGphone");
    }

    public boolean checkQQInstalled(PackageManager packageManager) {
        // Either the full QQ app or the lite package counts as installed.
        return isInstalled(packageManager, "com.tencent.mobileqq")
                || isInstalled(packageManager, "com.tencent.qqlite");
    }

    private static boolean isInstalled(PackageManager packageManager, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // exception is the only signal used here.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 本机第一个非回环 IPv4 地址;没有网络地址时为 ""
     */
    public String getLocalIPAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces returns null when the device has no interfaces, so null is
            // checked before iterating.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // IPv6 and loopback addresses are skipped, and the first match in interface
                    // order wins, for example a Wi-Fi address rather than the loopback one.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            LogUtil.i("UtilsTools", "getLocalIPAddress: " + e.getMessage());
        }
        return "";
    }

    public int getVersionCode(Context context) {
        return AndroidUtils.getVersionCode(context);
    }

    public String getVersionName(Context context) {
        return AndroidUtils.getVersionName(context);
    }

    public String getSystemVersion() {
        return SystemUtil.getSystemVersion();
    }

    /**
     * 11 位、以 1 开头的手机号
     */
    public static boolean isPhoneRight(String phone) {
        // Example: "13812345678" matches, while "+8613812345678" and the ten-digit "1381234567" do
        // not; null returns false instead of throwing.
        return phone != null && PHONE.matcher(phone).matches();
    }
}
