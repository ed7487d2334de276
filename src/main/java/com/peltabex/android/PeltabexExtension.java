package com.peltabex.android;

/**
 * One part of the Peltabex module. C is the component that injects it, A the API it offers.
 */
public abstract class PeltabexExtension<C extends PeltabexComponent<?>, A> {

    /** Builds the component that injects this extension, or null when it has nothing to inject. */
    protected abstract C onResolve(PeltabexContext peltabex);

    /** Called once this extension is injected. */
    protected abstract void onCreate(PeltabexContext peltabex);

    public abstract A getApi();

    @SuppressWarnings({"unchecked", "rawtypes"})
    void create(PeltabexContext peltabex) {
        PeltabexComponent component = onResolve(peltabex);
        if (component != null) {
            component.inject(this);
        }
        onCreate(peltabex);
    }
}
