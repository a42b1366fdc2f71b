package app.editions;

import app.model.CircularItem;

import java.util.List;

/**
 * Receives a list of circular items; may be empty.
 */
public interface ListCallback {
    void onItems(List<CircularItem> items);
}
