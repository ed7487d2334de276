/*
 * Checks how PeltabexContext connects its marketplace and mediation extensions. The mediation
 * extension is expected to hold a mediation object whether or not the marketplace extension
 * exists. Zones handed to the marketplace API are expected to reach that mediation and then load
 * and show through the AppLovin adapter.
 */
package com.peltabex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.peltabex.mediation.ads.adapters.ALActivity;
import com.peltabex.mediation.ads.loading.LoadReason;
import com.peltabex.mediation.data.AdZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PeltabexContextTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static PeltabexMediationExtension mediation(PeltabexContext peltabex) {
        return (PeltabexMediationExtension) peltabex.getPeltabexExtension(PeltabexMediationExtension.EXTENSION_NAME);
    }

    @Test
    public void marketplaceHandsZonesToTheInjectedMediation() {
        Ads ads = new Ads(activity);
        PeltabexMediationExtension extension = mediation(ads.context);
        assertNotNull(extension.mMediation);
        // The mediation extension offers no API of its own, and getApi is expected to throw.
        assertThrows(UnsupportedOperationException.class, extension::getApi);

        AdZone zone = Ads.zone("z", 1, "AppLovin", "applovin_sdk_key", "key");
        ads.api.loadZone(zone, LoadReason.SHOW);
        Ads.idle();
        assertEquals("[LOADED, z loaded]", ads.events.toString());
        assertTrue(ads.api.showZone(zone));
        // A successful show is expected to launch ALActivity, which is read from the activity's
        // next started intent.
        assertEquals(ALActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mediationIsCreatedWithoutMarketplace() {
        PeltabexContext peltabex = new PeltabexContext(activity) {
            @Override
            public PeltabexExtension<?, ?> getPeltabexExtension(String name) {
                // Returns null only for the marketplace name, so the mediation extension has to be
                // built without a marketplace.
                return name.equals(PeltabexMarketplaceExtension.EXTENSION_NAME) ? null : super.getPeltabexExtension(name);
            }
        };
        assertNotNull(mediation(peltabex).mMediation);
    }
}
