package com.drateto.securities.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Hashtable;

/**
 * Process-wide table of the trade module's message texts (prompts and errors such as
 * "STOCK_P_FORMAT_ERROR"), keyed by name. Texts
 * arrive as "KEY=text" lines (addMessage) or as key and text (putMessage). The table travels with
 * ACCInfo's saved state as a Parcelable; restoring installs the restored table as the shared one.
 */
public class Message implements Parcelable {
    private static Message instance;

    private final Hashtable<String, String> texts = new Hashtable<>();

    public Message() {
    }

    protected Message(Parcel in) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String text = in.readString();
            texts.put(key, text);
        }
    }

    public static synchronized Message getInstance() {
        if (instance == null) {
            instance = new Message();
        }
        return instance;
    }

    public static synchronized void setInstance(Message message) {
        instance = message;
    }

    /** Installs a saved table; a null one (nothing saved) keeps the current texts. */
    public static void restoreState(Message saved) {
        if (saved != null) {
            setInstance(saved);
        }
    }

    public static void restoreFromParcelable(Message saved) {
        restoreState(saved);
    }

    /** The text under key, or "" when there is none. */
    public String getMessage(String key) {
        return getMessageOrDefault(key, "");
    }

    public String getMessageOrDefault(String key, String defaultText) {
        String text = key == null ? null : texts.get(key);
        return text == null ? defaultText : text;
    }

    /** The text under key, or defaultText when there is none. */
    public String getMessage(String key, String defaultText) {
        return getMessageOrDefault(key, defaultText);
    }

    /** The text under key with its %s placeholders filled with the arguments in order. */
    public String getMessageWithArg(String key, String arg1, String arg2) {
        String text = getMessage(key);
        return text.contains("%s") ? String.format(text, arg1, arg2) : text;
    }

    /** The text under key, or defaultText when there is none (same as getMessageOrDefault). */
    public String getMessageByKey(String key, String defaultText) {
        return getMessageOrDefault(key, defaultText);
    }

    /** Adds one "KEY=text" line; a line without '=' is ignored. */
    public void addMessage(String line) {
        if (line == null) {
            return;
        }
        int eq = line.indexOf('=');
        if (eq > 0) {
            texts.put(line.substring(0, eq).trim(), line.substring(eq + 1));
        }
    }

    public void putMessage(String key, String text) {
        if (key != null && text != null) {
            texts.put(key, text);
        }
    }

    /** Whether a text is held under key. */
    public boolean check(String key) {
        return key != null && texts.containsKey(key);
    }

    public void clear() {
        texts.clear();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(texts.size());
        for (String key : texts.keySet()) {
            dest.writeString(key);
            dest.writeString(texts.get(key));
        }
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
