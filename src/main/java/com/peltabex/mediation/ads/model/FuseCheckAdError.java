package com.peltabex.mediation.ads.model;

/**
 * Why a zone load ended without an ad.
 */
public enum FuseCheckAdError {
    CHECKAD_NO_ERROR,
    CHECKAD_WATERFALL_DISABLED,
    /** Every adapter of the zone failed to load. */
    CHECKAD_NO_FILL,
    CHECKAD_TIMED_OUT
}
