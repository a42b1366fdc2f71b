package app.firestore.listener;

import app.data.firestore.Result;
import app.event.Group;
import app.event.User;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Each add method pairs with a remove method that takes the same Group or path.
 */
public interface ListenerRegistry {
    void addDocumentListener(Group doc,
                         Function1<? super Result<?>, Unit> callback);

     /**
      * Completion carries no result, so an error cannot be reported through this callback.
      */
     void replaceListener(String path,
                         String uid,
                         Function0<Unit> callback);
     /**
      * The result carries a list of User objects, unlike the untyped Result of the other
      * callbacks.
      */
     void listenChanges(String collectionPath,
                         Function1<? super Result<? extends List<User>>, Unit> callback);
    void addCollectionListener(String collectionPath,
                              Function1<? super Result<?>, Unit> callback);
    void removeDocumentListener(Group doc,
                            Function1<? super Result<?>, Unit> callback);
    void removeCollectionListener(String collectionPath,
                                 Function1<? super Result<?>, Unit> callback);
}
