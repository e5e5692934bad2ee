// Plain stand-in for the Huawei IAP product query result (a success marker only).
package com.huawei.hms.iap.entity;

public final class ProductInfoResult {
    public ProductInfoResult() {
    }
}
