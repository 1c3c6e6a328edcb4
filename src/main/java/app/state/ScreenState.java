package app.state;

import java.util.HashMap;

/**
 * What the trade screens remember while the trade session lasts (each page's last tab, account
 * or input by key); a trade logout resets it.
 */
public class ScreenState {
    private static ScreenState instance;

    private final HashMap<String, String> values = new HashMap<>();

    public static synchronized ScreenState getInstance() {
        if (instance == null) {
            instance = new ScreenState();
        }
        return instance;
    }

    public void reset() {
        values.clear();
    }
}
