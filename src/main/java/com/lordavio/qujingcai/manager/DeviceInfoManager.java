package com.lordavio.qujingcai.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.lordavio.qujingcai.JDDApplication;
import com.lordavio.qujingcai.utils.UtilsTools;

import java.util.List;

/**
 * 设备信息:本机 IP 和最近一次已知位置(未授权定位或没有位置时经纬度为 0)
 */
public class DeviceInfoManager {

    private static DeviceInfoManager instance;

    private String ip = "";
    private double lng;
    private double lat;

    private DeviceInfoManager() {
    }

    public static synchronized DeviceInfoManager getInstance() {
        if (instance == null) {
            instance = new DeviceInfoManager();
        }
        return instance;
    }

    /**
     * 读取 IP 和位置
     */
    public void initDeviceInfo() {
        Context context = JDDApplication.mApp;
        ip = UtilsTools.getInstance().getLocalIPAddress();
        Location location = lastKnownLocation(context);
        if (location != null) {
            lng = location.getLongitude();
            lat = location.getLatitude();
        } else {
            lng = 0;
            lat = 0;
        }
    }

    private Location lastKnownLocation(Context context) {
        boolean fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (!fine && !coarse) {
            return null;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location best = null;
        try {
            List<String> providers = lm.getProviders(true);
            for (String provider : providers) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    public String getIp() {
        return ip;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }
}
