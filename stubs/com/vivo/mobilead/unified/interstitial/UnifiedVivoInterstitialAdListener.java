/* Stand-in for the vivo ad SDK interface UnifiedVivoInterstitialAdListener, for local builds and tests. */
package com.vivo.mobilead.unified.interstitial;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface UnifiedVivoInterstitialAdListener {
    void onAdReady();
    void onAdShow();
    void onAdFailed(VivoAdError error);
    void onAdClose();
    void onAdClick();
}
