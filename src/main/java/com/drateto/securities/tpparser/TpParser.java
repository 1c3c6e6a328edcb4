package com.drateto.securities.tpparser;

import android.content.Context;

import java.nio.charset.StandardCharsets;

/**
 * Base of the readers of one TP reply body. A body is text: lines split by "\r\n", each line
 * items split by "|>", each item a one-character tag followed by its value. parseBytes turns the
 * body bytes into text (UTF-8) and hands it to parse; readers of binary bodies (FileDataParser)
 * override parseBytes instead. With hasHeader the bytes still start with the 11-byte TP header
 * (10-byte function id and a flag byte), which is skipped.
 */
public abstract class TpParser implements TpResultHandler {
    public static final int HEADER_LENGTH = 11;

    protected boolean hasHeader;

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    /** Reads msg into data; false when this parser reads no text body. */
    protected boolean parse(Context context, TPTelegramData data, String msg) {
        return false;
    }

    @Override
    public boolean parseBytes(Context context, TPTelegramData data, byte[] parseB) {
        if (parseB == null) {
            return parse(context, data, "");
        }
        int from = hasHeader ? Math.min(HEADER_LENGTH, parseB.length) : 0;
        String text = new String(parseB, from, parseB.length - from, StandardCharsets.UTF_8);
        data.body = text;
        return parse(context, data, text);
    }

    @Override
    public void onResult(boolean success) {
    }
}
