/*
 * writePlugin reports through a Result callback for a document id, while readPlugins returns user
 * models synchronously from a Context.
 */
package app.invite.phone;

import android.content.Context;

import app.data.firestore.Result;
import app.event.UserElasticSearchModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface PluginStore {

    void writePlugin(String docId,
                         Function1<? super Result<?>, Unit> callback);
    List<UserElasticSearchModel> readPlugins(Context context);

}
