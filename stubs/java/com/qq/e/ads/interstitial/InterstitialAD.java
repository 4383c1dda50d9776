/*
 * Plain stand-in for the ad service com.qq.e.ads (not rebuilt): loading an ad always answers
 * "no ad" (onNoAD), so the screens run as they do without one. Not part of the app.
 */
package com.qq.e.ads.interstitial;

import android.app.Activity;

public class InterstitialAD {
    /** The code handed to onNoAD: no ad to show. */
    public static final int NO_AD = 5004;
    private AbstractInterstitialADListener listener;

    public InterstitialAD(Activity activity, String appId, String posId) {
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        if (listener != null) listener.onNoAD(NO_AD);
    }

    /** Never reached: no ad is ever received. */
    public void showAsPopupWindow() {
    }
}
