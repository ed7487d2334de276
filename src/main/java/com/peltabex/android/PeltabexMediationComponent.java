package com.peltabex.android;

/**
 * The component that injects the mediation extension.
 */
public interface PeltabexMediationComponent extends PeltabexComponent<PeltabexMediationExtension> {
}
