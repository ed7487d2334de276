// Stand-in for the AdColony SDK's AdColonyAd class (not the real SDK).
package com.peltabex.mediation.ac;

/**
 * An ad of one zone. show() plays it through to the end, as a viewer who watches it all, unless
 * the stand-in's viewer skips ads (viewerSkips, which only tests set).
 */
public abstract class AdColonyAd {
    public static boolean viewerSkips;

    private final String zoneId;
    AdColonyAdListener listener;
    private boolean shown;

    AdColonyAd(String zoneId) {
        this.zoneId = zoneId;
    }

    /** Whether the ad played to its end. */
    public boolean shown() {
        return shown;
    }

    /** True once the ad's zone is configured. */
    public boolean isReady() {
        return AdColony.isConfigured(zoneId);
    }

    public void show() {
        listener.onAdColonyAdStarted(this);
        shown = !viewerSkips;
        if (shown) {
            played();
        }
        listener.onAdColonyAdAttemptFinished(this);
    }

    /** Called when the ad has played to its end, before the attempt finishes. */
    void played() {
    }
}
