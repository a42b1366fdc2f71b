/*
 * Android string resource id for the invitation text, kept as a constant.
 */
package app.module.core;

public final class string {
    public static final int invited_you_to_join = 2131820584;
}
