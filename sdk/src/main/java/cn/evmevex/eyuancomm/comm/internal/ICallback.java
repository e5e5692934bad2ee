package cn.evmevex.eyuancomm.comm.internal;

import org.jetbrains.annotations.NotNull;

public interface ICallback {
    /**
     * errorType is a plain int; msg must never be null, even when there is nothing to report.
     */
    public abstract void onResult(int errorType,@NotNull String msg);
}
