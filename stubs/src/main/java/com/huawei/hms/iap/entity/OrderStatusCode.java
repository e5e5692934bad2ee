// Plain stand-in for the Huawei IAP order status codes: distinct compile-time int constants
// (values chosen for this stand-in; none is 1).
package com.huawei.hms.iap.entity;

public final class OrderStatusCode {
    public static final int ORDER_STATE_SUCCESS = 0;
    public static final int ORDER_STATE_CANCEL = 100;
    public static final int ORDER_STATE_FAILED = 101;
    public static final int ORDER_PRODUCT_OWNED = 102;
    public static final int ORDER_HWID_NOT_LOGIN = 103;
    public static final int ORDER_ACCOUNT_AREA_NOT_SUPPORTED = 104;

    private OrderStatusCode() {
    }
}
