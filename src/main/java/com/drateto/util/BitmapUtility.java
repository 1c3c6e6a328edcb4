/*
 * Turns a bitmap into Base64 text of its compressed bytes, at quality 100 with Android's default
 * flags, which wrap lines. The path is used only for its suffix: a case-sensitive ".png" picks
 * PNG, and anything else picks JPEG. A null bitmap gives an empty string.
 */
package com.drateto.util;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;

public class BitmapUtility
{
    public static String bitmapToBase64(Bitmap bmp, String filePath)
    {
        String base64Str = "";

        if (bmp == null)
        {
        	Log.d("BitmapUtility", "BitMapToString bitmap == null");
            return base64Str;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        if (filePath.endsWith(".png"))
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        else
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        byte[] byteArray;
        byteArray = stream.toByteArray();

        base64Str = Base64.encodeToString(byteArray, Base64.DEFAULT);

        return base64Str;
    }
}
