// Stand-in for the AppLovin SDK's AppLovinAdDisplayListener interface (not the real SDK).
package com.peltabex.mediation.al.sdk;

/**
 * Hears an ad come on screen and leave it.
 */
public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
