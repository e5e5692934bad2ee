package cn.evmevex.eyuancomm.comm.internal.feature;

import android.app.Activity;

import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo;
import cn.evmevex.eyuancomm.comm.internal.ICallback;

import org.jetbrains.annotations.NotNull;

public interface IFeature {

    /**
     * initialize, login, logout, charge and openExitView report results only through the
     * ICallback, never through a return value.
     */
    void initialize(@NotNull Activity act, boolean isDebug, @NotNull ICallback callback);

    void login(@NotNull Activity act, @NotNull ICallback callback);

    void logout(@NotNull Activity act, @NotNull ICallback callback);

    void charge(@NotNull Activity act, @NotNull SdkChargeInfo param, @NotNull ICallback callback);

    /**
     * Answered directly, unlike openExitView, which reports through its callback.
     */
    boolean hasExitView(@NotNull Activity act);

    void openExitView(@NotNull Activity act, @NotNull ICallback callback);

    void onDestroy(@NotNull Activity act);

    @NotNull String getChannelVersion();

    @NotNull String getChannelName();

}
