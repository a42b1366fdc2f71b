/*
 * Android drawable resource ids for action bar icons, kept as int constants.
 */
package app.module.core;

public final class drawable {
    public static final int ic_action_bar_chat = 2131231377;
    public static final int ic_action_bar_info = 2131231378;
    public static final int ic_action_bar_settings = 2131231380;
}
