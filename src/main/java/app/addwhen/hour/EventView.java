package app.addwhen.hour;

import app.base.BaseView;

import java.util.HashMap;

/**
 * View contract for the date and hour pickers; onDatesSaved and submitInvitation take the next
 * step, closePicker closes the picker.
 */
public interface EventView extends BaseView {

    void onDatesSaved();

    void submitInvitation();

    void onDateRangeReady(HashMap<String, Object> dateRange);

    void closePicker();

    void showShareDialog(boolean isPrivate, String privateCommunityId, String userProId);


}
