// Stand-in for the Google Mobile Ads SDK: no network, no ads. Only the members the app calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
