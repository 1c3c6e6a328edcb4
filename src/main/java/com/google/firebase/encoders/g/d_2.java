/*
 * Builds an encoder from two registries keyed by class: a_4 holds object encoders and b_3 holds
 * value encoders. Registering a class in one registry removes it from the other, so each class has
 * at most one encoder. The constructor pre-registers value encoders for String, Boolean and Date.
 * Objects with no registered encoder go to c_3, which by default is the always-failing encoder.
 * Each encode call made through f() passes both maps, c_3 and the d flag to a new e_2 context,
 * encodes the object, then calls r on that context.
 */
package com.google.firebase.encoders.g;

import com.google.firebase.encoders.EncodingException;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class d_2 implements com.google.firebase.encoders.f.b {
    private static final com.google.firebase.encoders.b<Object> e = a.b();
    private static final com.google.firebase.encoders.d_2<Boolean> g = c.b();
    private static final b h = new b();
    private static final com.google.firebase.encoders.d_2<String> f = com.google.firebase.encoders.g.b.b();
    /**
     * Stored by h and passed to every new context.
     */
    private boolean d = false;
    private com.google.firebase.encoders.b<Object> c_3 = e;
    private final Map<Class<?>, com.google.firebase.encoders.b<?>> a_4 = new HashMap();
    private final Map<Class<?>, com.google.firebase.encoders.d_2<?>> b_3 = new HashMap();

    // Writes dates as ISO-8601 strings in UTC
    private static final class b implements com.google.firebase.encoders.d_2<Date> {
        private static final DateFormat a;

        static {
            a = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            // Without the UTC zone, the literal 'Z' in the pattern would be stamped on local
            // times.
            a.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public void a(Date date, com.google.firebase.encoders.e_2 context) throws IOException {
            context.d(a.format(date));
        }
    }

    public d_2() {
        m(String.class, f);
        m(Boolean.class, g);
        m(Date.class, h);
    }

    /**
     * Same failure as the default object encoder, naming the value's canonical class.
     */
    static void access$2700(Object value, com.google.firebase.encoders.c context) {
        throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    }

    /**
     * Writes through the context's d method, the same call the Date encoder makes with its
     * formatted text.
     */
    static void access$2800(String value, com.google.firebase.encoders.e_2 context) throws IOException {
        context.d(value);
    }

    static void access$2900(Boolean value, com.google.firebase.encoders.e_2 context) throws IOException {
        context.e(value);
    }

    public <T> d_2 l(Class<T> cls, com.google.firebase.encoders.b<? super T> encoder) {
        this.a_4.put(cls, encoder);
        // Removing the class from the value map keeps it in only one registry; m does the reverse.
        this.b_3.remove(cls);
        return this;
    }

    public <T> d_2 m(Class<T> cls, com.google.firebase.encoders.d_2<? super T> encoder) {
        this.b_3.put(cls, encoder);
        this.a_4.remove(cls);
        return this;
    }

    public d_2 h(boolean ignoreNullValues) {
        this.d = ignoreNullValues;
        return this;
    }

    public com.google.firebase.encoders.a f() {
        return new com.google.firebase.encoders.a() {
            @Override
            public void a(Object obj, Writer writer) throws IOException {
                e_2 context = new e_2(writer, d_2.this.a_4, d_2.this.b_3, d_2.this.c_3, d_2.this.d);
                context.i(obj, false);
                context.r();
            }

            @Override
            public String b(Object obj) {
                StringWriter stringWriter = new StringWriter();
                try {
                    // An IOException is caught and ignored, so the result holds only what was
                    // written before the failure.
                    a(obj, stringWriter);
                } catch (IOException unused) {
                }
                return stringWriter.toString();
            }
        };
    }

    @Override
    public com.google.firebase.encoders.f.b a(Class cls, com.google.firebase.encoders.b encoder) {
        return l(cls, encoder);
    }

    public d_2 g(com.google.firebase.encoders.f.a config) {
        // Lets a config object register its encoders on this builder, then returns the builder for
        // chaining.
        config.a(this);
        return this;
    }
}
