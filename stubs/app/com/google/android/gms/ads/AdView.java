/*
 * Stand-in for the ad service's banner view (an ad service is not rebuilt here): a plain view that
 * keeps its size and unit id, and shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** No ad is ever loaded, so the listener is never called. */
    public void setAdListener(AdListener adListener) {
    }

    /** No ad server is reached: nothing is loaded. */
    public void loadAd(AdRequest request) {
    }
}
