/*
 * Collects, in arrival order, what the marketplace extension reports back to the game, so a test
 * can compare one list of strings against the sequence it expects. Zone results are written as the
 * zone id followed by "loaded" or the error. Adapter events are written as the event name,
 * followed by the error when there is one.
 */
package com.peltabex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.peltabex.mediation.ads.adapters.NetworkWrapper;
import com.peltabex.mediation.ads.model.AdLoadResult;
import com.peltabex.mediation.ads.model.AdapterLoadError;
import com.peltabex.mediation.data.AdZone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The game's side of the mediation tests: the marketplace API on a PeltabexContext, and what it hears. */
public class Ads implements PeltabexMarketplaceExtension.Listener {
    /**
     * Both listener methods append to this shared log, and tests clear it or read it by index.
     */
    public final List<String> events = new ArrayList<>();
    public final PeltabexContext context;
    public final PeltabexMarketplaceExtension.Api api;

    public Ads(Activity activity) {
        context = new PeltabexContext(activity);
        // Registers this object as the marketplace listener, so every report ends up in events.
        api = ((PeltabexMarketplaceExtension) context.getPeltabexExtension(PeltabexMarketplaceExtension.EXTENSION_NAME)).getApi();
        api.setListener(this);
    }

    /** A zone with one provider; credentials as key, value, key, value... */
    public static AdZone zone(String id, int providerId, String network, String... credentials) {
        HashMap<String, String> map = new HashMap<>();
        // Credentials are read two at a time, so their count must be even; an odd count makes
        // credentials[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < credentials.length; i += 2) {
            map.put(credentials[i], credentials[i + 1]);
        }
        return new AdZone(id, true, new ArrayList<>(Collections.singletonList(
                new AdZone.Provider(providerId, network, map))));
    }

    public static void idle() {
        // Runs each task already due on the main looper, where the callbacks posted by a load
        // arrive.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void didFinishLoadingAdZone(AdZone adZone, AdLoadResult result) {
        events.add(adZone.id + (result.success ? " loaded" : " " + result.error));
    }

    @Override
    public void onAdapterEvent(NetworkWrapper adapter, NetworkWrapper.Event event, AdapterLoadError error) {
        // With no error only the name is logged, e.g. LOADED; otherwise the error follows, e.g.
        // FAILED_TO_LOAD PROVIDER_ADAPTER_ERROR.
        events.add(error == null ? event.name() : event + " " + error);
    }
}
