// Plain stand-in for the Vivo union SDK game role info (empty).
package com.vivo.unionpay.sdk.open;

public final class VivoRoleInfo {
    public VivoRoleInfo() {
    }
}
