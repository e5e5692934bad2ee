/*
 * Declares the hooks a tracing implementation receives: application start-up, login, registration,
 * a charge with its details, three activity lifecycle points, and two kinds of TraceEvent.
 */
package cn.evmevex.eyuancomm.comm.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo;
import cn.evmevex.eyuancomm.comm.entity.TraceEvent;

import org.jetbrains.annotations.NotNull;

public interface ITrace {
    /**
     * Takes the Application rather than an Activity, so it can run before any Activity exists.
     */
    void onInitialize(@NotNull Application application);

    void onLogin(@NotNull Context context);

    void onRegister(@NotNull Context context);

    void onCharge(@NotNull Context context, @NotNull SdkChargeInfo chargeInfo);

    void onCreate(@NotNull Activity activity);

    void onResume(@NotNull Activity activity);

    void onPause(@NotNull Activity activity);

    /**
     * onSdkEvent and onExtEvent share one signature, and TraceEvent holds no fields, so the caller
     * chooses the kind only by which method it calls.
     */
    void onSdkEvent(@NotNull Context context,@NotNull TraceEvent event);

    void onExtEvent(@NotNull Context context,@NotNull TraceEvent event);
}
