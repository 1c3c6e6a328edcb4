/*
 * Callback that is handed a map of string keys to string values.
 */
package app.calnodex;

import java.util.HashMap;

public interface MapListener {
    void onMap(HashMap<String, String> map);
}
