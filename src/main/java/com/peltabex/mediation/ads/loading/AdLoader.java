/*
 * Runs one zone load at a time and queues the rest in a PrioritizedLoadReasonQueue. loadZone
 * merges a request into the running task for the same zone, queues it behind a running task of
 * higher priority, or re-queues and cancels the running task to start the new one. When a task
 * reports through loaderFinished, the listener is told and the next queued zone is popped and
 * loaded, so the queue drains one zone at a time.
 */
package com.peltabex.mediation.ads.loading;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.peltabex.mediation.ads.AdAdapterCollection;
import com.peltabex.mediation.ads.model.AdLoadResult;
import com.peltabex.mediation.ads.model.FuseCheckAdError;
import com.peltabex.mediation.data.AdZone;

import java.util.HashSet;

public class AdLoader implements AdZoneLoaderTask.Listener {
    // ============================================================================================
    // region Constants
    // ============================================================================================

    private static final int MAX_CONCURRENT_LOADS = 3;
    /**
     * Default global timeout handed to each task until setGlobalTimeout changes it.
     */
    private static final int DEFAULT_ZONE_LOAD_TIME = 10000;

    // endregion

    // ============================================================================================
    // region Fields
    // ============================================================================================

    @NonNull
    private final AdAdapterCollection mAdAdapterCollection;
    @NonNull
    private final AdZoneLoaderTask.Factory mTaskFactory;
    @Nullable
    private Listener mListener;

    private final PrioritizedLoadReasonQueue mQueue;

    /**
     * Read when a task is created, so a new value affects only tasks started afterwards.
     */
    private int mGlobalTimeout = DEFAULT_ZONE_LOAD_TIME;

    // ============================================================================================
    // endregion
    // region Properties
    // ============================================================================================

    @Nullable
    private AdZoneLoaderTask mCurrentTask;

    // endregion

    // ============================================================================================
    // region Constructors
    // ============================================================================================

    public AdLoader(@NonNull AdAdapterCollection adAdapterCollection,
                    @NonNull AdZoneLoaderTask.Factory taskFactory,
                    @NonNull PrioritizedLoadReasonQueue queue) {
        mAdAdapterCollection = adAdapterCollection;
        mTaskFactory = taskFactory;
        mQueue = queue;
    }

    // endregion

    // ============================================================================================
    // region Public Methods
    // ============================================================================================

    public synchronized void loadZone(@NonNull AdZone adZone, @NonNull LoadReason loadReason) {
        if (mCurrentTask != null) {
            // A request for the running zone starts no new task; only its load reason is upgraded.
            if (mCurrentTask.getAdZone().equals(adZone)) {
                mCurrentTask.upgradeLoadReason(loadReason);
                return;
            }

            // Example: running priority 3, new priority 1, so the new zone is queued. With a new
            // priority of 3 or more, the running task is displaced.
            if (mCurrentTask.getLoadReason().getPriority() > loadReason.getPriority()) {
                mQueue.add(adZone, loadReason);
                return;
            }

            //Return the current zone to the queue so it is loaded later.
            mQueue.add(mCurrentTask.getAdZone(), mCurrentTask.getLoadReason());
            // The running zone is re-queued before cancelling so its request is not lost.
            mCurrentTask.cancel();
        }

        // A disabled zone finishes at once with a waterfall-disabled error and no adapters, which
        // also pops and starts the next queued zone.
        if (!adZone.enabled) {
            loaderFinished(adZone,
                    new AdLoadResult(false, 0L, FuseCheckAdError.CHECKAD_WATERFALL_DISABLED, new HashSet<String>()));
        } else {
            // The concurrency limit and timeout are passed through to the task, together with the
            // zone's adapters.
            mCurrentTask = mTaskFactory.newAdZoneLoaderTask(adZone,
                    mAdAdapterCollection.getAdaptersForZone(adZone),
                    MAX_CONCURRENT_LOADS,
                    mGlobalTimeout,
                    loadReason,
                    this);
            mCurrentTask.start();
        }
    }

    @Nullable
    public AdZoneLoaderTask getCurrentTask() {
        return mCurrentTask;
    }

    @Override
    public void loaderFinished(AdZone adZone, AdLoadResult result) {
        // Cleared before notifying, so a loadZone from the listener starts a fresh task instead of
        // merging into the finished one.
        mCurrentTask = null;
        if (mListener != null) {
            mListener.didFinishLoadingAdZone(adZone, result);
        }

        // A null pop means the queue is empty and the loader goes idle.
        PrioritizedLoadReasonQueue.QueuedZone nextZone = mQueue.pop();
        if (nextZone != null) {
            loadZone(nextZone.adZone, nextZone.loadReason);
        }
    }


    public void setListener(@NonNull Listener listener) {
        mListener = listener;
    }

    public void setGlobalTimeout(int globalTimeout) {
        mGlobalTimeout = globalTimeout;
    }

    // endregion

    // ============================================================================================
    // region Inner Classes
    // ============================================================================================

    public interface Listener {
        void didFinishLoadingAdZone(AdZone adZone, AdLoadResult result);
    }
// endregion
}
