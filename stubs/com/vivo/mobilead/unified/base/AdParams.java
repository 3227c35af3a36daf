/* Stand-in for the vivo ad SDK class AdParams, for local builds and tests. */
package com.vivo.mobilead.unified.base;

public class AdParams {
    private final String posId;

    private AdParams(String posId) { this.posId = posId; }

    public String getPosId() { return posId; }

    public static class Builder {
        private final String posId;

        public Builder(String posId) { this.posId = posId; }

        public Builder setRefreshIntervalSeconds(int seconds) { return this; }
        public AdParams build() { return new AdParams(posId); }
    }
}
