// Stand-in for the AppLovin SDK's ad service (not the real SDK).
package com.peltabex.mediation.al.sdk;

/**
 * Loads ads for the app. The stand-in has no ad server: what a server would answer is held in two
 * settings that only tests change. status is the server's answer (200 serves an ad, any other
 * value is handed to failedToReceiveAd, e.g. 204 no fill, -102 timeout); video picks a video ad
 * instead of a static one.
 */
public class AppLovinAdService {
    public static int status = 200;
    public static boolean video;

    AppLovinAdService() {
    }

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        if (status == 200) {
            listener.adReceived(new AppLovinAd(video));
        } else {
            listener.failedToReceiveAd(status);
        }
    }
}
