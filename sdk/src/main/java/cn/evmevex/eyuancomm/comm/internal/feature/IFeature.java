/*
 * Declares the channel operations a host calls: initialise with an orientation flag, login,
 * logout, charge, an optional exit view, teardown, and queries for the channel name and version.
 * Callback results use a Kotlin Function2 that takes an Integer code and a String message.
 */
package cn.evmevex.eyuancomm.comm.internal.feature;

import android.app.Activity;

import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public interface IFeature {

    /**
     * initialize, login, logout, charge and openExitView report results only through the
     * callback, never through a return value.
     */
    void initialize(@NotNull Activity act, boolean isLandscape, @NotNull Function2<? super Integer, ? super String, Unit> callback);

    void login(@NotNull Activity act, @NotNull Function2<? super Integer, ? super String, Unit> callback);

    void logout(@NotNull Activity act, @NotNull Function2<? super Integer, ? super String, Unit> callback);

    void charge(@NotNull Activity act, @NotNull SdkChargeInfo param, @NotNull Function2<? super Integer, ? super String, Unit> callback);

    /**
     * Returns its answer directly, so callers can check it before calling openExitView.
     */
    boolean hasExitView(@NotNull Activity act);

    void openExitView(@NotNull Activity act, @NotNull Function2<? super Integer, ? super String, Unit> callback);

    void onDestroy(@NotNull Activity act);

    /**
     * Both getters return non-null strings at once, without a callback.
     */
    @NotNull String getChannelVersion();

    @NotNull String getChannelName();

}
