/* Stand-in for the vivo ad SDK class UnifiedVivoBannerAd, for local builds and tests. */
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoBannerAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoBannerAdListener listener;
    private TextView adView;

    public UnifiedVivoBannerAd(Activity activity, AdParams params, UnifiedVivoBannerAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    /**
     * Hands the listener a local yellow TextView without any network request, where the SDK loads
     * a served banner.
     */
    public void loadAd() {
        if (!VivoAdManager.filled) {
            listener.onAdFailed(new VivoAdError(1, "no ad filled for " + params.getPosId()));
            return;
        }
        destroy();
        adView = new TextView(activity);
        adView.setText("广告");
        adView.setBackgroundColor(Color.YELLOW);
        listener.onAdReady(adView);
        listener.onAdShow();
    }

    public void destroy() {
        if (adView != null && adView.getParent() instanceof ViewGroup parent) {
            parent.removeView(adView);
        }
        adView = null;
    }
}
