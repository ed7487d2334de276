/*
 * Shows an AppLovin ad full screen over a transparent window and passes each click, display,
 * reward and playback event from the SDK back to the AppLovinAdAdapter that started it. onCreate
 * finds that adapter through the instance id in the launching Intent and takes its ad. If the
 * adapter or a ready ad is missing, the activity finishes at once, and Android then skips
 * onResume, so displayAd never runs without a provider. onResume shows the ad a single time, and
 * the activity closes itself when the SDK reports the ad hidden.
 */
package com.peltabex.mediation.ads.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;

import com.peltabex.mediation.al.adview.AppLovinIncentivizedInterstitial;
import com.peltabex.mediation.al.adview.AppLovinInterstitialAd;
import com.peltabex.mediation.al.adview.AppLovinInterstitialAdDialog;
import com.peltabex.mediation.al.sdk.AppLovinAd;
import com.peltabex.mediation.al.sdk.AppLovinAdClickListener;
import com.peltabex.mediation.al.sdk.AppLovinAdDisplayListener;
import com.peltabex.mediation.al.sdk.AppLovinAdRewardListener;
import com.peltabex.mediation.al.sdk.AppLovinAdVideoPlaybackListener;
import com.peltabex.mediation.log.FuseLog;

import java.util.Map;

/**
 * Activity that is started to display an interstitial ad
 */
public class ALActivity extends Activity implements AppLovinAdClickListener,
        AppLovinAdDisplayListener,
        AppLovinAdRewardListener,
        AppLovinAdVideoPlaybackListener
{
    private final static String TAG = "ALActivity";

    /**
     * Set after the first displayAd so that later resumes of this same instance, such as returning
     * from another screen, don't show the ad a second time.
     */
    private boolean hasDisplayedAd;
    private Handler handler;

    /**
     * Adapter looked up by id in onCreate; every SDK callback below is forwarded to it.
     */
    private AppLovinAdAdapter provider;
    /**
     * Holds whatever provider.getAd() returned: the incentivized interstitial when the adapter is
     * rewarded, otherwise the plain AppLovinAd.
     */
    private Object genericAd;
    private String placementId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Transparent background for the hosting activity
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Intent intent = getIntent();
        // A missing extra yields -1, which is then looked up like any other id.
        int providerId = intent.getIntExtra(AppLovinAdAdapter.INSTANCE_ID, -1);
        // May be null; displayAd then uses the show overloads that take no placement.
        placementId = intent.getStringExtra(AppLovinAdAdapter.PLACEMENT_ID);

        provider = AppLovinAdAdapter.getInstance(providerId);

        if (provider == null) {
            FuseLog.e(TAG, "AppLovin ad provider instance not available, aborting");
            finish();
        } else {
            genericAd = provider.getAd();

            // A rewarded ad that exists but isn't ready to display is treated the same as no ad at
            // all.
            if (genericAd == null || (provider.isRewarded && genericAd instanceof AppLovinIncentivizedInterstitial && !((AppLovinIncentivizedInterstitial) genericAd).isAdReadyToDisplay())) {
                FuseLog.e(TAG, "Ad not available, aborting");
                finish();
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Show the ad only on the first resume
        if (!hasDisplayedAd) {
            displayAd();
            hasDisplayedAd = true;
        }
    }

    /**
     * Chooses the show path by the ad's type. A rewarded adapter holding an incentivized
     * interstitial shows it directly, with this activity as every listener. Otherwise a plain
     * AppLovinAd is rendered in an interstitial dialog built from the adapter's SDK instance.
     */
    public void displayAd()
    {
        if (provider.isRewarded && genericAd instanceof AppLovinIncentivizedInterstitial) {
            AppLovinIncentivizedInterstitial ad = (AppLovinIncentivizedInterstitial) genericAd;

            if (placementId != null) {
                // The same activity object is passed for each listener argument, so every reward,
                // playback, display and click event lands in the overrides below.
                ad.show(this, placementId, this, this, this, this);
            } else {
                ad.show(this, this, this, this, this);
            }
        } else {
            if (genericAd instanceof AppLovinAd) {
                AppLovinAd ad = (AppLovinAd) genericAd;
                // The dialog gets click, display and playback listeners but no reward listener, so
                // reward callbacks reach this activity only through the incentivized path.
                AppLovinInterstitialAdDialog adDialog = AppLovinInterstitialAd.create(provider.appLovin, this);
                adDialog.setAdClickListener(this);
                adDialog.setAdDisplayListener(this);
                adDialog.setAdVideoPlaybackListener(this);

                if (placementId != null) {
                    adDialog.showAndRender(ad, placementId);
                } else {
                    adDialog.showAndRender(ad);
                }
            }
        }
    }

    // Events start from this point
    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        // Each event override forwards the callback unchanged; the adapter decides what to report
        // and what state to reset.
        provider.adClicked(appLovinAd);
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        provider.adDisplayed(appLovinAd);
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        // The adapter is told first, so it clears its ad and reports the close before this
        // activity goes away.
        provider.adHidden(appLovinAd);
        // The guard keeps finish from being called again when the activity is already closing.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
        // Reward callbacks like this one arrive only from the incentivized show call in displayAd.
        provider.userRewardVerified(appLovinAd, map);
    }

    @Override
    public void userOverQuota(AppLovinAd appLovinAd, Map map) {
        provider.userOverQuota(appLovinAd, map);
    }

    @Override
    public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
        provider.userRewardRejected(appLovinAd, map);
    }

    @Override
    public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
        provider.validationRequestFailed(appLovinAd, errorCode);
    }

    @Override
    public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
        provider.userDeclinedToViewAd(appLovinAd);
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        provider.videoPlaybackBegan(appLovinAd);
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean completed) {
        provider.videoPlaybackEnded(appLovinAd, percentViewed, completed);
    }
}
