/*
 * Factory that, when a container asks for a value, takes the Context from that container and runs
 * the stored extractor on it to get a version string. It then builds an f_2 from the stored name
 * and that string.
 */
package com.google.firebase.l;

import android.content.Context;

final class g_2 implements com.google.firebase.components.g_2 {
    private final String a;
    private final h_2.a<Context> b;

    public static com.google.firebase.components.g_2 b(String name, h_2.a<Context> versionExtractor) {
        return new g_2(name, versionExtractor);
    }

    private g_2(String name, h_2.a<Context> versionExtractor) {
        this.a = name;
        this.b = versionExtractor;
    }

    @Override
    public Object a(com.google.firebase.components.e_2 container) {
        return f_2.a(this.a, this.b.a((Context) container.a(Context.class)));
    }
}
