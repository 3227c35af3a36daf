/* Stand-in for the vivo ad SDK class SplashAdParams, for local builds and tests. */
package com.vivo.mobilead.splash;

public class SplashAdParams {
    final String posId;

    private SplashAdParams(String posId) { this.posId = posId; }

    public static class Builder {
        private final String posId;

        public Builder(String posId) { this.posId = posId; }

        /**
         * Setters drop their values here, unlike the SDK's; only posId stays.
         */
        public Builder setFetchTimeout(int timeoutMs) { return this; }
        public Builder setAppTitle(String title) { return this; }
        public Builder setAppDesc(String desc) { return this; }
        public Builder setSplashOrientation(int orientation) { return this; }
        public SplashAdParams build() { return new SplashAdParams(posId); }
    }
}
