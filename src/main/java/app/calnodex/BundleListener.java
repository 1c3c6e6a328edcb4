/*
 * Callback that is handed one Android Bundle through onBundle.
 */
package app.calnodex;

import android.os.Bundle;

public interface BundleListener {
    void onBundle(Bundle bundle);
}
