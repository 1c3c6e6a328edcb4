/*
 * Holds one HTTP call's outcome; HamiPassAuth reads only its body.
 */
package app.calnodex;

public class HttpResult {
    public String body;
    public byte[] rawBody;
    public int resultCode;
    public String errorMessage;
    public String[][] keyValues;
    public Object extra;
}
