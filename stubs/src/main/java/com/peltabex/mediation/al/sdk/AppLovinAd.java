// Stand-in for the AppLovin SDK's AppLovinAd class (not the real SDK).
package com.peltabex.mediation.al.sdk;

/**
 * One loaded ad, static or video.
 */
public class AppLovinAd {
    private final boolean videoAd;

    public AppLovinAd(boolean videoAd) {
        this.videoAd = videoAd;
    }

    public boolean isVideoAd() {
        return videoAd;
    }
}
