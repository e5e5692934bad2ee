/*
 * Declares one hook that takes an activity and charge details and reports the outcome through a
 * callback taking an Integer code and a String message.
 */
package cn.evmevex.eyuancomm.comm.internal.feature;

import android.app.Activity;

import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public interface IOrder {
    void notifyOrder(@NotNull Activity activity, @NotNull SdkChargeInfo chargeInfo,@NotNull Function2<? super Integer, ? super String, Unit> callback);
}
