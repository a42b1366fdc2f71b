package app.callbacks;

import app.event.Message;

/**
 * Receives the outcome of watching documents: added, modified, removed, warnings, failures and
 * completion.
 */
public interface DocumentCallback {

    void onDone();
    void notifyModified(ConversationPresenter snapshots, String fromFirerStore);
    void notifyWarning(String string, String fromFirerStore);
    void notifyFailed( Message message, String systemMessageId);
    void notifyRemoved(String removedSnapshot, String fromFirerStore);
    void notifyAdded(ConversationPresenter snapshots, String fromFirerStore);
}
