// Plain stand-in for the AppGallery Connect token listener (a single-method interface).
package com.huawei.agconnect.core.service.auth;

public interface OnTokenListener {
    void onChanged(TokenSnapshot snapshot);
}
