/* Stand-in for the vivo ad SDK class VivoSplashAd, for local builds and tests. */
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.manager.VivoAdManager;

public class VivoSplashAd {
    private static final long DISPLAY_MS = 3000;

    private final Activity activity;
    private final SplashAdListener listener;
    private final SplashAdParams params;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismiss;
    private TextView placeholder;

    public VivoSplashAd(Activity activity, SplashAdListener listener, SplashAdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
        this.dismiss = listener::onADDismissed;
    }

    /**
     * Shows a local blue placeholder and calls onADDismissed after DISPLAY_MS, where the SDK shows
     * an ad fetched from its server.
     */
    public void loadAd() {
        if (!VivoAdManager.filled) {
            listener.onNoAD(new AdError(1, "no ad filled for " + params.posId));
            return;
        }
        close();
        placeholder = new TextView(activity);
        placeholder.setText("广告");
        placeholder.setBackgroundColor(Color.BLUE);
        activity.addContentView(placeholder, new ViewGroup.LayoutParams(-1, -1));
        listener.onADPresent();
        handler.postDelayed(dismiss, DISPLAY_MS);
    }

    public void close() {
        handler.removeCallbacks(dismiss);
        if (placeholder != null && placeholder.getParent() instanceof ViewGroup parent) {
            parent.removeView(placeholder);
        }
        placeholder = null;
    }
}
