package com.peltabex.android;

import android.app.Activity;

import java.util.HashMap;

/**
 * The start of the Peltabex module, made on the game's activity: it creates the marketplace
 * extension, then the mediation extension.
 */
public class PeltabexContext {
    private final Activity mActivity;
    private final HashMap<String, PeltabexExtension<?, ?>> mExtensions = new HashMap<>();

    public PeltabexContext(Activity activity) {
        mActivity = activity;
        add(PeltabexMarketplaceExtension.EXTENSION_NAME, new PeltabexMarketplaceExtension());
        add(PeltabexMediationExtension.EXTENSION_NAME, new PeltabexMediationExtension());
    }

    private void add(String name, PeltabexExtension<?, ?> extension) {
        mExtensions.put(name, extension);
        extension.create(this);
    }

    public Activity getActivity() {
        return mActivity;
    }

    public PeltabexExtension<?, ?> getPeltabexExtension(String name) {
        return mExtensions.get(name);
    }
}
