package app.chat;

import app.data.firestore.Result;
import app.event.Group;
import app.event.User;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface DocumentObserver {
    void onDocument(Group codeRef,
               Function1<? super Result<?>, Unit> callback);

    void onDetach();
    /**
     * The listener receives a Result wrapping the User for newUid.
     */
    void onQuery(String newUid,
                 Function1<? super Result<User>, Unit> listener);
}
