package app.event.category;

import app.base.BaseView;

/**
 * UI interface for the event visibility control.
 */
public interface EventVisibilityView extends BaseView {

    /**
     * Updates the UI to reflect the visibility state of the event.
     *
     * @param makePublic true if the event is set to public, false otherwise.
     */
    void setVisible(boolean makePublic);
}
