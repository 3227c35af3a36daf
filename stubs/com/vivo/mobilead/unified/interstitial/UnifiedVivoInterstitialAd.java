/* Stand-in for the vivo ad SDK class UnifiedVivoInterstitialAd, for local builds and tests. */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoInterstitialAd {
    private final AdParams params;
    private final UnifiedVivoInterstitialAdListener listener;
    private MediaListener mediaListener;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) { this.mediaListener = mediaListener; }

    public void loadAd() {
        if (!VivoAdManager.filled) {
            listener.onAdFailed(new VivoAdError(1, "no ad filled for " + params.getPosId()));
        } else {
            listener.onAdReady();
        }
    }

    /**
     * showAd and showVideoAd only call onAdShow and display nothing, where the SDK shows a
     * full-screen ad.
     */
    public void showAd() { listener.onAdShow(); }

    public void loadVideoAd() {
        if (!VivoAdManager.filled) {
            listener.onAdFailed(new VivoAdError(1, "no ad filled for " + params.getPosId()));
        } else if (mediaListener != null) {
            mediaListener.onVideoCached();
        }
    }

    public void showVideoAd(Activity activity) { listener.onAdShow(); }
}
