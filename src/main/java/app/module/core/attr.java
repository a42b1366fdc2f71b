/*
 * Android theme attribute resource id, kept as a compile-time int constant.
 */
package app.module.core;

public final class attr {
    public static final int af = 2130968857;
}
