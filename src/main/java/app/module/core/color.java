/*
 * Android color resource id, kept as a compile-time int constant.
 */
package app.module.core;

public final class color {
    public static final int bb_ffffff = 2131099758;
}
