// Stand-in for the AdColony SDK's AdColonyVideoAd class (not the real SDK).
package com.peltabex.mediation.ac;

/**
 * An interstitial video ad.
 */
public class AdColonyVideoAd extends AdColonyAd {
    public AdColonyVideoAd(String zoneId) {
        super(zoneId);
    }

    public AdColonyVideoAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }
}
