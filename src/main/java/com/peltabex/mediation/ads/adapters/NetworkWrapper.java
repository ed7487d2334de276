/*
 * Base class for ad network adapters. Subclasses do the network work in init, loadAd,
 * isAdAvailable and displayAd, and call the protected onAd methods as things happen. Each of those
 * calls becomes one Event, which is passed with the adapter to every registered listener in
 * registration order. The listener list is copy-on-write, so a listener can remove itself while an
 * event is being delivered, as the zone loader task does when it finishes, without disturbing the
 * loop.
 */
package com.peltabex.mediation.ads.adapters;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.util.Log;

import com.peltabex.mediation.ads.model.AdapterLoadError;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The base of the ad network adapters. An adapter loads and shows its network's ads and reports
 * every event to its listeners: the zone loader task while it loads, and the adapter collection,
 * which hands them on to Mediation's listener.
 */
public abstract class NetworkWrapper {

    public enum Event {
        LOADED,
        FAILED_TO_LOAD,
        DISPLAYED,
        FAILED_TO_DISPLAY,
        CLICKED,
        COMPLETED,
        SKIPPED,
        REWARDED,
        CLOSED
    }

    public interface Listener {
        /** error is set for FAILED_TO_LOAD only. */
        void onAdapterEvent(NetworkWrapper adapter, Event event, AdapterLoadError error);
    }

    /**
     * Provider id from the zone's waterfall. The loader task matches it against the providers to
     * find this adapter's credentials.
     */
    private int id;
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
    }

    public void addListener(Listener listener) {
        // addIfAbsent stops a listener from being registered twice, so a listener added again
        // still hears each event only once.
        listeners.addIfAbsent(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Called once, after the id is set. */
    public abstract void init();

    public abstract void loadAd(@NonNull Activity activity, @NonNull HashMap<String, String> credentials);

    public abstract String getName();

    public abstract boolean isAdAvailable();

    public abstract void displayAd();

    protected void onAdLoaded() {
        report(Event.LOADED, null);
    }

    protected void onAdFailedToLoad(AdapterLoadError error) {
        report(Event.FAILED_TO_LOAD, error);
    }

    protected void onAdDisplayed() {
        report(Event.DISPLAYED, null);
    }

    protected void onAdFailedToDisplay() {
        report(Event.FAILED_TO_DISPLAY, null);
    }

    protected void onAdClicked() {
        report(Event.CLICKED, null);
    }

    protected void onAdCompleted() {
        report(Event.COMPLETED, null);
    }

    protected void onAdSkipped() {
        report(Event.SKIPPED, null);
    }

    protected void onRewardedVideoCompleted() {
        report(Event.REWARDED, null);
    }

    protected void onAdClosed() {
        report(Event.CLOSED, null);
    }

    private void report(Event event, AdapterLoadError error) {
        // The loop walks a snapshot of the listeners, so listeners added or removed during
        // delivery take effect from the next event.
        for (Listener listener : listeners) {
            listener.onAdapterEvent(this, event, error);
        }
    }

    protected void log(String message) {
        Log.d(getName(), message);
    }

    protected boolean isPortrait(Activity activity) {
        // Any orientation other than landscape, including an undefined one, counts as portrait.
        return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
