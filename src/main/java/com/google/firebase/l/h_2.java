/*
 * Produces component definitions for f_2. a(...) wraps a fixed name and version. b(...) waits for
 * the container to supply a Context, then derives the version through an extractor, using g_2 as
 * the factory. The nested interface a is that extractor, turning a value into a version string.
 */
package com.google.firebase.l;

import android.content.Context;

import com.google.firebase.components.n;

public class h_2 {

    public interface a<T> {
        String a(T t);
    }

    public static com.google.firebase.components.d_2<?> a(String name, String version) {
        return com.google.firebase.components.d_2.g(f_2.a(name, version), f_2.class);
    }

    public static com.google.firebase.components.d_2<?> b(String name, a<Context> versionExtractor) {
        com.google.firebase.components.d_2.b builder = com.google.firebase.components.d_2.h(f_2.class);
        // The Context dependency is declared so that the container can supply it to the g_2
        // factory.
        builder.b(n.g(Context.class));
        builder.f(g_2.b(name, versionExtractor));
        return builder.d();
    }

    static f_2 access$2300(String name, a<Context> versionExtractor, com.google.firebase.components.e_2 container) {
        return f_2.a(name, versionExtractor.a((Context) container.a(Context.class)));
    }
}
