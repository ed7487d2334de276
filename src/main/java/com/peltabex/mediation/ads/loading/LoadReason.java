package com.peltabex.mediation.ads.loading;

/**
 * Why a zone is loaded. A load for showing outranks a background preload.
 */
public enum LoadReason {
    PRELOAD(1),
    SHOW(2);

    private final int priority;

    LoadReason(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
