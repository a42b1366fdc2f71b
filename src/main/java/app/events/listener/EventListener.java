package app.events.listener;

import app.event.Group;

/**
 * Listens for changes to group data.
 */
public interface EventListener {
    /**
     * Each callback receives the group that was affected, so listeners need no further lookup to
     * react.
     */
    void onRemoved(Group group);

    void onAdded(Group group);

    void onChanged2(Group group);
}
