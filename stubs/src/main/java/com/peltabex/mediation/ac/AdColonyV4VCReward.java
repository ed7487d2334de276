// Stand-in for the AdColony SDK's AdColonyV4VCReward class (not the real SDK).
package com.peltabex.mediation.ac;

/**
 * The reward of a V4VC ad.
 */
public class AdColonyV4VCReward {
    private final boolean success;

    AdColonyV4VCReward(boolean success) {
        this.success = success;
    }

    public boolean success() {
        return success;
    }
}
