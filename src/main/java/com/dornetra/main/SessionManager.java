package com.dornetra.main;

/**
 * The host's shared emoji keyboard: shown and hidden, and the receivers of what is typed on it
 * added and removed.
 */
public interface SessionManager {
    void showEmojiKeyboard();
    void removeEmojiReceiver(StringResultCallback callback);
    void hideEmojiKeyboard();
    void addEmojiReceiver(StringResultCallback callback);
}
