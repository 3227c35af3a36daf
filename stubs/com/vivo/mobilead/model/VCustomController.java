/* Stand-in for the vivo ad SDK class VCustomController, for local builds and tests. */
package com.vivo.mobilead.model;

public abstract class VCustomController {
    public abstract boolean isCanUseLocation();
    public abstract VLocation getLocation();
    public abstract boolean isCanUsePhoneState();
    public abstract String getImei();
    public abstract boolean isCanUseWifiState();
    public abstract boolean isCanUseWriteExternal();
}
