/* Stand-in for the vivo ad SDK class VivoNativeAd, for local builds and tests. */
package com.vivo.mobilead.nativead;

import android.app.Activity;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.manager.VivoAdManager;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class VivoNativeAd {
    // A 1x1 solid-colour PNG, written to the cache dir so the ad's image opens without network.
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mN4amkKAANaAVQMvEmDAAAAAElFTkSuQmCC");

    private final Activity activity;
    private final NativeAdParams params;
    private final NativeAdListener listener;

    public VivoNativeAd(Activity activity, NativeAdParams params, NativeAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    /**
     * Answers from VivoAdManager.filled and a cached local image, never the network, unlike the
     * SDK, which fetches ads from its server.
     */
    public void loadAd() {
        if (!VivoAdManager.filled) {
            listener.onNoAD(new AdError(1, "no ad filled for " + params.posId));
            return;
        }
        File file = new File(activity.getCacheDir(), "vivo_stub_ad.png");
        String url;
        try {
            if (file.length() != PNG.length) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(PNG);
                }
            }
            url = file.toURI().toURL().toString();
        } catch (IOException e) {
            listener.onNoAD(new AdError(2, "cannot write ad image: " + e));
            return;
        }
        List<NativeResponse> list = new ArrayList<>();
        list.add(new NativeResponse(listener, url));
        listener.onADLoaded(list);
    }
}
