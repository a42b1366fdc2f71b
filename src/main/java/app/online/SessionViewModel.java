package app.online;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.model.Invitation;

/**
 * Keeps one Invitation for the lifetime of the view model.
 */
public class SessionViewModel extends ViewModel {

    private final MutableLiveData<Invitation> session = new MutableLiveData<>();


    /**
     * Creates and stores an empty Invitation on first access, so this method never returns null
     * and later calls return the same instance.
     */
    public Invitation getSession() {
        if (session.getValue() == null) {
            Invitation event = new Invitation();
            session.setValue(event);
        }
        return session.getValue();
    }
}
