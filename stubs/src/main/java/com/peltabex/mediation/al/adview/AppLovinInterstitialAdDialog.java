// Stand-in for the AppLovin SDK's AppLovinInterstitialAdDialog (not the real SDK).
package com.peltabex.mediation.al.adview;

import com.peltabex.mediation.al.sdk.AppLovinAd;
import com.peltabex.mediation.al.sdk.AppLovinAdClickListener;
import com.peltabex.mediation.al.sdk.AppLovinAdDisplayListener;
import com.peltabex.mediation.al.sdk.AppLovinAdVideoPlaybackListener;

/**
 * Shows one interstitial ad to its end; a video ad plays fully. The stand-in's viewer taps each
 * shown ad `taps` times; only tests set it.
 */
public class AppLovinInterstitialAdDialog {
    public static int taps;

    private AppLovinAdClickListener clickListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdVideoPlaybackListener videoListener;

    AppLovinInterstitialAdDialog() {
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
        videoListener = listener;
    }

    public void showAndRender(AppLovinAd ad, String placement) {
        showAndRender(ad);
    }

    public void showAndRender(AppLovinAd ad) {
        displayListener.adDisplayed(ad);
        for (int i = 0; i < taps; i++) {
            clickListener.adClicked(ad);
        }
        if (ad.isVideoAd()) {
            videoListener.videoPlaybackBegan(ad);
            videoListener.videoPlaybackEnded(ad, 100, true);
        }
        displayListener.adHidden(ad);
    }
}
