/*
 * Holds the string constants passed to the ad SDK: the app ID plus position IDs for the banner,
 * interstitial and splash ad slots.
 */
package com.calrolix.jiaowuxitong;

public class AdIDs {
    public static final String APPID = "YOUR_APP_ID";
    public static final String BannerPosID1 = "YOUR_BANNER_POS_ID_1";
    public static final String BannerPosID2 = "YOUR_BANNER_POS_ID_2";
    public static final String BannerPosID3 = "YOUR_BANNER_POS_ID_3";
    public static final String InterstitialPosID1 = "YOUR_INTERSTITIAL_POS_ID_1";
    public static final String InterstitialPosID2 = "YOUR_INTERSTITIAL_POS_ID_2";
    public static final String SplashPosID = "YOUR_SPLASH_POS_ID";

}
