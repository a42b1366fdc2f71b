package app.community.events;

import android.net.Uri;

import app.base.BaseView;
import app.event.Event;

/**
 * Post editor actions; it extends BaseView, so an implementation is also a view.
 */
public interface PostActions extends BaseView {

    void pinPost(Event event);

    void discardDraft();

    void editPost(Event event);

    void addTag(String str);

    void publishPost(Event event);

    void deletePost(String str);

    /**
     * Takes three strings as parameters.
     */
    void schedulePost(String str, String str2, String str3);

    void setTitle(String str);

    void setMention(String str);

    void setTag(String str);

    void submitPost();

    void setLink(String str);

    void setCaption(String str);

    void attachImage(Uri uri);

    void sharePost(Event event);
}
