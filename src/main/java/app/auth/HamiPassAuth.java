/*
 * Runs one subscriber authentication over HTTP. requestAuth starts a background thread that
 * DES-encrypts the subscriber ID and posts it with service, app, OS and device fields. parseResult
 * turns the tagged reply text into an AuthResult, which the HTTP callback stores in a volatile
 * field. Callers poll getResult, which stays null until a reply has been parsed.
 */
package app.auth;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.auth.model.AuthResult;
import app.calnodex.HttpClient;
import app.calnodex.HttpRequest;
import app.calnodex.HttpResult;
import app.calnodex.ResIds;
import app.calnodex.TelegramErrorListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class HamiPassAuth {

    /**
     * Written from the HTTP callback and read by getResult on another thread, hence volatile.
     */
    private volatile AuthResult result;

    /**
     * Builds the DES key from the UTF-8 bytes of sKey and uses the provider's default mode and
     * padding. It returns lowercase hex, which URL encoding leaves unchanged, so both flag values
     * give the same text.
     */
    public static String encryptDes(String sSrc, String sKey, boolean ifUrlEncode) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec key = new SecretKeySpec(sKey.getBytes("UTF8"), "DES");
        Cipher desCipher = Cipher.getInstance("DES");
        desCipher.init(Cipher.ENCRYPT_MODE, key);

        String ret = toHex(desCipher.doFinal(sSrc.getBytes("UTF8")));
        if (ifUrlEncode) {
            return URLEncoder.encode(ret, "UTF-8");
        }
        return ret;
    }

    private  AuthResult parseResult(String resultXml) {
        AuthResult result = new AuthResult();
        // Each tag is found at its first occurrence, and its closing tag must follow, or substring
        // throws. Example: <result>success</result><subNo>0912*</subNo> sets success true, then
        // setSubNo sees the trailing star and forces it to false.
        if (resultXml.contains("<result>")) {
            String resultStr = resultXml.substring(resultXml.indexOf("<result>") + "<result>".length(), resultXml.indexOf("</result>"));
            // Only the exact text success passes; a missing result tag leaves the default false.
            result.setSuccess(resultStr.equals("success"));
        }
        if (resultXml.contains("<subNo>")) {
            String subNoStr = resultXml.substring(resultXml.indexOf("<subNo>") + "<subNo>".length(), resultXml.indexOf("</subNo>"));
            result.setSubNo(subNoStr);

        }
        if (resultXml.contains("<message>")) {
            String message = resultXml.substring(resultXml.indexOf("<message>") + "<message>".length(), resultXml.indexOf("</message>"));
            result.setMessage(message);
        }
        return result;
    }

    private AuthResult parseResponse(String resultXml) {
        return parseResult(resultXml);
    }

    public static String toHex(byte[] buf) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < buf.length; i++) {
            // Masking with 255 gives 0..255, so -1 prints ff. A value below 16, such as 10, prints
            // one digit and gets a leading 0, giving 0a.
            int num = buf[i] & 255;
            String hex = Integer.toHexString(num);
            if (hex.length() == 1) {
                result.append('0');
            }
            result.append(hex);
        }
        return result.toString();
    }



    public void requestAuth(final String os, final String device, final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequest httpRequest = new HttpRequest();
                httpRequest.method = "POST";
                httpRequest.url = "https://hamifans.emome.net/HamiPass/AuthCS";
                httpRequest.requestType = 0;
                httpRequest.responseType = 2;
                httpRequest.arguments = new LinkedHashMap<String, String>();
                httpRequest.arguments.put("serviceId", "YOUR_SERVICE_ID");
                httpRequest.arguments.put("appId", "YOUR_APP_ID");
                httpRequest.arguments.put("os", os);
                httpRequest.arguments.put("device",device);
                // Stays empty if anything in the try fails, for example a null subscriber ID or a
                // refused permission; then neither the IMSI argument nor the IMSI header is sent.
                String imsi = "";
                try {
                    TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                    imsi = encryptDes(telephonyManager.getSubscriberId(), context.getResources().getString(ResIds.CHT_KEY), false);
                    httpRequest.arguments.put("IMSI", imsi);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (null != imsi && imsi.length() > 0) {
                    httpRequest.headers = new String[][]{{"IMSI", imsi}};
                }

                httpRequest.callback = new TelegramErrorListener() {
                    @Override
                    public void callback(HttpResult httpResult) {
                        // Each reply replaces the earlier result; the exception callback leaves
                        // the previous value in place.
                        result = parseResponse(httpResult.body);
                    }

                    @Override
                    public void exception(HttpResult httpResult) {

                    }
                };
                new HttpClient().execute(httpRequest);
            }
        }).start();
    }

    public AuthResult getResult() {
        return result;
    }
}
