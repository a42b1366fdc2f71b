package app.online;

import meetup.model.Category;

public interface ActionListener {

    /**
     * Delivers the chosen action with its owner, category, name and document kind.
     */
    void onActionSelected( String ownerId, Category creationDate, String name, String documentKind);



}
