/*
 * Collects marketplace partners behind one Api object that getApi hands out. The Api stores the
 * listener and passes it to each partner, whether the partner is added before or after
 * setListener, so those two calls may come in either order. A load goes to every partner, while a
 * show stops at the first partner that reports it showed the zone. onResolve returns null, so
 * PeltabexExtension.create injects nothing and only calls the empty onCreate.
 */
package com.peltabex.android;

import com.peltabex.mediation.ads.adapters.NetworkWrapper;
import com.peltabex.mediation.ads.loading.AdLoader;
import com.peltabex.mediation.ads.loading.LoadReason;
import com.peltabex.mediation.data.AdZone;

import java.util.ArrayList;

/**
 * The game's way to its ads: zones are loaded and shown through its API, which hands them to the
 * partners added to it.
 */
public class PeltabexMarketplaceExtension
        extends PeltabexExtension<PeltabexComponent<PeltabexMarketplaceExtension>, PeltabexMarketplaceExtension.Api> {

    public static final String EXTENSION_NAME = "com.peltabex.extension.marketplace";

    private final Api mApi = new Api();

    @Override
    protected PeltabexComponent<PeltabexMarketplaceExtension> onResolve(PeltabexContext peltabex) {
        // Null makes create skip the inject step; the Api is built in a field initialiser and
        // needs nothing injected.
        return null;
    }

    @Override
    protected void onCreate(PeltabexContext peltabex) {
    }

    @Override
    public Api getApi() {
        return mApi;
    }

    /** Hears the zones' load results and every ad event. */
    public interface Listener extends AdLoader.Listener, NetworkWrapper.Listener {
    }

    public interface Partner {
        void loadZone(AdZone adZone, LoadReason loadReason);

        /** Shows the zone's loaded ad; false when it has none. */
        boolean showZone(AdZone adZone);

        void setListener(Listener listener);
    }

    public static class Api {
        private final ArrayList<Partner> mPartners = new ArrayList<>();
        private Listener mListener;

        public void addPartner(Partner partner) {
            mPartners.add(partner);
            // A partner added after setListener gets the stored listener here, so it hears events
            // just like the partners added earlier.
            if (mListener != null) {
                partner.setListener(mListener);
            }
        }

        public void setListener(Listener listener) {
            mListener = listener;
            for (Partner partner : mPartners) {
                partner.setListener(listener);
            }
        }

        public void loadZone(AdZone adZone, LoadReason loadReason) {
            for (Partner partner : mPartners) {
                partner.loadZone(adZone, loadReason);
            }
        }

        public boolean showZone(AdZone adZone) {
            // Partners are asked in the order they were added; with no partners the result is
            // false.
            for (Partner partner : mPartners) {
                if (partner.showZone(adZone)) {
                    return true;
                }
            }
            return false;
        }
    }
}
