// Stand-in for the AdColony SDK's AdColony class (not the real SDK).
package com.peltabex.mediation.ac;

import android.app.Activity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's entry point: configure makes the given zones' ads available, and the listeners hear
 * of availability changes and rewards.
 */
public class AdColony {
    private static final Set<String> zones = new HashSet<>();
    private static final List<AdColonyAdAvailabilityListener> availabilityListeners = new CopyOnWriteArrayList<>();
    private static final List<AdColonyV4VCListener> v4vcListeners = new CopyOnWriteArrayList<>();

    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        for (String zoneId : zoneIds) {
            zones.add(zoneId);
            for (AdColonyAdAvailabilityListener listener : availabilityListeners) {
                listener.onAdColonyAdAvailabilityChange(true, zoneId);
            }
        }
    }

    /** Nothing to resume: this stand-in shows its ads without an activity. */
    public static void resume(Activity activity) {
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        availabilityListeners.add(listener);
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        v4vcListeners.add(listener);
    }

    static boolean isConfigured(String zoneId) {
        return zones.contains(zoneId);
    }

    static void reward(AdColonyV4VCReward reward) {
        for (AdColonyV4VCListener listener : v4vcListeners) {
            listener.onAdColonyV4VCReward(reward);
        }
    }
}
