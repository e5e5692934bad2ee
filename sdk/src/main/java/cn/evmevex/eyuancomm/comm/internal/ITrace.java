/*
 * Declares hooks that report SDK moments to an implementation: application initialization, login,
 * registration, charges with their details, activity create, resume and pause, and two kinds of
 * events. Application-wide and user-action hooks take a Context, while the lifecycle hooks receive
 * the Activity itself.
 */
package cn.evmevex.eyuancomm.comm.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo;
import cn.evmevex.eyuancomm.comm.entity.SdkEvent;

import org.jetbrains.annotations.NotNull;

public interface ITrace {

    void onInitialize(@NotNull Application application);

    void onLogin(@NotNull Context context);

    void onRegister(@NotNull Context context);
    
    void onCharge(@NotNull Context context, @NotNull SdkChargeInfo sdkChargeInfo);

    /**
     * The Activity lifecycle hooks mirror the create, resume and pause stages, with no stop or
     * destroy counterpart here.
     */
    void onCreate(@NotNull Activity activity);

    void onResume(@NotNull Activity activity);

    void onPause(@NotNull Activity activity);
    
    void onSdkEvent(@NotNull Context context, @NotNull final SdkEvent sdkEvent);
    
    void onExtEvent(@NotNull Context context, @NotNull SdkEvent sdkEvent);
    
}
