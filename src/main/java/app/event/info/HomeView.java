/*
 * Display contract for a detail screen. Each field (title, subtitle, description, address, phone,
 * website, image, location, category, source) has its own show method, and the empty and progress
 * states come in show/hide pairs.
 */
package app.event.info;

import app.base.BaseView;
import app.event.Event;
import app.model.UserRole;

import java.util.List;

import kotlin.Pair;
import meetup.model.Category;

public interface HomeView extends BaseView {
    void close();

    void hideEmpty();

    void hideProgress();

    /**
     * This method and setLoading take a boolean instead of using a show/hide pair.
     */
    void setFavorite(boolean favorite);

    void setLoading(boolean loading);

    void showAddress(String address);

    void showCategory(Category category);

    void showDescription(String description);

    void showEmpty();

    void showError(String message);

    void showEvent(Event event);

    void showImage(String image);

    void showLocation(Pair<Double, Double> location);

    void showPhone(String phone);

    void showProgress();

    void showSource(List<String> list, UserRole userRole, String source);

    void showSubtitle(String subtitle);

    void showTitle(String title);

    void showWebsite(String website);
}
