/*
 * Android dimension resource ids, kept as compile-time int constants.
 */
package app.module.core;

public final class dimen {
    public static final int chat_bg = 2131165431;
    public static final int chat_odd = 2131165445;
}
