/*
 * Exercises MainActivity under Robolectric: the launch screen, the hotspot switch and its blinking
 * icon, the info menu dialog, and the settings dialog's validation, saving and reloading. Each
 * test starts from a freshly set-up activity. Assertions read the hotspot and Wi-Fi state back
 * from the application's WifiManager. The helpers at the end open the settings dialog, pick a
 * security entry and read texts and drawable ids. They idle the main looper wherever posted work
 * must finish before an assertion.
 */
package com.org.gy.wifihotspot;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private WifiManager wifiManager;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    @Test
    public void launcherOpensMainScreen() {
        // isShown needs the view and all its ancestors visible and attached, so this also shows
        // that the ad banner inflates.
        assertTrue(activity.findViewById(R.id.adView).isShown());
        assertEquals(activity.getString(R.string.wifi_status_off), text(R.id.txtWifiStatus));
        assertTrue(activity.findViewById(R.id.btnEnableWifi).isShown());
        assertTrue(activity.findViewById(R.id.btnSettings).isShown());
    }

    @Test
    public void switchOnStartsHotspotAndBlinksEndingOn() {
        activity.findViewById(R.id.btnEnableWifi).performClick();
        assertTrue(wifiManager.isWifiApEnabled());
        // Wi-Fi must end up off as well, because the hotspot and Wi-Fi do not run together.
        assertFalse(wifiManager.isWifiEnabled());
        assertEquals(activity.getString(R.string.wifi_status_on), text(R.id.txtWifiStatus));
        // Each 500 ms step flips the icon. Steps 0, 2, 4 and 6 leave buttonon and steps 1, 3, 5
        // and 7 leave buttonoff, so eight steps make four blinks.
        for (int run = 0; run < 8; run++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(run % 2 == 0 ? R.drawable.buttonon : R.drawable.buttonoff, icon());
        }
        // A ninth step leaves the icon on. The zero next-task time below shows that nothing more
        // is scheduled, so the blinking stops by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(R.drawable.buttonon, icon());
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void switchOffStopsHotspotAndTurnsWifiOn() {
        activity.findViewById(R.id.btnEnableWifi).performClick();
        // Five seconds is longer than the 4.5 s of blinking traced above, so switching off starts
        // from a settled icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        activity.findViewById(R.id.btnEnableWifi).performClick();
        assertFalse(wifiManager.isWifiApEnabled());
        assertTrue(wifiManager.isWifiEnabled());
        assertEquals(activity.getString(R.string.wifi_status_off), text(R.id.txtWifiStatus));
        assertEquals(R.drawable.buttonoff, icon());
    }

    @Test
    public void infoMenuOpensDialogThatOkCloses() {
        // This selects the btnInfo options item the way a tap would; true means the activity
        // handled it.
        assertTrue(activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.btnInfo, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title is compared with a literal, not a string resource, so changing its text breaks
        // this check.
        assertEquals("Wifi Hotspot Information", shadowOf(dialog).getTitle());
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void settingsDialogSavesWpa2AndShowsItOnReopening() {
        Dialog dialog = openSettings();
        assertEquals(activity.getString(R.string.hotspot_configuration), shadowOf(dialog).getTitle());
        // The blank starting configuration has no SSID, which the dialog shows as an empty field.
        assertEquals("", field(dialog, R.id.txtSSID).getText().toString());
        // The default entry, position 0, needs no password, so the password row is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.passwordContent).getVisibility());
        select(dialog, 1);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.passwordContent).getVisibility());
        field(dialog, R.id.txtSSID).setText("Home");
        field(dialog, R.id.txtPassword).setText("12345678");
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals(activity.getString(R.string.new_settings_saved), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        WifiConfiguration saved = wifiManager.getWifiApConfiguration();
        assertEquals("Home", saved.SSID);
        assertEquals("12345678", saved.preSharedKey);
        // allowedKeyManagement is a BitSet indexed by the KeyMgmt constants, so entry 1 is shown
        // to set WPA2_PSK.
        assertTrue(saved.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA2_PSK));
        // Reopening must fill every field from the stored configuration, including spinner
        // position 1 and the password.
        Dialog again = openSettings();
        assertEquals("Home", field(again, R.id.txtSSID).getText().toString());
        assertEquals(1, ((Spinner) again.findViewById(R.id.spinner1)).getSelectedItemPosition());
        assertEquals("12345678", field(again, R.id.txtPassword).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.passwordContent).getVisibility());
    }

    @Test
    public void settingsDialogRejectsEachFaultWithoutSaving() {
        Dialog dialog = openSettings();
        // The checks run in order: name, password present, password length. Each step fixes only
        // the previous fault so that the next message is reached.
        assertRejected(dialog, R.string.phone_name_cannot_be_empty);
        field(dialog, R.id.txtSSID).setText("Home");
        select(dialog, 1);
        assertRejected(dialog, R.string.password_cannot_be_empty);
        // Seven characters are rejected, while the eight in "12345678" were accepted in the save
        // test.
        field(dialog, R.id.txtPassword).setText("1234567");
        assertRejected(dialog, R.string.the_password_must_have);
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        // A null SSID shows that none of the three rejected submits stored anything.
        assertNull(wifiManager.getWifiApConfiguration().SSID);
    }

    @Test
    public void settingsDialogSavesOpenNetworkAndStopsRunningHotspot() {
        WifiConfiguration wpa2 = new WifiConfiguration();
        wpa2.SSID = "Home";
        wpa2.preSharedKey = "12345678";
        // The configuration is seeded with a key directly through the WifiManager, so the
        // open-network save must be seen to clear it.
        wifiManager.setWifiApConfiguration(wpa2);
        // The hotspot is started first so the save can be shown to stop it.
        activity.findViewById(R.id.btnEnableWifi).performClick();
        Dialog dialog = openSettings();
        select(dialog, 0);
        assertEquals(View.GONE, dialog.findViewById(R.id.passwordContent).getVisibility());
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(wifiManager.isWifiApEnabled());
        WifiConfiguration saved = wifiManager.getWifiApConfiguration();
        assertNull(saved.preSharedKey);
        // An open network is recorded as KeyMgmt.NONE with no pre-shared key.
        assertTrue(saved.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
    }

    @Test
    public void showPasswordSwitchesInputType() {
        Dialog dialog = openSettings();
        dialog.findViewById(R.id.checkBoxShowPass).performClick();
        // The first click shows the password as plain text; the second restores the password
        // variation, combined with the class flag.
        assertEquals(InputType.TYPE_CLASS_TEXT, field(dialog, R.id.txtPassword).getInputType());
        dialog.findViewById(R.id.checkBoxShowPass).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                field(dialog, R.id.txtPassword).getInputType());
    }

    private Dialog openSettings() {
        activity.findViewById(R.id.btnSettings).performClick();
        // Idling lets the click's posted work run so the dialog is showing before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void assertRejected(Dialog dialog, int message) {
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
        // The dialog stays open after a rejection so the user can correct the input.
        assertTrue(dialog.isShowing());
    }

    private static void select(Dialog dialog, int position) {
        ((Spinner) dialog.findViewById(R.id.spinner1)).setSelection(position);
        // Idling delivers the spinner's selection callback, which shows or hides the password row.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText field(Dialog dialog, int id) {
        return (EditText) dialog.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int icon() {
        // getCreatedFromResId gives the resource the drawable was loaded from, so the icon can be
        // compared with R.drawable ids.
        return shadowOf(((ImageButton) activity.findViewById(R.id.btnEnableWifi)).getDrawable()).getCreatedFromResId();
    }
}
