package com.org.gy.wifihotspot.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Reaches the hotspot methods that WifiManager hides from apps, by reflection.
 */
public class WifiApManager {
    private static final String TAG = "WifiApManager";
    private final WifiManager mWifiManager;

    public WifiApManager(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Switches the hotspot on or off. A null configuration means the saved one. Wi-Fi is switched
     * off first when the hotspot is switched on, as the two do not run together.
     */
    public boolean setWifiApEnabled(WifiConfiguration wifiConfig, boolean enabled) {
        try {
            if (enabled) {
                mWifiManager.setWifiEnabled(false);
            }
            Method method;
            // setWifiApEnabled is gone from Android 8.0 on, where startSoftAp and stopSoftAp stand.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                method = mWifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
                return (Boolean) method.invoke(mWifiManager, wifiConfig, enabled);
            }
            if (enabled) {
                method = mWifiManager.getClass().getMethod("startSoftAp", WifiConfiguration.class);
                return (Boolean) method.invoke(mWifiManager, wifiConfig);
            }
            method = mWifiManager.getClass().getMethod("stopSoftAp");
            return (Boolean) method.invoke(mWifiManager);
        } catch (Exception e) {
            Log.e(TAG, "Hotspot call failed", e);
            return false;
        }
    }

    public boolean isWifiApEnabled() {
        try {
            Method method = mWifiManager.getClass().getMethod("isWifiApEnabled");
            return (Boolean) method.invoke(mWifiManager);
        } catch (Exception e) {
            Log.e(TAG, "Hotspot call failed", e);
            return false;
        }
    }

    public WifiConfiguration getWifiApConfiguration() {
        try {
            Method method = mWifiManager.getClass().getMethod("getWifiApConfiguration");
            return (WifiConfiguration) method.invoke(mWifiManager);
        } catch (Exception e) {
            Log.e(TAG, "Hotspot call failed", e);
            return null;
        }
    }

    public boolean setWifiApConfiguration(WifiConfiguration wifiConfig) {
        try {
            Method method = mWifiManager.getClass().getMethod("setWifiApConfiguration", WifiConfiguration.class);
            return (Boolean) method.invoke(mWifiManager, wifiConfig);
        } catch (Exception e) {
            Log.e(TAG, "Hotspot call failed", e);
            return false;
        }
    }

    /**
     * Turns Wi-Fi back on, as it is off while the hotspot runs.
     */
    public void activateWifi() {
        mWifiManager.setWifiEnabled(true);
    }
}
