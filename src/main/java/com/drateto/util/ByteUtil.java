package com.drateto.util;

import android.content.Context;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.variable.object.CommonInfo;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Bytes of the socket protocols: integers are little-endian (RDX, TP and packet headers, as the
 * servers write them), text is UTF-8. Also the app's push registration state, which rides on the
 * same start-up path (init at launch, registerPush when offline push is on, updatePushStatus from
 * the push settings).
 */
public final class ByteUtil
{
    private static final String KEY_REGISTRATION_ID = "registrationID";
    private static final String KEY_OFFLINE_PUSH_STATUS = "offlinePushStatus";
    private static final String KEY_PUSH_STATUS = "pushStatus";

    private ByteUtil()
    {
    }

    // ---- integers (little-endian) ----

    public static int readInt(byte[] data, int offset)
    {
        return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16
                | (data[offset + 3] & 0xff) << 24;
    }

    public static int readUnsignedShort(byte[] data, int offset)
    {
        return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8;
    }

    public static byte[] intToBytes(int value)
    {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static byte[] toBytes(int value)
    {
        return intToBytes(value);
    }

    // ---- text (UTF-8) ----

    public static byte[] toBytes(String text)
    {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    public static String bytesToString(byte[] data)
    {
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public static String decodeText(byte[] data)
    {
        return bytesToString(data);
    }

    public static String decodeToString(byte[] data)
    {
        return bytesToString(data);
    }

    public static String toText(byte[] data)
    {
        return bytesToString(data);
    }

    public static String readString(byte[] data)
    {
        return bytesToString(data);
    }

    /** length bytes from offset as text, without the NUL padding of fixed-size fields. */
    public static String readString(byte[] data, int offset, int length)
    {
        int end = offset + length;
        while (end > offset && data[end - 1] == 0)
            end--;
        return new String(data, offset, end - offset, StandardCharsets.UTF_8);
    }

    public static byte[] subBytes(byte[] data, int offset, int length)
    {
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    /** A pushed record's text without the NUL padding of its buffer. */
    public static String decode(String content)
    {
        if (content == null)
            return null;
        int end = content.length();
        while (end > 0 && content.charAt(end - 1) == '\0')
            end--;
        return content.substring(0, end);
    }

    public static String decodeContent(String content)
    {
        return decode(content);
    }

    // ---- push registration state ----

    /** Loads the stored push registration id into CommonInfo (at launch). */
    public static void init(Context context)
    {
        PreferenceStore store = new PreferenceStore(context).open();
        String id = store.getString(KEY_REGISTRATION_ID, null);
        if (id != null && id.length() > 0 && (CommonInfo.registrationID == null || CommonInfo.registrationID.isEmpty()))
            CommonInfo.registrationID = id;
    }

    /**
     * Keeps the current registration id and asks for the push-set command to be sent to the
     * server with the next connection.
     */
    public static void registerPush(Context context)
    {
        if (CommonInfo.registrationID != null && CommonInfo.registrationID.length() > 0)
            new PreferenceStore(context).open().putString(KEY_REGISTRATION_ID, CommonInfo.registrationID);
        CommonInfo.sendSetPushCommand = true;
    }

    /**
     * Stores the push settings (first character: offline push on "1"/off "0", then the status
     * number) and asks for them to be sent to the server.
     */
    public static void updatePushStatus(Context context, String pushStatus)
    {
        if (pushStatus == null || pushStatus.isEmpty())
            return;
        PreferenceStore store = new PreferenceStore(context).open();
        store.putString(KEY_PUSH_STATUS, pushStatus);
        store.putString(KEY_OFFLINE_PUSH_STATUS, pushStatus.substring(0, 1));
        CommonInfo.sendSetPushCommand = true;
    }
}
