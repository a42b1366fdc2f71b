/*
 * A single callback handed the changed list, with untyped elements.
 */
package app.chat.list;

import java.util.List;

public interface ListCallback {

    void onListChanged(List<?> list);
}
