// Stand-in for the AdColony SDK's AdColonyV4VCListener interface (not the real SDK).
package com.peltabex.mediation.ac;

public interface AdColonyV4VCListener {
    void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
