// Plain stand-in for the Huawei IAP environment check result (a success marker only).
package com.huawei.hms.iap.entity;

public final class IsEnvReadyResult {
    public IsEnvReadyResult() {
    }
}
