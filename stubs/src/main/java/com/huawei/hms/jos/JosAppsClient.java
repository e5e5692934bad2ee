// Plain stand-in for the JOS apps client: init succeeds when AGConnectInstance was initialized
// with options holding a client app id, else fails with an ApiException.
package com.huawei.hms.jos;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

public final class JosAppsClient {
    private static Integer nextInitFailure;

    JosAppsClient() {
    }

    /** Test hook: the next init fails with an ApiException carrying {@code statusCode}. */
    public static void failNextInit(int statusCode) {
        nextInitFailure = statusCode;
    }

    public Task<Void> init(AppParams params) {
        if (nextInitFailure != null) {
            int code = nextInitFailure;
            nextInitFailure = null;
            return Task.failure(new ApiException(code, "init failed with status " + code));
        }
        if (AGConnectInstance.appId() == null) {
            return Task.failure(new ApiException(-1, "AGConnect is not initialized with a client app id"));
        }
        return Task.success(null);
    }
}
