package com.peltabex.mediation.ads.model;

import java.util.HashSet;

/**
 * The outcome of one zone load.
 */
public class AdLoadResult {
    public final boolean success;
    /** Milliseconds from the start of the load to its end. */
    public final long loadTime;
    public final FuseCheckAdError error;
    /** The names of the adapters whose ads loaded. */
    public final HashSet<String> loadedAdapters;

    public AdLoadResult(boolean success, long loadTime, FuseCheckAdError error, HashSet<String> loadedAdapters) {
        this.success = success;
        this.loadTime = loadTime;
        this.error = error;
        this.loadedAdapters = loadedAdapters;
    }
}
