/*
 * Checks account, password and phone strings and returns true only when every rule holds.
 */
package cn.evmevex.eyuancomm.comm.ext

import android.text.TextUtils

fun String.filterAccount(): Boolean {
    if (TextUtils.isEmpty(this)) {
        return false
    }
    if (this.length < 6 || this.length > 18) {
        return false
    }
    // Unlike passwords, accounts may also contain whitespace, e.g. "ab cd12".
    if (!"^[0-9A-Za-z\\s]{6,18}\$".toRegex().matches(this)) {
        return false
    }
    return true
}


fun String.filterPwd(): Boolean {
    if (TextUtils.isEmpty(this)) {
        return false
    }
    if (this.length < 6 || this.length > 18) {
        return false
    }
    if (!"^[0-9A-Za-z]{6,18}$".toRegex().matches(this)) {
        return false
    }
    return true
}


/**
 * Phone numbers are only checked for being non-empty.
 */
fun String.filterPhone(): Boolean {
    if (TextUtils.isEmpty(this)) {
        return false
    }
    return true
}
