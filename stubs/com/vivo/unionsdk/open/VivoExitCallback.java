/* Stand-in for the vivo union SDK (sign-in, real name, billing): exit dialog answers. */
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitCancel();

    void onExitConfirm();
}
