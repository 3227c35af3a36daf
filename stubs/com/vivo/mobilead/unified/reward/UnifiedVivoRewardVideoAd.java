/* Stand-in for the vivo ad SDK class UnifiedVivoRewardVideoAd, for local builds and tests. */
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoRewardVideoAd {
    private final AdParams params;
    private final UnifiedVivoRewardVideoAdListener listener;
    private MediaListener mediaListener;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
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
     * Fires show, video start and end, reward and close at once with no video, where the SDK
     * rewards after playback.
     */
    public void showAd(Activity activity) {
        listener.onAdShow();
        if (mediaListener != null) {
            mediaListener.onVideoStart();
            mediaListener.onVideoCompletion();
        }
        listener.onRewardVerify();
        listener.onAdClose();
    }
}
