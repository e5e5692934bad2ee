// Plain stand-in for the HMS task success listener (a single-method interface).
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
