// Stand-in for the AppLovin SDK's AppLovinAdSize class (not the real SDK).
package com.peltabex.mediation.al.sdk;

/**
 * The ad sizes the ad service loads.
 */
public enum AppLovinAdSize {
    INTERSTITIAL
}
