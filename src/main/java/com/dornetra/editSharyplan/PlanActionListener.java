package com.dornetra.editSharyplan;

import app.event.Event;

/**
 * Callbacks for accepting or rejecting a plan; the presenter is passed along with the event.
 */
public interface PlanActionListener {
    void onPlanAccepted(Event event, EditPresenter presenter);

    void onPlanRejected(Event event, EditPresenter presenter);
}
