/*
 * Declares callbacks for a Message item being joined, left or updated.
 */
package meetup.listener;

import app.event.Message;

public interface ItemListener {

    void onJoin(Message item);

    void onLeave(Message item);

    void onUpdate(Message item);

}
