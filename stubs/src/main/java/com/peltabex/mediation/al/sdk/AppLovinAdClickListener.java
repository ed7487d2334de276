// Stand-in for the AppLovin SDK's AppLovinAdClickListener interface (not the real SDK).
package com.peltabex.mediation.al.sdk;

/**
 * Hears taps on a shown ad.
 */
public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
