package com.org.gy.wifihotspot.shadows;

import android.app.Activity;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for a gap in the host: Robolectric's ShadowActivity answers getCurrentFocus() with null
 * unless a test sets it. On a phone, as here, it is the window's focused view.
 */
@Implements(Activity.class)
public class ShadowFocusActivity extends ShadowActivity {

    @Implementation
    @Override
    protected View getCurrentFocus() {
        // Activity checks for a null window first; this does not.
        return realActivity.getWindow().getCurrentFocus();
    }
}
