package com.peltabex.mediation.ads.model;

/**
 * Why an adapter failed to load its ad.
 */
public enum AdapterLoadError {
    PROVIDER_ADAPTER_ERROR,
    PROVIDER_UNDEFINED,
    PROVIDER_NO_FILL,
    PROVIDER_TIMED_OUT,
    INVALID_PARAMETERS
}
