/* Stand-in for the vivo ad SDK interface UnifiedVivoFloatIconAdListener, for local builds and tests. */
package com.vivo.mobilead.unified.icon;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface UnifiedVivoFloatIconAdListener {
    void onAdShow();
    void onAdFailed(VivoAdError error);
    void onAdReady();
    void onAdClick();
    void onAdClose();
}
