/*
 * One call loading content by two strings for an EventPresenter.
 */
package app.community.conversation;

public interface ContentCallback {

    void loadContent(String str, String str2, EventPresenter eventPresenter);
}
