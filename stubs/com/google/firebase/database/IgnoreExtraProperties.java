// Stand-in for Firebase Realtime Database (not served): the IgnoreExtraProperties annotation.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** On a class read with DataSnapshot.getValue(Class): stored keys it has no property for are skipped without a warning. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
