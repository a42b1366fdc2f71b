package app.chat.member;

import app.model.EventEntry;

/**
 * Operations on a Profile, plus opening a file by string.
 */
public interface FileActions {

    void deleteProfile(EventEntry share);

    void openFile(String str);

    void requestProfile(EventEntry share);

    void updateProfile(EventEntry share);

    void sendProfile(EventEntry share);
}
