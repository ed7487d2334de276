/*
 * Runs one waterfall load for a zone on behalf of a Listener. start records the time, schedules
 * the timeout on the main looper, registers on every adapter and starts the first batch of loads.
 * Each FAILED_TO_LOAD frees a slot and starts the next adapter. finish and cancel share the
 * mFinished flag, which loadNext and onAdapterEvent check first. The load reason can be raised
 * while the task runs, and the owner reads it through getLoadReason.
 */
package com.peltabex.mediation.ads.loading;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.peltabex.mediation.ads.adapters.NetworkWrapper;
import com.peltabex.mediation.ads.model.AdLoadResult;
import com.peltabex.mediation.ads.model.AdapterLoadError;
import com.peltabex.mediation.ads.model.FuseCheckAdError;
import com.peltabex.mediation.data.AdZone;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Loads one zone: its adapters in waterfall order, at most maxConcurrentLoads at once. The first
 * adapter that loads ends the task with success; it fails when every adapter has failed or the
 * timeout passes. The listener hears one loaderFinished, and none after cancel.
 */
public class AdZoneLoaderTask implements NetworkWrapper.Listener {

    private final Activity mActivity;
    private final AdZone mAdZone;
    private final List<NetworkWrapper> mAdapters;
    private final int mMaxConcurrentLoads;
    /**
     * Timeout in milliseconds, as passed to postDelayed.
     */
    private final int mTimeout;
    private LoadReason mLoadReason;
    private final Listener mListener;
    /**
     * The handler is bound to the main looper, so the timeout runnable runs on the main thread
     * whichever thread calls start.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // A timeout reports no loaded adapters, even if some loads are still running.
            finish(false, FuseCheckAdError.CHECKAD_TIMED_OUT, new HashSet<String>());
        }
    };

    private int mNextAdapter;
    private int mRunningLoads;
    private boolean mFinished;
    private long mStartTime;

    public AdZoneLoaderTask(Activity activity, AdZone adZone, List<NetworkWrapper> adapters,
                            int maxConcurrentLoads, int timeout, LoadReason loadReason,
                            Listener listener) {
        mActivity = activity;
        mAdZone = adZone;
        mAdapters = adapters;
        mMaxConcurrentLoads = maxConcurrentLoads;
        mTimeout = timeout;
        mLoadReason = loadReason;
        mListener = listener;
    }

    public AdZone getAdZone() {
        return mAdZone;
    }

    public LoadReason getLoadReason() {
        return mLoadReason;
    }

    public void upgradeLoadReason(LoadReason loadReason) {
        // Only a raise is taken. PRELOAD (1) can become SHOW (2), but a SHOW task never drops back
        // to PRELOAD.
        if (loadReason.getPriority() > mLoadReason.getPriority()) {
            mLoadReason = loadReason;
        }
    }

    public void start() {
        mStartTime = SystemClock.elapsedRealtime();
        mHandler.postDelayed(mTimeoutRunnable, mTimeout);
        for (NetworkWrapper adapter : mAdapters) {
            // Listeners are added before the first load, so a LOADED or FAILED_TO_LOAD reported
            // from inside loadAd is not lost.
            adapter.addListener(this);
        }
        loadNext();
    }

    public void cancel() {
        mFinished = true;
        mHandler.removeCallbacks(mTimeoutRunnable);
        for (NetworkWrapper adapter : mAdapters) {
            adapter.removeListener(this);
        }
    }

    private void loadNext() {
        // Example with four adapters and maxConcurrentLoads 2: adapters 0 and 1 start. A failure
        // of 0 drops mRunningLoads to 1 and starts adapter 2. Once all four have failed, no
        // adapter is left and mRunningLoads reaches 0.
        while (!mFinished && mRunningLoads < mMaxConcurrentLoads && mNextAdapter < mAdapters.size()) {
            NetworkWrapper adapter = mAdapters.get(mNextAdapter++);
            mRunningLoads++;
            adapter.loadAd(mActivity, credentialsOf(adapter));
        }
        // This also covers an empty adapter list or a maxConcurrentLoads of 0. In both cases
        // nothing starts and the task fails with CHECKAD_NO_FILL straight away.
        if (!mFinished && mRunningLoads == 0) {
            finish(false, FuseCheckAdError.CHECKAD_NO_FILL, new HashSet<String>());
        }
    }

    private HashMap<String, String> credentialsOf(NetworkWrapper adapter) {
        for (AdZone.Provider provider : mAdZone.providers) {
            // If no provider has the adapter's id, the adapter loads with empty credentials.
            if (provider.id == adapter.getID()) {
                return provider.credentials;
            }
        }
        return new HashMap<>();
    }

    @Override
    public void onAdapterEvent(NetworkWrapper adapter, NetworkWrapper.Event event, AdapterLoadError error) {
        if (mFinished) {
            return;
        }
        // Any one LOADED ends the task. Loads still running are not stopped, but their later
        // events are ignored. Events other than LOADED and FAILED_TO_LOAD, such as CLICKED, change
        // nothing here.
        if (event == NetworkWrapper.Event.LOADED) {
            HashSet<String> loaded = new HashSet<>();
            loaded.add(adapter.getName());
            finish(true, FuseCheckAdError.CHECKAD_NO_ERROR, loaded);
        } else if (event == NetworkWrapper.Event.FAILED_TO_LOAD) {
            mRunningLoads--;
            loadNext();
        }
    }

    private void finish(boolean success, FuseCheckAdError error, HashSet<String> loaded) {
        if (mFinished) {
            return;
        }
        // cancel sets mFinished and removes the timeout and the adapter listeners before
        // loaderFinished is called, so nothing from this task can reach the listener again.
        cancel();
        // loadTime is measured from start on the elapsed-realtime clock, which does not jump when
        // the wall clock changes.
        mListener.loaderFinished(mAdZone,
                new AdLoadResult(success, SystemClock.elapsedRealtime() - mStartTime, error, loaded));
    }

    public interface Listener {
        void loaderFinished(AdZone adZone, AdLoadResult result);
    }

    /**
     * Makes the tasks, each on the activity the adapters load with.
     */
    public static class Factory {
        private final Activity mActivity;

        public Factory(Activity activity) {
            mActivity = activity;
        }

        public AdZoneLoaderTask newAdZoneLoaderTask(AdZone adZone, List<NetworkWrapper> adapters,
                                                    int maxConcurrentLoads, int timeout,
                                                    LoadReason loadReason, Listener listener) {
            return new AdZoneLoaderTask(mActivity, adZone, adapters, maxConcurrentLoads, timeout,
                    loadReason, listener);
        }
    }
}
