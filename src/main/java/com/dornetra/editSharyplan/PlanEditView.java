package com.dornetra.editSharyplan;

/**
 * View side of the plan editor: progress indicator, the plan deleted and the plan saved.
 */
public interface PlanEditView {
    void showProgress();

    void hideProgress();

    void onPlanDeleted();

    void onEventSaved();
}
