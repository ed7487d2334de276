package com.peltabex.mediation.data;

import java.util.HashMap;
import java.util.List;

/**
 * An ad zone: its providers in waterfall order. Two zones are equal when their ids are.
 */
public class AdZone {
    public final String id;
    public boolean enabled;
    public final List<Provider> providers;

    public AdZone(String id, boolean enabled, List<Provider> providers) {
        this.id = id;
        this.enabled = enabled;
        this.providers = providers;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AdZone && id.equals(((AdZone) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /**
     * One ad network in a zone's waterfall. network is an adapter's name.
     */
    public static class Provider {
        public final int id;
        public final String network;
        public final HashMap<String, String> credentials;

        public Provider(int id, String network, HashMap<String, String> credentials) {
            this.id = id;
            this.network = network;
            this.credentials = credentials;
        }
    }
}
