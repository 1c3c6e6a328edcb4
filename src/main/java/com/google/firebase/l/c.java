/*
 * Builds one space-separated string from a set of f_2 entries, each written as its b() value, a
 * slash, then its c() value. The constructor joins the set once and keeps the result. On each
 * call, a() appends entries from the b_3 source, but only when that source returns a non-empty
 * set. b() wires this class into a component for i, and access$2300 builds an instance from a
 * container's f_2 set and d_2.a().
 */
package com.google.firebase.l;

import com.google.firebase.components.n;

import java.util.Iterator;
import java.util.Set;

public class c implements i {
    private final d_2 b_3;
    private final String a;

    c(Set<f_2> set, d_2 versionSource) {
        this.a = d(set);
        this.b_3 = versionSource;
    }

    public static com.google.firebase.components.d_2<i> b() {
        com.google.firebase.components.d_2.b builder = com.google.firebase.components.d_2.a(i.class);
        builder.b(n.h(f_2.class));
        builder.f(b.b());
        return builder.d();
    }

    static i access$2300(com.google.firebase.components.e_2 container) {
        return new c(container.d(f_2.class), d_2.a());
    }

    // Joins each entry as "b/c", separated by spaces
    private static String d(Set<f_2> set) {
        StringBuilder stringBuilder = new StringBuilder();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            f_2 info = (f_2) it.next();
            stringBuilder.append(info.b());
            stringBuilder.append('/');
            stringBuilder.append(info.c());
            // The space goes only between entries: two entries give "x/1 y/2", and an empty set
            // gives an empty string.
            if (it.hasNext()) {
                stringBuilder.append(' ');
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public String a() {
        // With a non-empty extra set, the result is the cached string, a space, then the extra
        // entries joined the same way.
        if (this.b_3.b().isEmpty()) {
            return this.a;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.a);
        stringBuilder.append(" ");
        stringBuilder.append(d(this.b_3.b()));
        return stringBuilder.toString();
    }
}
