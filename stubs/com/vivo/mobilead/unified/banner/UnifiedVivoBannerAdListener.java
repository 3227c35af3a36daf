/* Stand-in for the vivo ad SDK interface UnifiedVivoBannerAdListener, for local builds and tests. */
package com.vivo.mobilead.unified.banner;

import android.view.View;
import com.vivo.mobilead.unified.base.VivoAdError;

public interface UnifiedVivoBannerAdListener {
    void onAdShow();
    void onAdReady(View adView);
    void onAdFailed(VivoAdError error);
    void onAdClose();
    void onAdClick();
}
