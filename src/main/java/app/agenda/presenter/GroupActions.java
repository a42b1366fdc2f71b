package app.agenda.presenter;

import app.base.BaseView;
import meetup.model.Category;
import app.model.UserRole;

import java.util.List;

import kotlin.Pair;

/**
 * Group-level actions; it extends BaseView, so an implementation is also a view.
 */
public interface GroupActions extends BaseView {

    void reportGroup();

    void rename(String str);

    /**
     * Takes the member list, the role for the new group and a name string.
     */
    void createGroup(List<String> list, UserRole userRole, String str);

    void setTopic(String str);

    void showMembers();

    void exportChat();

    void markRead();

    void applyReaction(Category category);

    void setMuted(boolean muted);

    void setAvatar(String str);

    void block(String str);

    /**
     * The location is held as a pair of Double values.
     */
    void setLocation(Pair<Double, Double> location);

    void leaveGroup();

    void banUser(String str);

    void promote(String str);

    void inviteUser(String str);

    void removeMember(String str);
}
