// Plain stand-in for the AppGallery Connect sign-in result (a success marker only).
package com.huawei.agconnect.auth;

public final class SignInResult {
    SignInResult() {
    }
}
