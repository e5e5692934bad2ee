// Plain stand-in for the HMS task failure listener (a single-method interface).
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception exception);
}
