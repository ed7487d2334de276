/*
 * Drives the MoPub adapter through the marketplace API using MoPubInterstitial, whose listener
 * calls arrive on the main looper: a load reports after one idle, and a shown ad is dismissed
 * AD_LENGTH_MS later. Zones carry units keyed pp, pl, tp and tl, plus isRewarded and is_tablet.
 * The tests check which unit is picked for the orientation and device, how load errors are named,
 * and which interstitial reports when several exist. Each helper clears the log first, so the list
 * it returns holds only that step's events.
 */
package com.peltabex.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.peltabex.mediation.ads.loading.LoadReason;
import com.peltabex.mediation.data.AdZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MopubAdsTest {
    private Activity activity;
    private Ads ads;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ads = new Ads(activity);
    }

    /**
     * For example, zone(1, false, "pp", "p1") builds zone "z1" for provider 1 with credentials
     * pp=p1 and isRewarded=false.
     */
    private static AdZone zone(int id, boolean rewarded, String... units) {
        List<String> credentials = new ArrayList<>(asList(units));
        credentials.add("isRewarded");
        credentials.add("" + rewarded);
        return Ads.zone("z" + id, id, "Mopub", credentials.toArray(new String[0]));
    }

    private static List<String> load(Ads ads, AdZone zone) {
        ads.events.clear();
        ads.api.loadZone(zone, LoadReason.SHOW);
        Ads.idle();
        return ads.events;
    }

    private List<String> show(AdZone zone) {
        ads.events.clear();
        assertTrue(ads.api.showZone(zone));
        // Advancing the clock by AD_LENGTH_MS lets both the shown callback and the delayed
        // dismissed callback run.
        idleMainLooper(MoPubInterstitial.AD_LENGTH_MS, TimeUnit.MILLISECONDS);
        return ads.events;
    }

    private List<String> fail(int id, MoPubErrorCode code) {
        // MoPubInterstitial then answers this unit with the given code instead of an ad.
        MoPubInterstitial.failingAdUnits.put("f" + id, code);
        return load(ads, zone(id, false, "pp", "f" + id));
    }

    @Test
    public void portraitInterstitialLoadsAndShows() {
        AdZone zone = zone(1, false, "pp", "p1");
        assertEquals(asList("LOADED", "z1 loaded"), load(ads, zone));
        assertEquals(asList("DISPLAYED", "COMPLETED", "CLOSED"), show(zone));
    }

    @Test
    public void unitFollowsOrientationAndDevice() {
        assertEquals(asList("LOADED", "z2 loaded"), load(ads, zone(2, false, "tp", "t2", "is_tablet", "true")));
        // From here the device is in landscape, so zones offer only pl, or tl when is_tablet is
        // true, and each is still expected to load.
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals(asList("LOADED", "z3 loaded"), load(ads, zone(3, false, "pl", "l3")));
        assertEquals(asList("LOADED", "z4 loaded"), load(ads, zone(4, false, "tl", "t4", "is_tablet", "true")));
    }

    @Test
    public void loadErrorsAreMapped() {
        assertEquals(asList("FAILED_TO_LOAD PROVIDER_NO_FILL", "z5 CHECKAD_NO_FILL"), fail(5, MoPubErrorCode.NO_FILL));
        assertEquals("FAILED_TO_LOAD PROVIDER_NO_FILL", fail(6, MoPubErrorCode.NETWORK_NO_FILL).get(0));
        assertEquals("FAILED_TO_LOAD PROVIDER_TIMED_OUT", fail(7, MoPubErrorCode.NETWORK_TIMEOUT).get(0));
        // The entry is added directly because this zone is rewarded, and fail() only builds
        // non-rewarded zones.
        MoPubInterstitial.failingAdUnits.put("f13", MoPubErrorCode.NO_FILL);
        assertEquals(asList("FAILED_TO_LOAD PROVIDER_NO_FILL", "z13 CHECKAD_NO_FILL"), load(ads, zone(13, true, "pp", "f13")));
    }

    @Test
    public void sameUnitKeepsItsInterstitial() {
        AdZone zone = zone(8, false, "pp", "p8");
        load(ads, zone);
        // The show's callbacks wait for an idle; reloading the same unit is expected to keep that
        // interstitial, so its DISPLAYED still arrives.
        ads.api.showZone(zone); // shown on the next idle, unless destroyed
        assertEquals(asList("DISPLAYED", "LOADED", "z8 loaded"), load(ads, zone));
        ads.api.showZone(zone);
        // With the new unit q8 the earlier show's DISPLAYED never arrives, because that
        // interstitial's listener no longer hears it.
        assertEquals(asList("LOADED", "z8 loaded"), load(ads, zone(8, false, "pp", "q8")));
    }

    @Test
    public void onlyTheLastShownInterstitialReports() {
        AdZone zone = zone(9, false, "pp", "p9", "pl", "l9");
        load(ads, zone);
        RuntimeEnvironment.setQualifiers("+land");
        load(ads, zone);
        // The landscape interstitial is shown without an idle, so its callbacks are still pending
        // when the portrait one is shown; only the portrait one is expected to report.
        ads.api.showZone(zone); // still up when the portrait one is shown
        RuntimeEnvironment.setQualifiers("+port");
        assertEquals(asList("DISPLAYED", "COMPLETED", "CLOSED"), show(zone));
    }

    @Test
    public void rewardedVideoPlaysForItsUnitOnly() {
        Ads other = new Ads(activity);
        AdZone zone = zone(10, true, "pp", "r10");
        ads.api.loadZone(zone, LoadReason.SHOW);
        // Zone 10 was loaded without an idle. The idle inside load(other, ...) delivers both
        // zones' callbacks, each to its own Ads, which is why zone 10's events are read from
        // ads.events afterwards.
        assertEquals(asList("LOADED", "z11 loaded"), load(other, zone(11, true, "pp", "r11")));
        assertEquals(asList("LOADED", "z10 loaded"), ads.events);
        other.events.clear();
        assertEquals(asList("DISPLAYED", "COMPLETED", "REWARDED", "SKIPPED", "CLOSED"), show(zone));
        // Showing zone 10's rewarded video is expected not to reach the other listener.
        assertEquals(asList(), other.events);
    }

    @Test
    public void rewardedWithoutUnitForOrientationFails() {
        RuntimeEnvironment.setQualifiers("+land");
        // In landscape with only a portrait unit, the rewarded zone fails with INVALID_PARAMETERS
        // rather than a provider error.
        assertEquals(asList("FAILED_TO_LOAD INVALID_PARAMETERS", "z12 CHECKAD_NO_FILL"),
                load(ads, zone(12, true, "pp", "r12")));
    }
}
