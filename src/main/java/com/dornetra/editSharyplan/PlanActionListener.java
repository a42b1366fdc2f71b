package com.dornetra.editSharyplan;

import app.event.Event;

/**
 * Saves an edited plan or its deletion (the plan marked INACTIVE); the presenter is passed along
 * with the event.
 */
public interface PlanActionListener {
    void savePlan(Event event, EditPresenter presenter);

    void deletePlan(Event event, EditPresenter presenter);
}
