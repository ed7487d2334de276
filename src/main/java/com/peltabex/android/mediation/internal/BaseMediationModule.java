/*
 * Dagger module behind MediationComponent. AdAdapterCollection and AdLoader are @Singleton, so
 * there is one of each per component, and Mediation and the loader share the same adapters. The
 * task factory and queue have no scope, so each injection gets a new one; the single AdLoader
 * keeps the ones it received.
 */
package com.peltabex.android.mediation.internal;

import com.peltabex.android.PeltabexContext;
import com.peltabex.mediation.ads.AdAdapterCollection;
import com.peltabex.mediation.ads.loading.AdLoader;
import com.peltabex.mediation.ads.loading.AdZoneLoaderTask;
import com.peltabex.mediation.ads.loading.PrioritizedLoadReasonQueue;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Provides what Mediation runs on, for the activity of the given PeltabexContext.
 */
@Module
public class BaseMediationModule {
    private final PeltabexContext mPeltabex;

    public BaseMediationModule(PeltabexContext peltabex) {
        mPeltabex = peltabex;
    }

    @Provides
    @Singleton
    AdAdapterCollection provideAdAdapterCollection() {
        return new AdAdapterCollection();
    }

    @Provides
    AdZoneLoaderTask.Factory provideTaskFactory() {
        // Tasks load ads on the activity that the PeltabexContext was made with.
        return new AdZoneLoaderTask.Factory(mPeltabex.getActivity());
    }

    @Provides
    PrioritizedLoadReasonQueue provideQueue() {
        return new PrioritizedLoadReasonQueue();
    }

    @Provides
    @Singleton
    AdLoader provideAdLoader(AdAdapterCollection adAdapterCollection, AdZoneLoaderTask.Factory taskFactory,
                             PrioritizedLoadReasonQueue queue) {
        return new AdLoader(adAdapterCollection, taskFactory, queue);
    }
}
