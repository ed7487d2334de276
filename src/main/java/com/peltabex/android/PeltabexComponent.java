package com.peltabex.android;

/**
 * A Dagger component that fills an extension's @Inject fields.
 */
public interface PeltabexComponent<E> {
    void inject(E extension);
}
