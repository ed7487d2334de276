/*
 * Connects the marketplace API to the mediation engine. Loads are handed to the AdLoader, and
 * shows ask the AdAdapterCollection for the zone's adapters. setListener gives both the same
 * listener, so load results arrive through the loader and ad events arrive through the collection.
 * Dagger builds it through the @Inject constructor, using the component's singleton loader and
 * collection.
 */
package com.peltabex.android.mediation.internal;

import com.peltabex.android.PeltabexMarketplaceExtension;
import com.peltabex.mediation.ads.AdAdapterCollection;
import com.peltabex.mediation.ads.adapters.NetworkWrapper;
import com.peltabex.mediation.ads.loading.AdLoader;
import com.peltabex.mediation.ads.loading.LoadReason;
import com.peltabex.mediation.data.AdZone;

import javax.inject.Inject;

/**
 * The marketplace partner that loads zones through the AdLoader and shows their ads through the
 * adapters.
 */
public class Mediation implements PeltabexMarketplaceExtension.Partner {
    private final AdLoader mAdLoader;
    private final AdAdapterCollection mAdAdapterCollection;

    @Inject
    Mediation(AdLoader adLoader, AdAdapterCollection adAdapterCollection) {
        mAdLoader = adLoader;
        mAdAdapterCollection = adAdapterCollection;
    }

    @Override
    public void loadZone(AdZone adZone, LoadReason loadReason) {
        mAdLoader.loadZone(adZone, loadReason);
    }

    /**
     * Shows the ad of the zone's first adapter that has one.
     */
    @Override
    public boolean showZone(AdZone adZone) {
        // Adapters follow the providers' order, so an earlier provider wins when several have an
        // ad. Returning right after displayAd shows only one ad per call.
        for (NetworkWrapper adapter : mAdAdapterCollection.getAdaptersForZone(adZone)) {
            if (adapter.isAdAvailable()) {
                adapter.displayAd();
                return true;
            }
        }
        return false;
    }

    @Override
    public void setListener(PeltabexMarketplaceExtension.Listener listener) {
        mAdLoader.setListener(listener);
        mAdAdapterCollection.setListener(listener);
    }
}
