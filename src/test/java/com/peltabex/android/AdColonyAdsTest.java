/*
 * Robolectric tests that drive AdColony zones end to end through the marketplace Api of an Ads
 * harness. They compare the ordered strings in ads.events: adapter event names, plus strings that
 * carry the zone id, such as "v loaded" and "r2 CHECKAD_NO_FILL". Each load uses the SHOW reason
 * and a single AdColony provider. tearDown resets AdColonyAd.viewerSkips so the skip test does not
 * affect the others.
 */
package com.peltabex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.peltabex.mediation.ac.AdColonyAd;
import com.peltabex.mediation.ads.loading.LoadReason;
import com.peltabex.mediation.data.AdZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** J11. AdColony is configured once per process, so every full load names zones z1,z2. */
@RunWith(RobolectricTestRunner.class)
public class AdColonyAdsTest {
    private Ads ads;

    @Before
    public void setUp() {
        ads = new Ads(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        AdColonyAd.viewerSkips = false;
    }

    /**
     * Credentials are passed as alternating keys and values, as the second load overload shows.
     */
    private AdZone load(String id, int providerId, String... credentials) {
        AdZone zone = Ads.zone(id, providerId, "AdColony", credentials);
        ads.api.loadZone(zone, LoadReason.SHOW);
        Ads.idle();
        return zone;
    }

    private AdZone load(String id, int providerId, String acZone, boolean rewarded) {
        return load(id, providerId, "adcolony_app_id", "app", "adcolony_zone_ids", "z1,z2",
                "adcolony_zone_id", acZone, "isRewarded", String.valueOf(rewarded));
    }

    private void assertEvents(String... events) {
        assertEquals(Arrays.asList(events), ads.events);
    }

    @Test
    public void interstitialLoadsAndShowsOnce() {
        AdZone zone = load("v", 1, "z1", false);
        assertTrue(ads.api.showZone(zone));
        // The second show returns false because the only adapter no longer reports an ad
        // available, and it adds no further events.
        assertFalse(ads.api.showZone(zone));
        assertEvents("LOADED", "v loaded", "DISPLAYED", "COMPLETED", "CLOSED");
    }

    @Test
    public void skippedAdClosesWithoutCompleting() {
        AdColonyAd.viewerSkips = true;
        assertTrue(ads.api.showZone(load("s", 5, "z1", false)));
        assertEvents("LOADED", "s loaded", "DISPLAYED", "SKIPPED", "CLOSED");
    }

    /** Together: the first rewarded adapter of the process claims the reward listener for good. */
    @Test
    public void rewardedShowsWithRewardAndAnotherRewardedAdapterIsRefused() {
        assertTrue(ads.api.showZone(load("r", 2, "z2", true)));
        // The new provider id gets its own adapter. Its load fails with PROVIDER_UNDEFINED, and
        // with no other adapter left the task ends with CHECKAD_NO_FILL.
        load("r2", 3, "z2", true);
        assertEvents("LOADED", "r loaded", "DISPLAYED", "REWARDED", "COMPLETED", "CLOSED",
                "FAILED_TO_LOAD PROVIDER_UNDEFINED", "r2 CHECKAD_NO_FILL");
    }

    @Test
    public void missingCredentialsFailTheLoad() {
        // Only a zone id is given, with no app id or zone list, so the adapter fails with
        // PROVIDER_ADAPTER_ERROR and the zone ends with no fill.
        load("m", 4, "adcolony_zone_id", "z1");
        assertEvents("FAILED_TO_LOAD PROVIDER_ADAPTER_ERROR", "m CHECKAD_NO_FILL");
    }
}
