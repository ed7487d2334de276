// Stand-in for the AppLovin SDK's AppLovinAdLoadListener interface (not the real SDK).
package com.peltabex.mediation.al.sdk;

/**
 * Hears the result of one ad load.
 */
public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int status);
}
