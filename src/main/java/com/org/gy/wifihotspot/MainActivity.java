/*
 * Main hotspot screen. It loads an ad banner, turns the hotspot on or off from one image button,
 * and makes the icon blink after switching on. A settings button opens the change_config layout in
 * a dialog that edits the network name and security. An options-menu item opens an information
 * dialog. The password, phoneName, spinner1 and passwordContent fields are bound again to each new
 * settings dialog by setDialogValues, so loadDefaultValues and the dialog listeners act on the
 * dialog opened most recently.
 */
package com.org.gy.wifihotspot;

import android.app.Activity;
import android.app.Dialog;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.org.gy.wifihotspot.util.WifiApManager;

public class MainActivity extends Activity {
    TextView txtStatus;
    WifiApManager wifiApManager;
    /**
     * activateDeactivate toggles the hotspot and shows its state as an image; showConfig opens the
     * settings dialog.
     */
    ImageButton activateDeactivate, showConfig;
    /**
     * These four view fields start unset and point into a settings dialog only after
     * setDialogValues has run.
     */
    EditText password;
    EditText phoneName;
    LinearLayout passwordContent;
    Spinner spinner1;
    /**
     * Keeps the most recent blink Runnable so that switching off can remove its pending frames
     * from the button's queue.
     */
    Runnable blink;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Requests a banner ad for the adView in the layout using a default request.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        wifiApManager = new WifiApManager(this);

        txtStatus = (TextView) findViewById(R.id.txtWifiStatus);

        activateDeactivate = (ImageButton) findViewById(R.id.btnEnableWifi);
        activateDeactivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action depends on the hotspot state reported by the manager, not on the icon
                // currently shown.
                if (wifiApManager.isWifiApEnabled()) {
                    wifiApManager.setWifiApEnabled(null, false);
                    // Cancelling the pending blink frame first keeps a queued run from switching
                    // the icon back to buttonon after it is set to off.
                    activateDeactivate.removeCallbacks(blink);
                    txtStatus.setText(R.string.wifi_status_off);
                    activateDeactivate.setImageResource(R.drawable.buttonoff);
                    wifiApManager.activateWifi();
                } else {
                    wifiApManager.setWifiApEnabled(null, true);
                    txtStatus.setText(R.string.wifi_status_on);
                    // A new Runnable is created on each switch-on; its first frame runs 500 ms
                    // after the tap.
                    activateDeactivate.postDelayed(blink = new Runnable() {
                        int count = 0;
                        boolean showOn = true;

                        public void run() {
                            // Each run with count 0 to 7 draws one frame and reposts itself: on,
                            // off, on, off and so on, at 0.5 s through 4.0 s. The ninth run, at
                            // 4.5 s with count 8, sets buttonon and does not repost, which ends
                            // the loop.
                            if (count < 8) {                        //blink the icon 8 times
                                if (showOn) {
                                    activateDeactivate.setImageResource(R.drawable.buttonon);
                                } else {
                                    activateDeactivate.setImageResource(R.drawable.buttonoff);
                                }
                                count++;
                                activateDeactivate.postDelayed(this, 500);// repeat every half second to imitate blinking
                                // Flips the next frame's image; the repost above is already
                                // queued, so the order within this block does not matter.
                                if (showOn) {
                                    showOn = false;
                                } else {
                                    showOn = true;
                                }
                            } else {
                                activateDeactivate.setImageResource(R.drawable.buttonon);
                            }

                        }
                    }, 500);
                }
            }
        });
        showConfig = (ImageButton) findViewById(R.id.btnSettings);
        showConfig.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // requestWindowFeature has to come before setContentView, because Android rejects
                // feature requests once content is added.
                final Dialog dialog = new Dialog(MainActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
                dialog.setContentView(R.layout.change_config);
                dialog.setTitle(R.string.hotspot_configuration);
                dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.config);
                // Binds the shared view fields to this dialog and fills them from the current
                // configuration before the dialog is shown.
                setDialogValues(dialog);
                dialog.show();
            }
        });
    }

    /**
     * Binds the activity's view fields to the given dialog's views, loads the current values, and
     * wires the dialog's show-password, cancel, save and spinner listeners. Every listener reads
     * the fields when it fires, so it sees whichever dialog set them last.
     */
    private void setDialogValues(final Dialog dialog) {
        password = (EditText) dialog.findViewById(R.id.txtPassword);
        phoneName = (EditText)  dialog.findViewById(R.id.txtSSID);
        spinner1 = (Spinner) dialog.findViewById(R.id.spinner1);
        passwordContent = (LinearLayout)  dialog.findViewById(R.id.passwordContent);
        // Must follow the four lookups above, because it writes into the views they return.
        loadDefaultValues();

        CheckBox showPassword = (CheckBox) dialog.findViewById(R.id.checkBoxShowPass);
        showPassword.setOnCheckedChangeListener(
                new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            password.setInputType(InputType.TYPE_CLASS_TEXT);
                        }else{
                            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                    }
                }
        );

        Button cancel = (Button) dialog.findViewById(R.id.btnCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without writing anything.
                dialog.dismiss();
            }
        });

        Button save = (Button) dialog.findViewById(R.id.btnSubmit);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the input in the same order as the save in ChageConfig: an empty name
                // fails first; position 0 makes the network open; position 1 needs a password of
                // at least 8 characters. For example, name "Home" with position 1 and "secret" (6
                // characters) yields the_password_must_have.
                String ssidname = phoneName.getText().toString();
                int selectedVal = spinner1.getSelectedItemPosition();
                String pass = password.getText().toString();
                Integer errors = null;
                WifiConfiguration wifiConfig = wifiApManager.getWifiApConfiguration();
                if (!ssidname.isEmpty()) {
                    wifiConfig.SSID = ssidname;
                    if (selectedVal == 0) {
                        wifiConfig.allowedKeyManagement.clear();
                        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                        wifiConfig.preSharedKey = null;
                    } else if (selectedVal == 1 && !pass.isEmpty()) {
                        if(pass.length()>7){
                            wifiConfig.allowedKeyManagement.clear();
                            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA2_PSK);
                            wifiConfig.preSharedKey = pass;
                        }else {
                            errors = R.string.the_password_must_have;
                        }
                    } else {
                        errors = R.string.password_cannot_be_empty;
                    }
                } else {
                    errors = R.string.phone_name_cannot_be_empty;
                }
                if (errors == null) {
                    // On a successful write, a running hotspot is switched off, a confirmation
                    // toast is shown and the dialog closes; when the write returns false the
                    // dialog stays open with no message.
                    if (wifiApManager.setWifiApConfiguration(wifiConfig)) {
                        if(wifiApManager.isWifiApEnabled()){
                            wifiApManager.setWifiApEnabled(null,false);
                        }
                        Toast.makeText(MainActivity.this.getApplicationContext(), R.string.new_settings_saved, Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                }else{
                    Toast.makeText(MainActivity.this.getApplicationContext(), errors, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Shows the password row only when a protected option (any position but 0) is selected.
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (position == 0) {
                    passwordContent.setVisibility(View.GONE);
                } else {
                    passwordContent.setVisibility(View.VISIBLE);
                }
            }

            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

    }

    /**
     * A non-null preSharedKey selects spinner position 1 and fills in the password; null selects
     * position 0 and hides the password row.
     */
    private void loadDefaultValues() {
        WifiConfiguration wifiConfig = wifiApManager.getWifiApConfiguration();
        phoneName.setText(wifiConfig.SSID);
        String key  = wifiConfig.preSharedKey;
        if (key!=null){
            spinner1.setSelection(1);
            password.setText(key);
        }
        else{
            spinner1.setSelection(0);
            passwordContent.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the soft keyboard, using the window token of the view that currently has focus in the
     * given activity.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }


    /**
     * Inflates R.menu.menu into the options menu; returning true lets the menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater =getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isOK;
        // Only btnInfo is handled here; every other item goes to the default Activity handling and
        // returns its result.
        switch(item.getItemId()){
            case R.id.btnInfo:
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
                dialog.setContentView(R.layout.theinfo);
                dialog.setTitle("Wifi Hotspot Information");
                dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_action_about_dark);
                setOnCloseEvent(dialog);
                dialog.show();
                isOK = true;
                break;
            default:
                isOK=super.onOptionsItemSelected(item);
        }
        return isOK;
    }

    /**
     * Wires the btnOk button of the information dialog so that it dismisses that dialog.
     */
    private void setOnCloseEvent (final Dialog dialog){
        Button ok = (Button) dialog.findViewById(R.id.btnOk);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
