// Stand-in for the AdColony SDK's AdColonyAdAvailabilityListener interface (not the real SDK).
package com.peltabex.mediation.ac;

public interface AdColonyAdAvailabilityListener {
    void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
