package app.chat;

import app.data.firestore.Result;
import app.event.Group;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Every operation answers asynchronously through its callback, never by a return value.
 */
public interface DocumentSyncCallbacks {
    void onDocumentLoaded(Group doc,
                          Function1<? super Result<?>, Unit> callback);

    void onDocumentWritten(String collection,
                           String docId,
                           String serializedData,
                           Function1<? super Result<?>, Unit> callback);

    void onSnapshotReady(Function1<? super String, Unit> callback);
}
