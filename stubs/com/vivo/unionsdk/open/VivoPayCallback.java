/* Stand-in for the vivo union SDK (sign-in, real name, billing): payment answer. */
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(int resultCode, OrderResultInfo info);
}
