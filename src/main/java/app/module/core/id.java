/*
 * Android view id constants for the settings navigation elements.
 */
package app.module.core;

public final class id {
    public static final int navigation_settings_actionbar_edit = 2131427331;
    public static final int navigation_settings_bottom = 2131427337;
}
