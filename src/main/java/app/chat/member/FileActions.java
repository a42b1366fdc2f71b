package app.chat.member;

import app.core.types.Profile;

/**
 * Operations on a Profile, plus opening a file by string.
 */
public interface FileActions {

    void deleteProfile(Profile share);

    void openFile(String str);

    void requestProfile(Profile share);

    void updateProfile(Profile share);

    void sendProfile(Profile share);
}
