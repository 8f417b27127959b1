/*
 * Drives the ChageConfig activity under Robolectric through a valid save and a rejected save
 * followed by cancel. Each test checks the toast text, the next activity started and the hotspot
 * configuration held by the WifiManager fetched in setUp.
 */
package com.org.gy.wifihotspot;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChageConfigTest {
    private ChageConfig activity;
    private WifiManager wifiManager;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // setup() runs the activity through create, start and resume, so its views are laid out
        // and take clicks.
        activity = Robolectric.buildActivity(ChageConfig.class, new Intent(context, ChageConfig.class)).setup().get();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    @Test
    public void savesWpa2AndOpensMainScreen() {
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is opened on the SSID field first, so the assertion below can show that
        // picking a security entry hides it.
        keyboard.showSoftInput(activity.findViewById(R.id.txtSSID), 0);
        ((Spinner) activity.findViewById(R.id.spinner1)).setSelection(1);
        // Idling runs work posted by the spinner selection before the keyboard and visibility
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        // Position 1 is the entry that needs a password, so its field becomes visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.passwordContent).getVisibility());
        ((EditText) activity.findViewById(R.id.txtSSID)).setText("Home");
        ((EditText) activity.findViewById(R.id.txtPassword)).setText("12345678");
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals(activity.getString(R.string.new_settings_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The WifiManager returns a fresh copy on each call, so both reads see the stored
        // configuration.
        assertEquals("Home", wifiManager.getWifiApConfiguration().SSID);
        assertEquals("12345678", wifiManager.getWifiApConfiguration().preSharedKey);
    }

    @Test
    public void rejectedSaveStaysAndCancelOpensMainScreen() {
        // Nothing has been typed, so the empty name check is the first one to fail.
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals(activity.getString(R.string.phone_name_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity removes the intent it returns, so the check after Cancel sees
        // only the activity that Cancel started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.btnCancel).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The configuration starts as a blank WifiConfiguration whose SSID is null, so null shows
        // that nothing was saved.
        assertNull(wifiManager.getWifiApConfiguration().SSID);
    }
}
