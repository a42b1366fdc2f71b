/*
 * Android menu resource id for the chat toolbar, kept as a constant.
 */
package app.module.core;

public final class menu {
    public static final int toolbar_menu_chat = 2131623937;
}
