package com.dornetra.editSharyplan;

/**
 * View side of the plan editor: progress indicator and a generic error.
 */
public interface PlanEditView {
    void showProgress();

    void hideProgress();

    void showError();

    void onEventSaved();
}
