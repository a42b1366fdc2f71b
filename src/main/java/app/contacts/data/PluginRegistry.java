/*
 * Contacts registry: loadPlugins and listPlugins return lists directly, while registerPlugin
 * reports through a Result callback.
 */
package app.contacts.data;

import android.content.Context;

import app.data.firestore.Result;
import app.event.ContactWithUserAssociatedModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public interface PluginRegistry {

    /**
     * Returns the list and also takes a Function0 callback that is given no value.
     */
    List<ContactWithUserAssociatedModel> loadPlugins(Context context,
                                                     Function0<Unit> callback);
    List<ContactWithUserAssociatedModel> listPlugins();

    void registerPlugin(String docId,
                        Function1<? super Result<?>, Unit> callback);

}
