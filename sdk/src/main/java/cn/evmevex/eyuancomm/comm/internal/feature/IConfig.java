/*
 * Declares a single hook that applies a configuration string to an activity.
 */
package cn.evmevex.eyuancomm.comm.internal.feature;

import android.app.Activity;

import org.jetbrains.annotations.NotNull;

public interface IConfig {
    void installConfig(@NotNull Activity activity, @NotNull String config);
}
