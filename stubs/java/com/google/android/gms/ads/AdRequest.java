// Stand-in for Google Play services' com.google.android.gms.ads.AdRequest (not served by any
// registry here): an empty request.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
