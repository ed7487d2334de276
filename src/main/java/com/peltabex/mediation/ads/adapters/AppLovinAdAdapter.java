/*
 * Wraps the AppLovin SDK for the mediation layer. loadAd initializes the SDK and then preloads
 * either an incentivized interstitial or the next interstitial ad. displayAd launches ALActivity,
 * which finds this adapter again through the static instances registry keyed by getID(), so init
 * must have run before the ad is displayed. SDK load, display, playback, click and reward
 * callbacks reach this adapter, either directly or forwarded by ALActivity. The adapter turns them
 * into NetworkWrapper events, using flags to allow one load report until the ad is hidden and one
 * click report per display.
 */
package com.peltabex.mediation.ads.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.peltabex.mediation.ads.model.AdapterLoadError;
import com.peltabex.mediation.al.adview.AppLovinIncentivizedInterstitial;
import com.peltabex.mediation.al.sdk.AppLovinAd;
import com.peltabex.mediation.al.sdk.AppLovinAdClickListener;
import com.peltabex.mediation.al.sdk.AppLovinAdDisplayListener;
import com.peltabex.mediation.al.sdk.AppLovinAdLoadListener;
import com.peltabex.mediation.al.sdk.AppLovinAdRewardListener;
import com.peltabex.mediation.al.sdk.AppLovinAdSize;
import com.peltabex.mediation.al.sdk.AppLovinAdVideoPlaybackListener;
import com.peltabex.mediation.al.sdk.AppLovinSdk;
import com.peltabex.mediation.al.sdk.AppLovinSdkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapter for AppLovin
 */
public class AppLovinAdAdapter extends NetworkWrapper implements
        AppLovinAdLoadListener,
        AppLovinAdVideoPlaybackListener,
        AppLovinAdDisplayListener,
        AppLovinAdClickListener,
        AppLovinAdRewardListener
{
    private final static String TAG = "AppLovinAdAdapter";

    public final static String name = "AppLovin";
    public static final String INSTANCE_ID = "instance_id";
    public static final String PLACEMENT_ID = "placement_id";

    private AppLovinAd ad;
    private AppLovinIncentivizedInterstitial rewardedAd;

    /**
     * Set only on this adapter's first load; ALActivity uses it to build the interstitial dialog.
     */
    protected AppLovinSdk appLovin;

    /**
     * Activity from the most recent loadAd; it is used to create the rewarded ad and to start
     * ALActivity.
     */
    Activity lastActivity;

    boolean isVideo;
    boolean isRewarded;
    private String placementId;

    /**
     * This flag belongs to each instance, unlike AdColony's static flag, so each adapter runs SDK
     * initialization on its own first load.
     */
    private boolean initialized;

    private boolean hasAdAvailabilityBeenReported = false;
    private boolean hasDisplayBeenReported = false;
    private boolean hasClickBeenReported;

    /**
     * Maps adapter ids to adapters so ALActivity can find the adapter from the int extra in its
     * Intent.
     */
    private static SparseArray<AppLovinAdAdapter> instances = new SparseArray<>();


    @Override
    public void init() {
        instances.put(getID(), this);
    }

    @Override
    public void loadAd(@NonNull Activity activity,
                       @NonNull HashMap<String, String> credentials)
    {
        lastActivity = activity;

        String sdkKey = credentials.get("applovin_sdk_key");
        placementId = credentials.get("applovin_placement_id");

        // Without an SDK key nothing is loaded and an adapter error is reported.
        if (sdkKey == null) {

            onAdFailedToLoad(AdapterLoadError.PROVIDER_ADAPTER_ERROR);

        } else {

            synchronized (getClass()) {
                // Assigned on every load, so AppLovinSdkUtils always holds the key from the most
                // recent credentials.
                AppLovinSdkUtils.sdkKey = sdkKey;
                if (!initialized) {
                    initialized = true;
                    AppLovinSdk.initializeSdk(lastActivity);
                    appLovin = AppLovinSdk.getInstance(lastActivity);
                }
            }

            // When an ad is already held, the load is only reported (once), and isVideo and
            // isRewarded keep the values from the load that fetched that ad.
            if (isAdAvailable()) {
                if (!hasAdAvailabilityBeenReported) {
                    hasAdAvailabilityBeenReported = true;
                    onAdLoaded();
                }
            }  else {

                // A missing or non-"true" value parses as false.
                isVideo = Boolean.parseBoolean(credentials.get("isVideo"));
                isRewarded = Boolean.parseBoolean(credentials.get("isRewarded"));

                if (isRewarded) {
                    rewardedAd = AppLovinIncentivizedInterstitial.create(lastActivity);
                    // The preload passes this adapter as the load listener, so rewarded loads also
                    // end in adReceived or failedToReceiveAd.
                    rewardedAd.preload(this);
                } else {
                    appLovin.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, this);
                }
            }
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isAdAvailable() {
        // A rewarded adapter counts as available only once its incentivized ad reports ready;
        // otherwise a received AppLovinAd is enough.
        boolean available = true;

        if (isRewarded) {
            if (rewardedAd == null || !rewardedAd.isAdReadyToDisplay()) {
                available = false;
            }
        } else if (ad == null) {
            available = false;
        }

        return available;
    }

    // NetworkWrapper method

    @Override
    public void displayAd() {
        if (!isAdAvailable()) {
            onAdFailedToDisplay();
        } else {
            // ALActivity reads these two extras to find this adapter and the placement to show.
            Intent intent = new Intent(lastActivity, ALActivity.class);
            intent.putExtra(INSTANCE_ID, getID());
            intent.putExtra(PLACEMENT_ID, placementId);
            lastActivity.startActivity(intent);

            // Cleared on each display so that the first click of the new display is reported.
            hasClickBeenReported = false;
        }
    }

    // Callbacks / listeners

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        // Checks the ad type against the flags. With isVideo=true, a static ad is rejected. With
        // isRewarded=false and isVideo=false, a video ad is rejected. With isRewarded=true and
        // isVideo=false, any ad is accepted.
        if (isVideo && !appLovinAd.isVideoAd()) {
            log("Provider is video but got static ad");
            onAdFailedToLoad(AdapterLoadError.PROVIDER_ADAPTER_ERROR);
        } else if (!isRewarded && !isVideo && appLovinAd.isVideoAd()) {
            log("Provider is not video but got video ad");
            onAdFailedToLoad(AdapterLoadError.PROVIDER_ADAPTER_ERROR);
        } else {
            ad = appLovinAd;
            if (!hasAdAvailabilityBeenReported) {
                hasAdAvailabilityBeenReported = true;
                onAdLoaded();
            }
        }
    }

    @Override
    public void failedToReceiveAd(int status)
    {
        // Maps the status to a load error: 204 gives no fill, -102 or -500 gives timed out, and
        // anything else (for example 500) gives undefined.
        ad = null;

        AdapterLoadError error;

        if (status == 204) {
            error =  AdapterLoadError.PROVIDER_NO_FILL;
            log("No Fill");

        } else if (status == -102 ||
                   status == -500) {
            error =  AdapterLoadError.PROVIDER_TIMED_OUT;
            log("Error: " + status);

        } else {
            error =  AdapterLoadError.PROVIDER_UNDEFINED;
            log("Error: " + status);
        }

        onAdFailedToLoad(error);
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        // No need to report this at this point
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean completed)
    {
        // A completed playback reports completion, plus a rewarded completion when the adapter is
        // rewarded. Any other ending counts as skipped.
        if (completed) {
            onAdCompleted();
            if (isRewarded) {
                onRewardedVideoCompleted();
            }
        } else {
            onAdSkipped();
        }
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        onAdDisplayed();
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        // Clearing the ad and the reported flag lets the next loadAd fetch a new ad and report its
        // load again.
        ad = null;
        hasAdAvailabilityBeenReported = false;
        onAdClosed();
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        // The SDK may report several clicks per display; only the first reaches the mediation
        // layer.
        if (!hasClickBeenReported) {
            hasClickBeenReported = true;
            onAdClicked();
        }
    }

    @Override
    public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
    }

    @Override
    public void userOverQuota(AppLovinAd appLovinAd, Map map) {
        log("No Reward - Over Quota");

    }

    @Override
    public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
        log("No Reward - Rejected, possibly fraudulent");
    }

    @Override
    public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
        log("No Reward - Validation Failed");
    }

    @Override
    public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
        log("No Reward - User Declined");
    }

    /**
     * Returns null when no adapter has registered under the id through init.
     */
    public static AppLovinAdAdapter getInstance(int instanceId)
    {
        return instances.get(instanceId);
    }

    /**
     * ALActivity type-checks the returned object to choose how to show it.
     */
    public Object getAd() {
        return isRewarded ? rewardedAd : ad;
    }
}
