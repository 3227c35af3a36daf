/* Stand-in for the vivo ad SDK class NativeAdParams, for local builds and tests. */
package com.vivo.mobilead.nativead;

public class NativeAdParams {
    final String posId;

    private NativeAdParams(String posId) { this.posId = posId; }

    public static class Builder {
        private final String posId;

        public Builder(String posId) { this.posId = posId; }

        public NativeAdParams build() { return new NativeAdParams(posId); }
    }
}
