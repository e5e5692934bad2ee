// Plain stand-in for the AppGallery Connect route policy: only the region the project uses.
package com.huawei.agconnect;

public enum AGCRoutePolicy {
    SINGAPORE
}
