/*
 * Android layout resource ids for the chat, main and photo-edit screens.
 */
package app.module.core;

public final class layout {
    public static final int activity_chat = 2131558435;
    public static final int activity_main = 2131558549;
    public static final int activity_settings_edit_photo = 2131558590;
}
