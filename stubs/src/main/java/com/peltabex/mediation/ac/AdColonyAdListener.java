// Stand-in for the AdColony SDK's AdColonyAdListener interface (not the real SDK).
package com.peltabex.mediation.ac;

public interface AdColonyAdListener {
    void onAdColonyAdAttemptFinished(AdColonyAd ad);

    void onAdColonyAdStarted(AdColonyAd ad);
}
