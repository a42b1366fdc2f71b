package app.chat.member;

import app.event.Business;

/**
 * Callbacks of a business row: its click, its binding and its covid badge.
 */
public interface ShareCallback {

    void onCovidBadgeClicked();

    void onBusinessClicked(String businessId);

    void onBusinessBound(Business business);
}
