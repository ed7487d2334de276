// Stand-in for the AppLovin SDK's AppLovinIncentivizedInterstitial class (not the real SDK).
package com.peltabex.mediation.al.adview;

import android.app.Activity;
import android.content.Context;

import com.peltabex.mediation.al.sdk.AppLovinAd;
import com.peltabex.mediation.al.sdk.AppLovinAdClickListener;
import com.peltabex.mediation.al.sdk.AppLovinAdDisplayListener;
import com.peltabex.mediation.al.sdk.AppLovinAdLoadListener;
import com.peltabex.mediation.al.sdk.AppLovinAdRewardListener;
import com.peltabex.mediation.al.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;

/**
 * A rewarded video ad: preload fetches a video ad, show plays it to the end and verifies the
 * reward. The stand-in's ad is never tapped, so the click listener is not called.
 */
public class AppLovinIncentivizedInterstitial {
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial() {
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(AppLovinAdLoadListener listener) {
        ad = new AppLovinAd(true);
        listener.adReceived(ad);
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    public void show(Activity activity, String placement, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener videoListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        show(activity, rewardListener, videoListener, displayListener, clickListener);
    }

    public void show(Activity activity, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener videoListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        AppLovinAd shown = ad;
        ad = null;
        displayListener.adDisplayed(shown);
        videoListener.videoPlaybackBegan(shown);
        videoListener.videoPlaybackEnded(shown, 100, true);
        rewardListener.userRewardVerified(shown, new HashMap<String, String>());
        displayListener.adHidden(shown);
    }
}
