/*
 * Fallback object encoder that always fails: one shared instance, returned by b(), throws
 * EncodingException naming the canonical class of whatever object it is given.
 */
package com.google.firebase.encoders.g;

import com.google.firebase.encoders.EncodingException;

final class a implements com.google.firebase.encoders.b<Object> {
    private static final a a = new a();

    private a() {
    }

    public static com.google.firebase.encoders.b<Object> b() {
        return a;
    }

    @Override
    public void a(Object obj, com.google.firebase.encoders.c context) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Couldn't find encoder for type ");
        stringBuilder.append(obj.getClass().getCanonicalName());
        throw new EncodingException(stringBuilder.toString());
    }
}
