/* Stand-in for the vivo ad SDK interface VInitCallback, for local builds and tests. */
package com.vivo.mobilead.manager;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface VInitCallback {
    void suceess();
    void failed(VivoAdError error);
}
