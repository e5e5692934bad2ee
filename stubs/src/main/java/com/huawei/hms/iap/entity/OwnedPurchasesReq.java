// Plain stand-in for the Huawei IAP owned-purchases request.
package com.huawei.hms.iap.entity;

public final class OwnedPurchasesReq {
    private int priceType;

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
