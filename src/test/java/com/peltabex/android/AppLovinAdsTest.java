/*
 * Runs the AppLovin adapter end to end through the marketplace API. Each test loads a one-provider
 * zone, may show it, and compares the event log gathered by Ads. Static fields on
 * AppLovinAdService and AppLovinInterstitialAdDialog set the server status, whether the served ad
 * is a video, and how many taps the viewer makes. tearDown resets them so one test's settings do
 * not carry into the next.
 */
package com.peltabex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.peltabex.mediation.ads.adapters.ALActivity;
import com.peltabex.mediation.ads.adapters.AppLovinAdAdapter;
import com.peltabex.mediation.ads.loading.LoadReason;
import com.peltabex.mediation.al.adview.AppLovinInterstitialAdDialog;
import com.peltabex.mediation.al.sdk.AppLovinAdService;
import com.peltabex.mediation.data.AdZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppLovinAdsTest {
    /**
     * The adapter event logged when the adapter rejects the zone's setup or the ad it was served.
     */
    private static final String FAILED = "FAILED_TO_LOAD PROVIDER_ADAPTER_ERROR";
    private Activity activity;
    private Ads ads;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ads = new Ads(activity);
    }

    @After
    public void tearDown() {
        // Restores the values the other tests assume: status 200, a non-video ad and no taps.
        AppLovinAdService.status = 200;
        AppLovinAdService.video = false;
        AppLovinInterstitialAdDialog.taps = 0;
    }

    private AdZone load(int providerId, String... credentials) {
        AdZone zone = Ads.zone("z", providerId, "AppLovin", credentials);
        // The idle after loadZone delivers the callbacks that the load posts to the main looper.
        ads.api.loadZone(zone, LoadReason.SHOW);
        Ads.idle();
        return zone;
    }

    /** Shows the zone and runs the ALActivity it starts. */
    private void showAndFinish(AdZone zone) {
        assertTrue(ads.api.showZone(zone));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ALActivity.class.getName(), intent.getComponent().getClassName());
        // Launching ALActivity from the started intent is expected to play the ad and leave the
        // activity finishing once setup returns.
        assertTrue(Robolectric.buildActivity(ALActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void videoInterstitialShowsThroughALActivity() {
        AppLovinAdService.video = true;
        showAndFinish(load(1, "applovin_sdk_key", "k", "isVideo", "true"));
        assertEquals(Arrays.asList("LOADED", "z loaded", "DISPLAYED", "COMPLETED", "CLOSED"), ads.events);
    }

    @Test
    public void rewardedAdAlsoRewards() {
        showAndFinish(load(2, "applovin_sdk_key", "k", "isRewarded", "true", "applovin_placement_id", "p"));
        assertEquals(Arrays.asList("LOADED", "z loaded", "DISPLAYED", "COMPLETED", "REWARDED", "CLOSED"),
                ads.events);
    }

    @Test
    public void oneClickIsReportedPerDisplay() {
        // Each display gets two taps, yet the expected list holds one CLICKED per display.
        AppLovinInterstitialAdDialog.taps = 2;
        showAndFinish(load(7, "applovin_sdk_key", "k"));
        showAndFinish(load(7, "applovin_sdk_key", "k"));
        assertEquals(Arrays.asList("LOADED", "z loaded", "DISPLAYED", "CLICKED", "CLOSED",
                "LOADED", "z loaded", "DISPLAYED", "CLICKED", "CLOSED"), ads.events);
    }

    @Test
    public void missingSdkKeyIsAdapterError() {
        load(3, "isVideo", "true");
        // Without applovin_sdk_key the adapter fails first, and then the zone reports no fill.
        assertEquals(Arrays.asList(FAILED, "z CHECKAD_NO_FILL"), ads.events);
    }

    @Test
    public void failureStatusesAreMapped() {
        int[] statuses = {204, -102, -500, 7};
        String[] errors = {"NO_FILL", "TIMED_OUT", "TIMED_OUT", "UNDEFINED"};
        for (int i = 0; i < statuses.length; i++) {
            AppLovinAdService.status = statuses[i];
            load(4, "applovin_sdk_key", "k");
            // Each load adds two entries, the adapter failure and then the zone result, so the
            // i-th failure is at index 2 * i. For example, status -102 at i = 1 is read from index
            // 2 and expected as PROVIDER_TIMED_OUT.
            assertEquals("FAILED_TO_LOAD PROVIDER_" + errors[i], ads.events.get(2 * i));
        }
    }

    @Test
    public void adOfTheWrongKindIsRefused() {
        // First a video zone is served a non-video ad, then a non-video zone is served a video ad;
        // both loads are expected to be refused.
        load(5, "applovin_sdk_key", "k", "isVideo", "true");
        AppLovinAdService.video = true;
        load(6, "applovin_sdk_key", "k");
        assertEquals(Arrays.asList(FAILED, "z CHECKAD_NO_FILL", FAILED, "z CHECKAD_NO_FILL"), ads.events);
    }

    @Test
    public void unknownInstanceFinishesALActivity() {
        // Instance id 99 matches no loaded ad, so ALActivity is expected to finish in onCreate.
        Intent intent = new Intent(activity, ALActivity.class).putExtra(AppLovinAdAdapter.INSTANCE_ID, 99);
        // Android skips onStart/onResume after finish() in onCreate; Robolectric's setup() would not
        assertTrue(Robolectric.buildActivity(ALActivity.class, intent).create().get().isFinishing());
    }
}
