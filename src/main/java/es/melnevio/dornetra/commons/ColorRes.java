/*
 * Gives the commons colour resource ids stable field names, copying each from R when the class
 * initialises. The values are resource ids, not ARGB colours, so callers must resolve them through
 * a Context or Resources before painting. Some names differ from their resources; for example,
 * textPrimary reads generic_black_text.
 */
package es.melnevio.dornetra.commons;

/** Colours of the commons views. */
public final class ColorRes {
    public static final int accent = R.color.colorAccent;
    public static final int white = R.color.white;
    public static final int textPrimary = R.color.generic_black_text;
    public static final int activeBackground = R.color.commons_active_background;
    public static final int inactiveBackground = R.color.commons_inactive_background;
    public static final int blockedBackground = R.color.commons_blocked_background;
    public static final int emojiBackground = R.color.commons_emoji_background;
    public static final int ownerNameText = R.color.commons_owner_name_text;
    public static final int subtypeText = R.color.commons_subtype_text;
    public static final int avatarColor0 = R.color.commons_avatar_0;
    public static final int avatarColor1 = R.color.commons_avatar_1;
    public static final int avatarColor2 = R.color.commons_avatar_2;
    public static final int avatarColor3 = R.color.commons_avatar_3;
    public static final int avatarColor4 = R.color.commons_avatar_4;
    public static final int avatarColorFallback = R.color.commons_avatar_fallback;

    /**
     * Private so the holder is never instantiated.
     */
    private ColorRes() {
    }
}
