// Picasso Callback (com.squareup.picasso.Callback) under its short name: a() is onSuccess, b(e) is onError.
package com.squareup.picasso;

public interface e_2 extends Callback {
    void a();

    void b(Exception e);

    @Override
    default void onSuccess() {
        a();
    }

    @Override
    default void onError(Exception e) {
        b(e);
    }
}
