/* Stand-in for the vivo ad SDK interface UnifiedVivoRewardVideoAdListener, for local builds and tests. */
package com.vivo.mobilead.unified.reward;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface UnifiedVivoRewardVideoAdListener {
    void onAdReady();
    void onAdShow();
    void onAdFailed(VivoAdError error);
    void onAdClose();
    void onAdClick();
    void onRewardVerify();
}
