package app.chat;

import app.data.firestore.Result;
import app.event.Event;
import app.event.Group;
import app.event.Message;
import app.event.User;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * isConnected is the only member that answers synchronously; the others report through callbacks.
 */
public interface FirestoreClient {
    boolean isConnected();
    /**
     * The Function0 callback carries no result, so only completion is reported and failure is not
     * distinguished.
     */
    void runBatch(String docId,
                  Event doc,
                  String collection,
                  Function0<Unit> callback);
    void fetchDocument(Group doc,
                       Function1<? super Result<?>, Unit> callback);
    void watchDocument(Group doc,
                       Function1<? super Result<?>, Unit> listener);
    void loadSnapshot(String snapshot,
                      Function1<? super Result<?>, Unit> callback);
    void getCollection(String collection,
                       Function1<? super Result<?>, Unit> callback);
    void updateDocument(String collection,
                        String docId,
                        String data,
                        Function0<Unit> callback);
    /**
     * Takes no callback, so callers cannot learn when the delete finishes or whether it failed.
     */
    void deleteDocument(String collection,
                        String docId);
    void queryDocuments(Group doc,
                        Function1<? super Result<?>, Unit> callback);
    void applyChange(Group change,
                     User user,
                     Function1<? super Result<?>, Unit> callback);
    void setOptions(String docId,
                    Message options);
    void addListener(String collection,
                     String listenerId);
    void transactDocument(Group update,
                          String docId,
                          Function1<? super Result<?>, Unit> callback);
    void removeListener(String listenerId,
                        Function1<? super Result<?>, Unit> callback);
}
