/*
 * Holds one Invitation: getInvitation creates it with new Invitation() on first call, stores it,
 * then returns that stored instance on later calls.
 */
package app.online;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.model.Invitation;

public class SessionViewModel extends ViewModel {

    private final MutableLiveData<Invitation> invitation = new MutableLiveData<>();


    public Invitation getInvitation() {
        if (invitation.getValue() == null) {
            Invitation event = new Invitation();
            invitation.setValue(event);
        }
        return invitation.getValue();
    }
}
