// Picasso (com.squareup.picasso.Picasso) under its short name: i() is get.
package com.squareup.picasso;

public final class t {
    private t() {
    }

    public static Picasso i() {
        return Picasso.get();
    }
}
