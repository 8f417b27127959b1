package com.google.android.gms.ads;

/**
 * Stand-in for Google's ad request, an ad service that no registry here serves. It carries nothing.
 */
public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            // The real builder takes request settings; this one takes none.
            return new AdRequest();
        }
    }
}
