/*
 * Wraps the AdColony SDK for the mediation layer. It configures the SDK once per process, builds a
 * video or rewarded (V4VC) ad for the configured zone, and reports load, display, completion, skip
 * and close through the NetworkWrapper callbacks. The static fields initialized and
 * rewardedInstance are shared by every adapter. The first loadAd with full credentials configures
 * the SDK, later loads resume it, and only the first rewarded adapter receives reward events. A
 * load is reported at once if the ad is already ready, or later from the availability listener
 * when this adapter's zone becomes available.
 */
package com.peltabex.mediation.ads.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.peltabex.mediation.ac.AdColony;
import com.peltabex.mediation.ac.AdColonyAd;
import com.peltabex.mediation.ac.AdColonyAdAvailabilityListener;
import com.peltabex.mediation.ac.AdColonyAdListener;
import com.peltabex.mediation.ac.AdColonyV4VCAd;
import com.peltabex.mediation.ac.AdColonyV4VCListener;
import com.peltabex.mediation.ac.AdColonyV4VCReward;
import com.peltabex.mediation.ac.AdColonyVideoAd;
import com.peltabex.mediation.ads.model.AdapterLoadError;

import java.util.HashMap;

/**
 * Adapter for AdColony
 */
public class AdColonyAdAdapter extends NetworkWrapper
    implements AdColonyAdListener, AdColonyAdAvailabilityListener, AdColonyV4VCListener
{
    private final static String TAG = "AdColonyAdAdapter";

    public final static String name = "AdColony";

    /**
     * Static and written under the class lock in loadAd; init reads it to decide whether the SDK
     * is already configured.
     */
    private static boolean initialized = false;
    private String adColonyZone;
    /**
     * The first adapter whose rewarded load succeeds past the credential check; any other rewarded
     * adapter then fails to load.
     */
    private static AdColonyAdAdapter rewardedInstance;
    private AdColonyAd ad;
    private boolean isRewarded;
    /**
     * Stops the availability listener from being registered twice, once in init and again in
     * loadAd.
     */
    private boolean listening;

    @Override
    public void init() {
        // Only adapters created after some adapter has configured the SDK register here; the rest
        // register on their first loadAd.
        if (initialized) {
            listening = true;
            AdColony.addAdAvailabilityListener(this);
        }
    }

    @Override
    public void loadAd(@NonNull Activity activity, @NonNull HashMap<String, String> credentials)
    {
        // parseBoolean gives false for a null or any value other than "true" (case ignored), so a
        // missing flag means a non-rewarded video ad.
        isRewarded = Boolean.parseBoolean(credentials.get("isRewarded"));

        adColonyZone = credentials.get("adcolony_zone_id");
        String appId = credentials.get("adcolony_app_id");
        // Comma-separated list; for example "z1,z2" is split into the two zone ids passed to
        // configure.
        String zoneIds = credentials.get("adcolony_zone_ids");

        if (adColonyZone != null && appId != null && zoneIds != null)
        {
            // Locks on the runtime class so two adapters loading at the same time can't both run
            // configure.
            synchronized (getClass()) {
                if (!initialized) {
                    initialized = true;
                    String clientOptions = "store:google";
                    AdColony.configure(activity, clientOptions, appId, zoneIds.split(","));
                } else {
                    AdColony.resume(activity);
                }
                // An adapter made before the first configure starts listening on its first load,
                // whichever adapter configured the SDK.
                if (!listening) {
                    listening = true;
                    AdColony.addAdAvailabilityListener(this);
                }
            }

            if (isRewarded) {
                if (rewardedInstance == null) {
                    rewardedInstance = this;
                    AdColony.addV4VCListener(this);
                } else if (rewardedInstance != this) {
                    // Allow only one instance of AC to show ads
                    onAdFailedToLoad(AdapterLoadError.PROVIDER_UNDEFINED);
                    return;
                }
            }

            // An existing ad is reused across loads; it is cleared only when an ad attempt
            // finishes, so the next load then builds a fresh one.
            if (ad == null) {
                if (isRewarded) {
                    ad = new AdColonyV4VCAd(adColonyZone).withListener(this);
                } else {
                    ad = new AdColonyVideoAd(adColonyZone).withListener(this);
                }
            }

            // If the ad isn't ready yet, onAdLoaded comes later from
            // onAdColonyAdAvailabilityChange.
            if (isAdAvailable()) {
                onAdLoaded();
            }

        } else {
            // Reached when any of the zone id, app id or zone id list is missing.
            onAdFailedToLoad(AdapterLoadError.PROVIDER_ADAPTER_ERROR);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isAdAvailable() {

        boolean available = false;

        if (ad != null) {
            if (isRewarded) {
                available = ((AdColonyV4VCAd) ad).isReady();
            } else {
                available = ((AdColonyVideoAd) ad).isReady();
            }
        }

        return available;
    }

    @Override
    public void displayAd() {
        if (!isAdAvailable()) {
            onAdFailedToDisplay();
        } else {
            if (isRewarded) {
                ((AdColonyV4VCAd) ad).show();
            } else {
                ((AdColonyVideoAd) ad).show();
            }
        }
    }

    // Callbacks / listeners

    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd ad)
    {
        // shown() separates a completed view from a skipped one; the close is reported in either
        // case, and then the ad is dropped.
        if (ad.shown()) {
            onAdCompleted();
        } else {
            onAdSkipped();
        }
        onAdClosed();
        this.ad = null; // Discard the finished ad
    }

    @Override
    public void onAdColonyAdStarted(AdColonyAd ad) {
        onAdDisplayed();
    }

    @Override
    public void onAdColonyAdAvailabilityChange(boolean available, String zoneId) {
        if (available) {
            log("Available ad in zone: " + zoneId);
        } else {
            log("Ad no longer available in zone: " + zoneId);
        }

        // Availability events arrive for every configured zone, so only this adapter's own zone
        // counts as a load.
        if (available && zoneId.equals(adColonyZone)) {
            onAdLoaded();
        }
    }

    @Override
    public void onAdColonyV4VCReward(AdColonyV4VCReward reward)
    {
        // Unsuccessful rewards are ignored, so no reward event is reported for them.
        if (reward.success()) {
            onRewardedVideoCompleted();
        }
    }
}
