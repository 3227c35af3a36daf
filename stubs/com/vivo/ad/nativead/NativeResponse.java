/* Stand-in for the vivo ad SDK class NativeResponse, for local builds and tests. */
package com.vivo.ad.nativead;

import android.view.View;
import android.widget.FrameLayout;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;
import java.util.Collections;
import java.util.List;

public class NativeResponse {
    private final NativeAdListener listener;
    private final String imageUrl;

    public NativeResponse(NativeAdListener listener, String imageUrl) {
        this.listener = listener;
        this.imageUrl = imageUrl;
    }

    /**
     * Fixed values here; the SDK's responses carry each served ad's own type, texts and images.
     */
    public int getAdType() { return 1; }
    public int getMaterialMode() { return 2; }
    public List<String> getImgUrl() { return Collections.singletonList(imageUrl); }
    public String getIconUrl() { return imageUrl; }
    public String getAdMarkUrl() { return ""; }
    public String getAdMarkText() { return "vivo"; }
    public String getAdTag() { return "广告"; }
    public String getTitle() { return "测试广告"; }
    public String getDesc() { return "本地占位广告"; }

    public void registerView(VivoNativeAdContainer container, FrameLayout.LayoutParams lp, View button) {
        if (button != null) {
            button.setOnClickListener(v -> listener.onClick(this));
        }
        listener.onAdShow(this);
    }
}
