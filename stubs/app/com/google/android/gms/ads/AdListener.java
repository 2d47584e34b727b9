/* Stand-in for the ad service's listener (an ad service is not rebuilt here): the calls an app overrides. */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLeftApplication() {
    }
}
