package app.editions;

import app.model.SpecialEdition;

import java.util.List;

/**
 * Receives a list of special editions; may be empty.
 */
public interface ListCallback {
    void onItems(List<SpecialEdition> items);
}
