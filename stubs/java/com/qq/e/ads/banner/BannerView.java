/*
 * Plain stand-in for the ad service com.qq.e.ads (not rebuilt): loading an ad always answers
 * "no ad" (onNoAD), so the screens run as they do without one. Not part of the app.
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    /** The code handed to onNoAD: no ad to show. */
    public static final int NO_AD = 5004;
    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        if (listener != null) listener.onNoAD(NO_AD);
    }

    public void destroy() {
        listener = null;
    }
}
