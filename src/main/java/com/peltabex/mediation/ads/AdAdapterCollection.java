/*
 * Maps provider ids to adapter instances, so a provider's adapter, and any ad it has loaded, is
 * reused across loads and shows. getAdaptersForZone builds a zone's list and creates, registers
 * and initialises an adapter the first time its provider id is seen. The collection listens to
 * every adapter it makes and forwards each event to the listener from setListener. Events that
 * arrive before a listener is set are dropped.
 */
package com.peltabex.mediation.ads;

import android.util.SparseArray;

import com.peltabex.mediation.ads.adapters.AdColonyAdAdapter;
import com.peltabex.mediation.ads.adapters.AppLovinAdAdapter;
import com.peltabex.mediation.ads.adapters.MopubAdAdapter;
import com.peltabex.mediation.ads.adapters.NetworkWrapper;
import com.peltabex.mediation.ads.model.AdapterLoadError;
import com.peltabex.mediation.data.AdZone;
import com.peltabex.mediation.log.FuseLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one adapter per provider id, made on first use, and hands every adapter event on to its
 * listener.
 */
public class AdAdapterCollection implements NetworkWrapper.Listener {
    private static final String TAG = "AdAdapterCollection";

    private final SparseArray<NetworkWrapper> mAdapters = new SparseArray<>();
    private NetworkWrapper.Listener mListener;

    /**
     * The zone's adapters in waterfall order. A provider of an unknown network is skipped.
     */
    public synchronized List<NetworkWrapper> getAdaptersForZone(AdZone adZone) {
        List<NetworkWrapper> adapters = new ArrayList<>();
        for (AdZone.Provider provider : adZone.providers) {
            // The key is the provider id, not the network. Two providers on the same network
            // therefore get separate adapters, and a later zone that lists an id already made with
            // another network reuses the first adapter.
            NetworkWrapper adapter = mAdapters.get(provider.id);
            if (adapter == null) {
                adapter = newAdapter(provider.network);
                if (adapter == null) {
                    FuseLog.e(TAG, "Unknown ad network: " + provider.network);
                    continue;
                }
                // The id is set before init, and the collection registers as a listener before any
                // load, so none of the adapter's events is missed.
                adapter.setID(provider.id);
                adapter.addListener(this);
                adapter.init();
                mAdapters.put(provider.id, adapter);
            }
            adapters.add(adapter);
        }
        return adapters;
    }

    public void setListener(NetworkWrapper.Listener listener) {
        mListener = listener;
    }

    @Override
    public void onAdapterEvent(NetworkWrapper adapter, NetworkWrapper.Event event, AdapterLoadError error) {
        if (mListener != null) {
            mListener.onAdapterEvent(adapter, event, error);
        }
    }

    private static NetworkWrapper newAdapter(String network) {
        switch (network) {
            case AdColonyAdAdapter.name:
                return new AdColonyAdAdapter();
            case AppLovinAdAdapter.name:
                return new AppLovinAdAdapter();
            case MopubAdAdapter.name:
                return new MopubAdAdapter();
            default:
                return null;
        }
    }
}
