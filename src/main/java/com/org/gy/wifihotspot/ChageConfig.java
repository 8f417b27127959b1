/*
 * Lets the user edit the hotspot's network name and security on a full screen of its own. It loads
 * the configuration returned by WifiApManager into the form, and a spinner chooses between an open
 * network (position 0) and a password-protected one (position 1). On save it checks the input and
 * writes the configuration back, then starts MainActivity. The listeners and loadDefaultValues all
 * use the view fields, so those fields must be bound before loadDefaultValues runs.
 */
package com.org.gy.wifihotspot;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.org.gy.wifihotspot.util.WifiApManager;

public class ChageConfig extends Activity {
    /**
     * Used both to read the current configuration and to write the edited one back.
     */
    WifiApManager wifiApManager;
    EditText password;
    EditText phoneName;
    /**
     * Row holding the password input, hidden whenever the open-network option is selected.
     */
    LinearLayout passwordContent;
    private Spinner spinner1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_config);
        wifiApManager = new WifiApManager(this);
        password = (EditText) findViewById(R.id.txtPassword);
        phoneName = (EditText) findViewById(R.id.txtSSID);
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        passwordContent = (LinearLayout) findViewById(R.id.passwordContent);
        // Must follow the findViewById calls above, because it writes into phoneName, spinner1,
        // password and passwordContent.
        loadDefaultValues();

        CheckBox showPassword = (CheckBox) findViewById(R.id.checkBoxShowPass);
        showPassword.setOnCheckedChangeListener(
                new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checked shows the password as plain text; unchecked restores the masked
                        // password variation.
                        if (isChecked) {
                            password.setInputType(InputType.TYPE_CLASS_TEXT);
                        }else{
                            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                    }
                }
        );

        Button cancel = (Button) findViewById(R.id.btnCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the form by starting MainActivity with a plain intent; nothing here is
                // saved.
                Intent intent = new Intent(ChageConfig.this, MainActivity.class);
                ChageConfig.this.startActivity(intent);
            }
        });

        Button save = (Button) findViewById(R.id.btnSubmit);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ssidname = phoneName.getText().toString();
                int selectedVal = spinner1.getSelectedItemPosition();
                String pass = password.getText().toString();
                // Holds the string resource id of the first validation failure found; null means
                // the input passed and may be written.
                Integer errors = null;
                WifiConfiguration wifiConfig = wifiApManager.getWifiApConfiguration();
                if (!ssidname.isEmpty()) {
                    wifiConfig.SSID = ssidname;
                    // Open network: the key-management bits are cleared, only NONE is set, and the
                    // key is set to null, so loadDefaultValues later shows it as open.
                    if (selectedVal == 0) {
                        wifiConfig.allowedKeyManagement.clear();
                        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                        wifiConfig.preSharedKey = null;
                    } else if (selectedVal == 1 && !pass.isEmpty()) {
                        // Requires at least 8 characters: "abcdefg" (7) sets
                        // the_password_must_have, while "abcdefgh" (8) is accepted as a WPA2-PSK
                        // key.
                        if(pass.length()>7){
                            wifiConfig.allowedKeyManagement.clear();
                            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA2_PSK);
                            wifiConfig.preSharedKey = pass;
                        }else {
                            errors = R.string.the_password_must_have;
                        }
                    } else {
                        // Reached when position 1 is chosen with an empty password field, or for
                        // any spinner position other than 0 or 1.
                        errors = R.string.password_cannot_be_empty;
                    }
                } else {
                    errors = R.string.phone_name_cannot_be_empty;
                }
                if (errors == null) {
                    // The rest runs only when the write reports success; on false no toast appears
                    // and the screen stays as it is.
                    if (wifiApManager.setWifiApConfiguration(wifiConfig)) {
                        // After a successful save, a running hotspot is switched off; the user
                        // turns it on again from the main screen.
                        if(wifiApManager.isWifiApEnabled()){
                            wifiApManager.setWifiApEnabled(null,false);
                        }
                        Toast.makeText(ChageConfig.this.getApplicationContext(), R.string.new_settings_saved, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(ChageConfig.this, MainActivity.class);
                        ChageConfig.this.startActivity(intent);
                    }
                } else {
                    Toast.makeText(ChageConfig.this.getApplicationContext(), errors, Toast.LENGTH_SHORT).show();
                }
            }
        });
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Closes the keyboard whenever the security choice changes, then shows the
                // password row only for the protected option.
                ChageConfig.hideSoftKeyboard(ChageConfig.this);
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
     * A non-null preSharedKey is read as a protected network (spinner 1, password filled in); null
     * means open (spinner 0, password row hidden).
     */
    private void loadDefaultValues() {
        WifiConfiguration wifiConfig = wifiApManager.getWifiApConfiguration();
        phoneName.setText(wifiConfig.SSID);
        String key = wifiConfig.preSharedKey;
        if (key != null) {
            spinner1.setSelection(1);
            password.setText(key);
        } else {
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

}
