// Stand-in for the MoPub SDK's MoPubRewardedVideos (not the real SDK).
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;

/**
 * Rewarded videos of every ad unit, reported to one listener on the activity's main thread after
 * the call returns. The stand-in's ad server fills every load but those of
 * MoPubInterstitial.failingAdUnits; a shown video plays through: started, completed with a reward,
 * closed.
 */
public class MoPubRewardedVideos {
    private static final HashSet<String> loadedAdUnits = new HashSet<>();
    private static Handler handler;
    private static MoPubRewardedVideoListener listener;

    public static void initializeRewardedVideo(Activity activity) {
        handler = new Handler(activity.getMainLooper());
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void loadRewardedVideo(String adUnitId) {
        handler.post(() -> {
            MoPubErrorCode error = MoPubInterstitial.failingAdUnits.get(adUnitId);
            if (error != null) {
                listener.onRewardedVideoLoadFailure(adUnitId, error);
                return;
            }
            loadedAdUnits.add(adUnitId);
            listener.onRewardedVideoLoadSuccess(adUnitId);
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loadedAdUnits.contains(adUnitId);
    }

    /** Plays the unit's loaded video, which is then used up. */
    public static void showRewardedVideo(String adUnitId) {
        if (loadedAdUnits.remove(adUnitId)) {
            handler.post(() -> {
                listener.onRewardedVideoStarted(adUnitId);
                listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
                listener.onRewardedVideoClosed(adUnitId);
            });
        }
    }
}
