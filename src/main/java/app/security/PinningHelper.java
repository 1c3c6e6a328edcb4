package app.security;

import android.content.Context;

import com.drateto.securities.utility.TPParameters;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * The trade templates' part in certificate pinning: the password of the template archives the
 * trade server sends (trade parameter TEMPLATE_PWD), and the pins in the unpacked "pinning"
 * template (lines "host=SHA-256 of the public key, Base64"), handed to the web views' pinning
 * helper by refresh.
 */
public final class PinningHelper {
    public static String password = TPParameters.getInstance().get("TEMPLATE_PWD");

    private PinningHelper() {
    }

    /** Reads the pins of the unpacked pinning template (files/pinning/pinning.txt), if there is one. */
    public static void refresh(Context context) {
        File file = new File(context.getFilesDir(), "pinning/pinning.txt");
        if (!file.exists()) {
            return;
        }
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
            for (String line; (line = in.readLine()) != null; ) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    pinning.cert.web.PinningHelper.addPin(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
