/*
 * Adapts MoPub interstitials and rewarded videos to the NetworkWrapper callbacks (onAdLoaded,
 * onAdDisplayed, onAdClosed and the rest). loadAd takes the ad unit ids from the parameter map by
 * device type, records the mode, and either loads the interstitial for the current orientation or
 * requests a rewarded video. MoPub accepts a single global rewarded listener, so a static router
 * receives all rewarded events and fans them out to every adapter that has loaded rewarded; each
 * adapter keeps only events for its own rewardedAdUnitId. loadAd must come before isAdAvailable or
 * displayAd, since until then the activity is null, readiness is false and display fails.
 */
package com.peltabex.mediation.ads.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.peltabex.mediation.ads.model.AdapterLoadError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Wraps MoPub's interstitials and rewarded videos.
 */
public class MopubAdAdapter extends NetworkWrapper implements MoPubInterstitial.InterstitialAdListener, MoPubRewardedVideoListener {
    private static final String TAG = MopubAdAdapter.class.getSimpleName();
    public final static String name = "Mopub";

    /**
     * All interstitials are built through this factory, so construction sits behind one
     * overridable call.
     */
    private final InterstitialFactory interstitialFactory;
    private MoPubInterstitial portraitInterstitial;
    private MoPubInterstitial landscapeInterstitial;
    /**
     * Set only when show() returns true; the shown, clicked and dismissed callbacks compare
     * against it by identity, so events from the other orientation's interstitial are dropped.
     */
    private MoPubInterstitial lastDisplayedInterstitial;
    /**
     * Static and shared by every instance; written only under the class lock in loadRewarded, but
     * read without it in isAdAvailable.
     */
    private static boolean rewardedInitialized = false;//Only initialize once.
    /**
     * The one object handed to MoPub as its rewarded listener; adapters attach to it instead of
     * replacing each other.
     */
    static final MoPubRewardedVideoListenerRouter rewardedListenerRouter = new MoPubRewardedVideoListenerRouter();

    /**
     * The ids currently bound to the two interstitials; the setters compare against them so an
     * unchanged id does not rebuild the interstitial.
     */
    private String portraitAdUnitId;
    private String landscapeAdUnitId;
    /**
     * Chosen on each rewarded load by orientation; the router delivers every ad unit's events to
     * every registered adapter, so callbacks are matched against this id.
     */
    private String rewardedAdUnitId;

    private Activity activity;//allows access to the app for rewarded vids
    /**
     * Mode from the last loadAd; every callback checks it, so an adapter reports only events for
     * its current mode.
     */
    private boolean isRewarded;

    public MopubAdAdapter(){
        super();
        interstitialFactory = new InterstitialFactory();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void init(){
    }

    @Override
    public void loadAd(@NonNull Activity activity, @NonNull HashMap<String,String> adUnitParams){
        this.activity = activity;//Later needed by the rewarded video system
        // A missing is_tablet parses as false. Example: is_tablet=true in portrait reads key tp; a
        // phone in landscape reads pl.
        boolean isTablet = Boolean.parseBoolean(adUnitParams.get("is_tablet"));
        String portraitAdUnitId = adUnitParams.get(isTablet ? "tp" : "pp");
        String landscapeAdUnitId = adUnitParams.get(isTablet ? "tl" : "pl");
        // Unlike is_tablet, isRewarded must be present, because equals is called on the map value
        // itself.
        isRewarded = adUnitParams.get("isRewarded").equals("true");
        // If an ad is already ready for the current mode, no load is issued and this call sends no
        // onAdLoaded.
        if(!isAdAvailable()) {
            if (isRewarded) {
                loadRewarded(portraitAdUnitId, landscapeAdUnitId);
            } else {
                loadNonRewarded(portraitAdUnitId, landscapeAdUnitId);
            }
        }
    }

    private void loadRewarded(String portraitAdUnitId, String landscapeAdUnitId) {
        synchronized (getClass()) {
            if (!rewardedInitialized) {// we do this INSIDE the class synchronized block so two instances do not perform the init action simultaneously
                rewardedInitialized = true;
                MoPubRewardedVideos.initializeRewardedVideo(activity);
                // Runs once per process, using the activity of whichever adapter loads rewarded
                // first.
                MoPubRewardedVideos.setRewardedVideoListener(rewardedListenerRouter);
            }
        }
        // The router holds a HashSet, so repeated loads by the same adapter register it only once.
        rewardedListenerRouter.addListener(this);

        // Only the current orientation's unit is requested; readiness later checks this id
        // whatever the orientation becomes.
        if(isPortrait(activity)){
            rewardedAdUnitId = portraitAdUnitId;
        }else{
            rewardedAdUnitId = landscapeAdUnitId;
        }
        if(rewardedAdUnitId!=null) {
            MoPubRewardedVideos.loadRewardedVideo(rewardedAdUnitId);
        }else {
            // A missing id for the current orientation is reported at once as invalid parameters,
            // before any MoPub call.
            this.onAdFailedToLoad(AdapterLoadError.INVALID_PARAMETERS);
        }
    }

    private void loadNonRewarded(String portraitAdUnitId, String landscapeAdUnitId) {
        // Null ids are skipped, so an interstitial configured by an earlier load stays in place;
        // only a changed id rebuilds it.
        if ((portraitAdUnitId != null) && !portraitAdUnitId.equals(this.portraitAdUnitId)) {
            setPortraitAdUnitId(portraitAdUnitId, activity);
        }

        if ((landscapeAdUnitId != null) && !landscapeAdUnitId.equals(this.landscapeAdUnitId)) {
            setLandscapeAdUnitId(landscapeAdUnitId, activity);
        }

        // Only the interstitial for the current orientation loads; if it was never created,
        // nothing happens and no callback follows.
        boolean isPortrait = isPortrait(activity);
        if (isPortrait) {
            if (portraitInterstitial != null) {
                portraitInterstitial.load();
            }
        } else {
            if (landscapeInterstitial != null) {
                landscapeInterstitial.load();
            }
        }
    }

    public void setPortraitAdUnitId(String adUnitId, Activity activity) throws IllegalArgumentException {
        // An empty id, a null activity or an unchanged id leaves the field and the interstitial as
        // they are.
        if (adUnitId != null && !adUnitId.isEmpty() && activity != null && !adUnitId.equals(portraitAdUnitId)) {
            log("Setting portrait adunit id: " + adUnitId + "; Previous adunit id: " + portraitAdUnitId);
            portraitAdUnitId = adUnitId;
            if(portraitInterstitial != null) {
                // The previous interstitial is destroyed before the field is overwritten, since no
                // reference to it is kept afterwards.
                portraitInterstitial.destroy();
            }
            portraitInterstitial = interstitialFactory.createInterstitial(adUnitId, activity);
            portraitInterstitial.setInterstitialAdListener(this);

            log("Created new portrait interstitial with adunit: " + portraitAdUnitId + " | " + portraitInterstitial.hashCode());
        }
    }

    public void setLandscapeAdUnitId(String adUnitId, Activity activity) throws IllegalArgumentException {
        // Same rules as setPortraitAdUnitId, applied to the landscape slot.
        if (adUnitId != null && !adUnitId.isEmpty() && activity != null && !adUnitId.equals(landscapeAdUnitId)) {
            log("Setting landscape adunit id: " + adUnitId + "; Previous adunit id: " + landscapeAdUnitId);
            landscapeAdUnitId = adUnitId;
            if(landscapeInterstitial != null) {
                landscapeInterstitial.destroy();
            }
            landscapeInterstitial = interstitialFactory.createInterstitial(adUnitId, activity);
            landscapeInterstitial.setInterstitialAdListener(this);

            log("Created new landscape interstitial with adunit: " + landscapeAdUnitId + " | " + landscapeInterstitial.hashCode());
        }
    }

    @Override
    public boolean isAdAvailable(){
        boolean isReady = false;
        // Before the first loadAd the activity is null, so the result is false in both modes.
        if(activity!=null) {
            if (isRewarded) {
                isReady = rewardedInitialized && rewardedAdUnitId!=null && MoPubRewardedVideos.hasRewardedVideo(rewardedAdUnitId);
            } else {
                // Get the orientation
                boolean isPortrait = isPortrait(activity);
                // Interstitial readiness is per orientation: a portrait ad loaded before a
                // rotation to landscape reads as not ready.
                if (isPortrait) {
                    isReady = portraitInterstitial != null && portraitInterstitial.isReady();
                } else {
                    isReady = landscapeInterstitial != null && landscapeInterstitial.isReady();
                }

                log("Checking ready status for "
                        + (isPortrait ? "Portrait" : "Landscape") + ": "
                        + (isReady ? "Ready" : "Not Ready"));
            }
        }
        return isReady;
    }

    @Override
    public void displayAd() {
        if (!isAdAvailable()) {
            // Reports the failure directly, with no attempt to load.
            onAdFailedToDisplay();
        } else {
            if(isRewarded){
                MoPubRewardedVideos.showRewardedVideo(rewardedAdUnitId);
            }else {
                // Get the orientation
                MoPubInterstitial interstitialToDisplay;
                boolean isPortrait = isPortrait(activity);
                if (isPortrait) {
                    interstitialToDisplay = portraitInterstitial;
                } else {
                    interstitialToDisplay = landscapeInterstitial;
                }

                // A false return from show() counts as a display failure, and
                // lastDisplayedInterstitial keeps its earlier value.
                boolean adDidShow = interstitialToDisplay.show();
                if (adDidShow) {
                    lastDisplayedInterstitial = interstitialToDisplay;
                } else {
                    onAdFailedToDisplay();
                }
            }
        }
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial mopubInterstitial) {
        // Only interstitials created by the setters register this adapter as listener, so no ad
        // unit check is needed here.
        if(!isRewarded) {
            onAdLoaded();
        }
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial mopubInterstitial, MoPubErrorCode errorCode) {
        // A null interstitial comes from onRewardedVideoLoadFailure, which has already checked
        // the mode and the ad unit.
        if(!isRewarded || mopubInterstitial == null) {
            AdapterLoadError adLoadError;
            // NO_FILL and NETWORK_NO_FILL map to no fill, NETWORK_TIMEOUT to timed out, and every
            // other code to an adapter error.
            switch (errorCode) {
                case NO_FILL:
                case NETWORK_NO_FILL:
                    adLoadError = AdapterLoadError.PROVIDER_NO_FILL;
                    break;
                case NETWORK_TIMEOUT:
                    adLoadError = AdapterLoadError.PROVIDER_TIMED_OUT;
                    break;
                default:
                    adLoadError = AdapterLoadError.PROVIDER_ADAPTER_ERROR;
                    break;
            }

            onAdFailedToLoad(adLoadError);
        }
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial mopubInterstitial) {
        if(!isRewarded && mopubInterstitial == lastDisplayedInterstitial) {
            onAdDisplayed();
        }
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial mopubInterstitial) {
        if(!isRewarded && mopubInterstitial == lastDisplayedInterstitial) {
            onAdClicked();
        }
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial mopubInterstitial) {
        if(!isRewarded && mopubInterstitial == lastDisplayedInterstitial) {
            // Dismissal reports completion first, then close.
            onAdCompleted();
            onAdClosed();
        }
    }

    /*
        Rewarded Ads
     */
    @Override
    public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
        // Events for other ad units, or arriving while in interstitial mode, are ignored.
        if(isRewarded && adUnitId.equals(rewardedAdUnitId)) {
            onAdLoaded();
        }
    }

    @Override
    public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        if(isRewarded && adUnitId.equals(rewardedAdUnitId)) {
            // Passing null lets the rewarded failure reuse the interstitial error mapping; the
            // null passes that method's rewarded-mode guard.
            onInterstitialFailed(null, errorCode);
        }
    }

    @Override
    public void onRewardedVideoStarted(@NonNull String adUnitId) {
        if(isRewarded && adUnitId.equals(rewardedAdUnitId)) {
            onAdDisplayed();
        }
    }

    @Override
    public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        if(isRewarded && adUnitId.equals(rewardedAdUnitId)) {
            onAdFailedToDisplay();
        }
    }

    @Override
    public void onRewardedVideoClosed(@NonNull String adUnitId) {
        if(isRewarded && adUnitId.equals(rewardedAdUnitId)) {
            // A close is reported as skipped then closed; completion comes separately through
            // onRewardedVideoCompleted.
            onAdSkipped();
            onAdClosed();
        }
    }

    @Override
    public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
        // The completion and reward callbacks fire only when the completed set includes this
        // adapter's rewarded ad unit.
        if(isRewarded && adUnitIds.contains(rewardedAdUnitId)) {
            onAdCompleted();
            onRewardedVideoCompleted();
        }
    }

    /**
     * Forwards each MoPub rewarded callback, with its arguments unchanged, to every added adapter;
     * filtering is left to each adapter.
     */
    private static class MoPubRewardedVideoListenerRouter implements MoPubRewardedVideoListener{
        @NonNull
        HashSet<MoPubRewardedVideoListener>listeners;
        MoPubRewardedVideoListenerRouter(){
            listeners = new HashSet<>();
        }

        @Override
        public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
            // HashSet iteration order is unspecified, so adapters are called in no set order.
            for(MoPubRewardedVideoListener listener:listeners){
                listener.onRewardedVideoLoadSuccess(adUnitId);
            }
        }

        @Override
        public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
            for(MoPubRewardedVideoListener listener:listeners){
                listener.onRewardedVideoLoadFailure(adUnitId, errorCode);
            }
        }

        @Override
        public void onRewardedVideoStarted(@NonNull String adUnitId) {
            for(MoPubRewardedVideoListener listener:listeners){
                listener.onRewardedVideoStarted(adUnitId);
            }
        }

        @Override
        public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
            for(MoPubRewardedVideoListener listener:listeners){
                listener.onRewardedVideoPlaybackError(adUnitId, errorCode);
            }
        }

        @Override
        public void onRewardedVideoClosed(@NonNull String adUnitId) {
            for(MoPubRewardedVideoListener listener:listeners){
                listener.onRewardedVideoClosed(adUnitId);
            }
        }

        @Override
        public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
            for(MoPubRewardedVideoListener listener:listeners){
                listener.onRewardedVideoCompleted(adUnitIds, reward);
            }
        }

        public void addListener(MopubAdAdapter mopubAdAdapter) {
            listeners.add(mopubAdAdapter);
        }
    }

    /**
     * Public and static so the interstitial construction can be replaced.
     */
    public static class InterstitialFactory {
        public MoPubInterstitial createInterstitial(String adUnitId, Activity activity) {
            return new MoPubInterstitial(activity, adUnitId);
        }
    }
}
