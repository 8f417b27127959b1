package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for Google's ad banner, an ad service that no registry here serves. It is an empty view
 * that a layout can inflate; loadAd shows no ad.
 */
public class AdView extends View {

    /**
     * The real AdView reads its ad size and unit attributes; these are ignored here.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
