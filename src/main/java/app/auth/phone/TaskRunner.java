/*
 * Saves a phone for a user id and hands the outcome to a Kotlin callback as a Result<Boolean>.
 */
package app.auth.phone;

import app.data.firestore.Result;
import app.event.UserPhone;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface TaskRunner {

    void savePhone(String userId,
                   UserPhone phone,
                   Function1<? super Result<Boolean>, Unit> callback);
}
