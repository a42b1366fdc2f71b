/*
 * Declares a single callback that receives the chosen PublicCommunity.
 */
package meetup.listener;

import app.event.PublicCommunity;

public interface SelectListener {

    void onSelect(PublicCommunity community);

}
