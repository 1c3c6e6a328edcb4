/*
 * Shared stateless encoder that writes a Boolean by passing its primitive value to the context's e
 * method.
 */
package com.google.firebase.encoders.g;

import java.io.IOException;

final class c implements com.google.firebase.encoders.d_2<Boolean> {
    private static final c a = new c();

    private c() {
    }

    public static com.google.firebase.encoders.d_2<Boolean> b() {
        return a;
    }

    @Override
    public void a(Boolean bool, com.google.firebase.encoders.e_2 context) throws IOException {
        context.e(bool.booleanValue());
    }
}
