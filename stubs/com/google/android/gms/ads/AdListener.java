// Stand-in for the ads SDK's AdListener, with the two callbacks EditActivity overrides. No ad
// service is reached, so nothing calls them.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
