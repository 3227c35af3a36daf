/* Stand-in for the vivo ad SDK class VivoAdManager, for local builds and tests. */
package com.vivo.mobilead.manager;

import android.app.Application;
import com.vivo.mobilead.model.VAdConfig;

public class VivoAdManager {
    // Test switch: every ad load answers from it (true: an ad, false: no fill).
    public static boolean filled = true;

    private static final VivoAdManager INSTANCE = new VivoAdManager();

    public static VivoAdManager getInstance() { return INSTANCE; }

    public void init(Application application, VAdConfig config, VInitCallback callback) {
        callback.suceess();
    }
}
