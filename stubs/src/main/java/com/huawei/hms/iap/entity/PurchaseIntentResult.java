// Plain stand-in for the Huawei IAP purchase-intent result: a Status whose resolution starts the
// purchase screen.
package com.huawei.hms.iap.entity;

import com.huawei.hms.common.Status;

public final class PurchaseIntentResult {
    private final Status status;

    public PurchaseIntentResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
