/*
 * Plain stand-in for the ad service com.qq.e.ads (not rebuilt): loading an ad always answers
 * "no ad" (onNoAD), so the screens run as they do without one. Not part of the app.
 */
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
