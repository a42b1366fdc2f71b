package app.chat.member;

import app.event.Business;

/**
 * Outcome callbacks for a share, with a failure message on error.
 */
public interface ShareCallback {

    void onShared();

    void onShareFailed(String str);

    void onAttached(Business share);
}
