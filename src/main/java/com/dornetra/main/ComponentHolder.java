/*
 * Holds one process-wide User in a static field, so every caller of INSTANCE shares it; it stays
 * null until setComponent is called.
 */
package com.dornetra.main;

import app.event.User;

public final class ComponentHolder {
    public static final ComponentHolder INSTANCE = new ComponentHolder();

    private static User component;

    private ComponentHolder() {
    }

    public final User getComponent() {
        return component;
    }

    public final void setComponent(User component) {
        ComponentHolder.component = component;
    }
}
