/* Stand-in for the vivo ad SDK class UnifiedVivoFloatIconAd, for local builds and tests. */
package com.vivo.mobilead.unified.icon;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoFloatIconAd {
    private final AdParams params;
    private final UnifiedVivoFloatIconAdListener listener;
    private View iconView;

    public UnifiedVivoFloatIconAd(Activity activity, AdParams params, UnifiedVivoFloatIconAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    /**
     * Answers from VivoAdManager.filled, then shows a red 48 by 48 pixel view where the SDK shows
     * a served icon ad.
     */
    public void loadAd() {
        if (!VivoAdManager.filled) {
            listener.onAdFailed(new VivoAdError(1, "no ad filled for " + params.getPosId()));
        } else {
            listener.onAdReady();
        }
    }

    public void showAd(Activity activity) {
        show(activity, new FrameLayout.LayoutParams(48, 48, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void showAd(Activity activity, int x, int y) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(48, 48, Gravity.TOP | Gravity.START);
        lp.setMargins(x, y, 0, 0);
        show(activity, lp);
    }

    public void destroy() {
        if (iconView != null && iconView.getParent() instanceof ViewGroup parent) {
            parent.removeView(iconView);
        }
        iconView = null;
    }

    private void show(Activity activity, FrameLayout.LayoutParams lp) {
        destroy();
        iconView = new View(activity);
        iconView.setBackgroundColor(Color.RED);
        FrameLayout content = activity.findViewById(android.R.id.content);
        content.addView(iconView, lp);
        listener.onAdShow();
    }
}
