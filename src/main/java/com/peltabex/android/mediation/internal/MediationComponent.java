package com.peltabex.android.mediation.internal;

import com.peltabex.android.PeltabexMediationComponent;

import javax.inject.Singleton;

import dagger.Component;

/**
 * Dagger generates DaggerMediationComponent from this.
 */
@Singleton
@Component(modules = BaseMediationModule.class)
public interface MediationComponent extends PeltabexMediationComponent {
}
