// Plain stand-in for the HMS resource loader utility: only keeps the given context.
package com.huawei.hms.utils;

import android.content.Context;

public final class ResourceLoaderUtil {
    private static Context context;

    private ResourceLoaderUtil() {
    }

    public static void setmContext(Context mContext) {
        context = mContext;
    }
}
