/*
 * Wraps the system WifiManager so callers can switch the hotspot, query it, and read or store its
 * configuration. Every hotspot method goes through the reflective helper call, which finds the
 * method by name and parameter types on the held manager and turns any failure into null. Boolean
 * answers are read with Boolean.TRUE.equals, so a failed call counts as false. Wi-Fi is switched
 * off before the hotspot starts, but only activateWifi turns it back on.
 */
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
        // The manager comes from the application context rather than the given one, so it is not
        // tied to the caller's lifetime.
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Switches the hotspot on or off. A null configuration means the saved one. Wi-Fi is switched
     * off first when the hotspot is switched on, as the two do not run together.
     */
    public boolean setWifiApEnabled(WifiConfiguration wifiConfig, boolean enabled) {
        if (enabled) {
            mWifiManager.setWifiEnabled(false);
        }
        // setWifiApEnabled is gone from Android 8.0 on, where startSoftAp and stopSoftAp stand.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // If call fails and returns null, Boolean.TRUE.equals gives false instead of throwing
            // on unboxing.
            return Boolean.TRUE.equals(call("setWifiApEnabled",
                    new Class<?>[]{WifiConfiguration.class, boolean.class}, wifiConfig, enabled));
        }
        if (enabled) {
            return Boolean.TRUE.equals(call("startSoftAp", new Class<?>[]{WifiConfiguration.class}, wifiConfig));
        }
        // stopSoftAp takes no configuration, so wifiConfig is ignored when switching off on 8.0
        // and later.
        return Boolean.TRUE.equals(call("stopSoftAp", new Class<?>[0]));
    }

    public boolean isWifiApEnabled() {
        return Boolean.TRUE.equals(call("isWifiApEnabled", new Class<?>[0]));
    }

    public WifiConfiguration getWifiApConfiguration() {
        // The cast lets a null from a failed call through, so callers must handle a null
        // configuration.
        return (WifiConfiguration) call("getWifiApConfiguration", new Class<?>[0]);
    }

    public boolean setWifiApConfiguration(WifiConfiguration wifiConfig) {
        return Boolean.TRUE.equals(call("setWifiApConfiguration", new Class<?>[]{WifiConfiguration.class}, wifiConfig));
    }

    /**
     * Turns Wi-Fi back on, as it is off while the hotspot runs.
     */
    public void activateWifi() {
        mWifiManager.setWifiEnabled(true);
    }

    /**
     * Calls a hidden WifiManager method by name. Answers null when the call fails.
     */
    private Object call(String name, Class<?>[] parameterTypes, Object... args) {
        try {
            // getMethod matches public methods with these exact parameter types only, so a wrong
            // type array fails here with NoSuchMethodException.
            Method method = mWifiManager.getClass().getMethod(name, parameterTypes);
            return method.invoke(mWifiManager, args);
        } catch (Exception e) {
            // This catches lookup failures, access errors and exceptions thrown inside the invoked
            // method alike, so the caller cannot tell them apart.
            Log.e(TAG, "Hotspot call failed: " + name, e);
            return null;
        }
    }
}
