// Stand-in for the AppLovin SDK's AppLovinAdVideoPlaybackListener interface (not the real SDK).
package com.peltabex.mediation.al.sdk;

/**
 * Hears a video ad's playback start and end.
 */
public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);

    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
