package app.agenda.presenter;

import app.base.BaseView;
import meetup.model.Category;
import app.model.UserRole;

import java.util.List;

import kotlin.Pair;

/**
 * The plan info page's view; it extends BaseView.
 */
public interface GroupActions extends BaseView {

    void reportGroup();

    void showDescription(String str);

    /**
     * Takes the member list, the owner's type and the owner's id.
     */
    void showUsers(List<String> list, UserRole userRole, String str);

    void showInfoLink(String str);

    void applyUserPlanTitleStyle();

    void showOwnerOptions();

    void trackPlanPage();

    void setPlanType(Category category);

    void setJoined(boolean joined);

    void showEmoji(String str);

    void showHeaderImage(String str);

    /**
     * The location is held as a pair of Double values.
     */
    void setLocation(Pair<Double, Double> location);

    void trackEventPage();

    void showHours(String str);

    void showDate(String str);

    void showPlaceName(String str);

    void showTitle(String str);
}
