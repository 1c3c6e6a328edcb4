package com.drateto.widget;

import android.text.Editable;
import android.text.TextWatcher;

public class MaxLengthTextWatcher implements TextWatcher{
    private int maxLength;
    private int lastChangeEnd = 0;

    public MaxLengthTextWatcher(int length){
        setMaxLength(length);
    }

    /**
     * Printable ASCII (0x20 to 0x7e) counts as 1 and every other char counts as 2; for example,
     * "ab中" counts as 4.
     */
    protected int countBytes(CharSequence c) {
        int cb = 0;
        for(int i = 0, len = c.length(); i < len; i++) {
            char ch = c.charAt(i);
            if( ch >= 0x20 && ch <= 0x7e ) { // whether ch is printable ASCII
                cb += 1;
            } else {
                cb += 2;
            }
        }
        return cb;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Deletes one char at a time, backwards from the end of the last edit (then from the end
        // of the text once the start is reached), until the count fits.
        while( countBytes(s) > maxLength) {
            if (lastChangeEnd <= 0)
                lastChangeEnd = s.length();
            s.delete(--lastChangeEnd, lastChangeEnd + 1);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        lastChangeEnd = start + count;

    }

    /**
     * A negative length is clamped to 0.
     */
    public final void setMaxLength(int length){
        if(length >= 0)
            maxLength = length;
        else
            maxLength = 0;
    }
}
