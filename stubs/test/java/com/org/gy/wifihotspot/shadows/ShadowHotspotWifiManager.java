package com.org.gy.wifihotspot.shadows;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * Stand-in for the phone's hotspot radio, a device that is not rebuilt: Robolectric's WifiManager
 * has no hotspot of its own. This keeps the hotspot's state and its saved configuration, handing
 * out and storing copies as the real service does. Wi-Fi on and off stay ShadowWifiManager's.
 */
@Implements(WifiManager.class)
public class ShadowHotspotWifiManager extends ShadowWifiManager {
    private int apState = WifiManager.WIFI_AP_STATE_DISABLED;
    private WifiConfiguration apConfiguration = new WifiConfiguration();

    @Implementation
    protected boolean startSoftAp(WifiConfiguration wifiConfig) {
        // wifiConfig is ignored and the state is set to ENABLED at once, with no ENABLING step and
        // no failure as on a device.
        apState = WifiManager.WIFI_AP_STATE_ENABLED;
        return true;
    }

    @Implementation
    protected boolean stopSoftAp() {
        // Likewise it goes straight to DISABLED.
        apState = WifiManager.WIFI_AP_STATE_DISABLED;
        return true;
    }

    @Implementation
    protected int getWifiApState() {
        return apState;
    }

    @Implementation
    @Override
    protected WifiConfiguration getWifiApConfiguration() {
        return new WifiConfiguration(apConfiguration);
    }

    @Implementation
    @Override
    protected boolean setWifiApConfiguration(WifiConfiguration wifiConfig) {
        apConfiguration = new WifiConfiguration(wifiConfig);
        return true;
    }
}
