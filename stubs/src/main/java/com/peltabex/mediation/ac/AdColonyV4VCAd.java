// Stand-in for the AdColony SDK's AdColonyV4VCAd class (not the real SDK).
package com.peltabex.mediation.ac;

/**
 * A rewarded (value for virtual currency) video ad: played to its end, it rewards the V4VC
 * listeners.
 */
public class AdColonyV4VCAd extends AdColonyAd {
    public AdColonyV4VCAd(String zoneId) {
        super(zoneId);
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    void played() {
        AdColony.reward(new AdColonyV4VCReward(shown()));
    }
}
