/*
 * Declares the component contract: a Builder receives five inputs through chained setters, and
 * build() yields a component whose inAppMessaging() returns the instance.
 */
package com.google.firebase.inappmessaging.j0.s3.a;

import com.google.android.datatransport.TransportFactory;
import com.google.firebase.inappmessaging.j0.i2;
import com.google.firebase.inappmessaging.j0.s3.b.h_2;
import com.google.firebase.inappmessaging.j0.s3.b.z;
import com.google.firebase.inappmessaging.r;

/**
 * Component that exposes the in-app messaging instance, built from its modules and dependencies.
 */
public interface InAppMessagingComponent {

    r inAppMessaging();

    /**
     * DaggerInAppMessagingComponent.builder() returns this interface's only implementation.
     */
    interface Builder {
        Builder appModule(i2 appModule);

        Builder dataModule(z dataModule);

        Builder clientModule(h_2 clientModule);

        Builder transportFactory(TransportFactory transportFactory);

        Builder dependencies(d_2 dependencies);

        InAppMessagingComponent build();
    }
}
