/*
 * Tests zone loading through AdLoader with two kinds of provider: silent ones, which never answer
 * in portrait, and loading ones, which answer after one idle. timeOut advances the main looper by
 * ten seconds, which the tests expect to pass the zone load timeout. Together these cover disabled
 * zones, SHOW versus PRELOAD priority, preemption, every adapter failing, and a cap on adapters
 * loading at once.
 */
package com.peltabex.mediation.ads.loading;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.peltabex.android.Ads;
import com.peltabex.mediation.data.AdZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

/** Zone loading as the marketplace reaches it, through Mediation's AdLoader and the real adapters. */
@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    private Ads ads;

    @Before
    public void setUp() {
        ads = new Ads(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** Its only unit is for landscape, so in portrait the adapter never answers. */
    private static AdZone.Provider silent(int providerId) {
        // Only the provider is kept, so the zone id does not matter.
        return Ads.zone("", providerId, "Mopub", "pl", "unit" + providerId, "isRewarded", "false").providers.get(0);
    }

    private static AdZone.Provider loading(int providerId) {
        return Ads.zone("", providerId, "AppLovin", "applovin_sdk_key", "key").providers.get(0);
    }

    private static AdZone zone(String id, AdZone.Provider... providers) {
        ArrayList<AdZone.Provider> list = new ArrayList<>();
        for (AdZone.Provider provider : providers) {
            list.add(provider);
        }
        return new AdZone(id, true, list);
    }

    private void load(AdZone zone, LoadReason reason) {
        ads.api.loadZone(zone, reason);
        Ads.idle();
    }

    private void timeOut() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
    }

    @Test
    public void zoneLoadsAndDisabledZoneFinishesAtOnce() {
        load(zone("a", loading(1)), LoadReason.PRELOAD);
        AdZone disabled = zone("d", loading(2));
        disabled.enabled = false;
        load(disabled, LoadReason.SHOW);
        assertEquals("[LOADED, a loaded, d CHECKAD_WATERFALL_DISABLED]", ads.events.toString());
    }

    @Test
    public void repeatUpgradesAndLowerPriorityWaits() {
        load(zone("w", silent(1)), LoadReason.PRELOAD);
        // Repeating w with SHOW is expected to raise its priority, so b's PRELOAD waits and
        // nothing arrives until w times out.
        load(zone("w", silent(1)), LoadReason.SHOW);
        load(zone("b", loading(2)), LoadReason.PRELOAD);
        assertEquals("[]", ads.events.toString());
        timeOut();
        assertEquals("[w CHECKAD_TIMED_OUT, LOADED, b loaded]", ads.events.toString());
    }

    @Test
    public void equalPriorityPreemptsAndCurrentZoneLoadsAfter() {
        load(zone("w", silent(1)), LoadReason.PRELOAD);
        // b has the same PRELOAD priority as the waiting w, so it is expected to load first, with
        // w resuming afterwards and then timing out.
        load(zone("b", loading(2)), LoadReason.PRELOAD);
        assertEquals("[LOADED, b loaded]", ads.events.toString());
        timeOut();
        assertEquals("[LOADED, b loaded, w CHECKAD_TIMED_OUT]", ads.events.toString());
    }

    @Test
    public void everyAdapterFailing() {
        // An AppLovin provider with no key and a rewarded Mopub provider with no units each fail,
        // in provider order, before the zone reports no fill.
        load(zone("f", Ads.zone("", 1, "AppLovin").providers.get(0),
                Ads.zone("", 2, "Mopub", "isRewarded", "true").providers.get(0)), LoadReason.SHOW);
        assertEquals("[FAILED_TO_LOAD PROVIDER_ADAPTER_ERROR, FAILED_TO_LOAD INVALID_PARAMETERS, f CHECKAD_NO_FILL]",
                ads.events.toString());
    }

    @Test
    public void atMostThreeAdaptersLoadAtOnce() {
        // The three silent providers fill the expected limit, so the fourth, which would load,
        // never starts and the zone times out.
        load(zone("m", silent(1), silent(2), silent(3), loading(4)), LoadReason.SHOW);
        timeOut();
        assertEquals("[m CHECKAD_TIMED_OUT]", ads.events.toString());
    }
}
