/*
 * Adds an injected Mediation partner to the marketplace extension. onResolve builds a Dagger
 * component whose module is given this PeltabexContext. onCreate then looks up the marketplace
 * extension by its name and passes mMediation to that extension API's addPartner. The Void type
 * argument matches getApi, which always throws instead of returning an API.
 */
package com.peltabex.android;

import com.peltabex.android.mediation.internal.BaseMediationModule;
import com.peltabex.android.mediation.internal.DaggerMediationComponent;
import com.peltabex.android.mediation.internal.Mediation;

import javax.inject.Inject;

/**
 * The mediation extension that registers the injected mediation
 * partner with the Peltabex marketplace extension.
 */
public class PeltabexMediationExtension extends PeltabexExtension<PeltabexMediationComponent, Void> {

    public static final String EXTENSION_NAME = "com.peltabex.extension.mediation";

    /**
     * Filled by field injection; it is the object that onCreate hands to the marketplace.
     */
    @Inject
    Mediation mMediation;

    PeltabexMediationExtension() {
    }

    @Override
    protected PeltabexMediationComponent onResolve(final PeltabexContext peltabex) {
        // Builds the Dagger component whose module receives this PeltabexContext.
        return DaggerMediationComponent.builder()
                .baseMediationModule(new BaseMediationModule(peltabex))
                .build();
    }

    @Override
    protected void onCreate(final PeltabexContext peltabex) {
        PeltabexMarketplaceExtension peltabexMarketplace = (PeltabexMarketplaceExtension)peltabex.getPeltabexExtension(PeltabexMarketplaceExtension.EXTENSION_NAME);
        // If no marketplace extension is registered, the partner is not added and no error is
        // raised.
        if (peltabexMarketplace != null) {
            peltabexMarketplace.getApi().addPartner(mMediation);
        }
    }

    @Override
    public Void getApi() {
        throw new UnsupportedOperationException(PeltabexMediationExtension.class.getSimpleName()
                + " does not implement any public API");
    }
}
