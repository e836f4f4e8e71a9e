/*
 * Stand-in for the ad SDK's InterstitialAd, which no registry here serves. There is no ad network
 * here, so loadAd loads nothing, isLoaded answers false and no ad is ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
