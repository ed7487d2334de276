// Stand-in for the MoPub SDK's MoPubInterstitial (not the real SDK).
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;

import java.util.HashMap;

/**
 * An interstitial of one ad unit. Its listener hears on the main thread, after the call returns:
 * load() asks the ad server and reports loaded or failed; show() plays a loaded ad through:
 * shown at once, dismissed when the viewer closes it AD_LENGTH_MS later (the stand-in's viewer
 * never clicks). destroy() silences it.
 * The stand-in's ad server fills every ad unit except those in failingAdUnits, which fail with
 * their error code; only tests put entries there.
 */
public class MoPubInterstitial {
    /** Ad units the stand-in's ad server answers with an error instead of an ad. */
    public static final HashMap<String, MoPubErrorCode> failingAdUnits = new HashMap<>();
    /** How long a shown ad stays up. */
    public static final long AD_LENGTH_MS = 5000;

    private final Handler handler;
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        handler = new Handler(activity.getMainLooper());
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(() -> {
            if (listener != null) {
                MoPubErrorCode error = failingAdUnits.get(adUnitId);
                ready = error == null;
                if (ready) {
                    listener.onInterstitialLoaded(this);
                } else {
                    listener.onInterstitialFailed(this, error);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Plays the loaded ad, which is then used up; false when none is loaded. */
    public boolean show() {
        if (!ready) {
            return false;
        }
        ready = false;
        handler.post(() -> {
            if (listener != null) {
                listener.onInterstitialShown(this);
            }
        });
        handler.postDelayed(() -> {
            if (listener != null) {
                listener.onInterstitialDismissed(this);
            }
        }, AD_LENGTH_MS);
        return true;
    }

    public void destroy() {
        listener = null;
        ready = false;
    }

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }
}
