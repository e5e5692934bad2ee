package cn.evmevex.eyuancomm.comm.internal;

import org.jetbrains.annotations.NotNull;

public interface ICallback {
    /**
     * code is a plain int; msg must never be null, even when there is nothing to report.
     */
    void onResult(int code,@NotNull String msg);
}
