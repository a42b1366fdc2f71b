package com.dornetra.main

/**
 * The names under which fragments reach their host's shared emoji keyboard.
 */
interface MainEmojiKeyboardLisener {

    /** The host's keyboard operations, as the fragments cast to them. */
    interface MainEmojiKeyboardRegistrationListener : SessionManager
}
