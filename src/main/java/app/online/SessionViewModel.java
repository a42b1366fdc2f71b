package app.online;

import androidx.lifecycle.p;
import androidx.lifecycle.w;

import app.model.Invitation;

/**
 * Keeps one Invitation for the lifetime of the view model.
 */
public class SessionViewModel extends w {

    private final p<Invitation> session = new p<>();


    /**
     * Creates and stores an empty Invitation on first access, so this method never returns null
     * and later calls return the same instance.
     */
    public Invitation getSession() {
        if (session.f() == null) {
            Invitation event = new Invitation();
            session.n(event);
        }
        return session.f();
    }
}
