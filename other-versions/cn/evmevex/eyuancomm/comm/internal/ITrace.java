package cn.evmevex.eyuancomm.comm.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo;
import cn.evmevex.eyuancomm.comm.entity.TraceEvent;

import org.jetbrains.annotations.NotNull;

/**
 * Tracking hooks for app start, account, payment and activity events. Account and charge events
 * take any Context, while lifecycle hooks need an Activity.
 */
public interface ITrace {
    public abstract void onInitialize(@NotNull Application application);

    public abstract void onLogin(@NotNull Context app);

    public abstract void onRegister(@NotNull Context app);

    public abstract void onCharge(@NotNull Context app, @NotNull SdkChargeInfo chargeInfo);

    public abstract void onCreate(@NotNull Activity activity);

    public abstract void onResume(@NotNull Activity activity);

    public abstract void onPause(@NotNull Activity activity);

    /**
     * Both event hooks share the same parameters; all arguments must be non-null.
     */
    public abstract void onSdkEvent(@NotNull Context app,@NotNull TraceEvent event);

    public abstract void onExtEvent(@NotNull Context app,@NotNull TraceEvent event);
}
