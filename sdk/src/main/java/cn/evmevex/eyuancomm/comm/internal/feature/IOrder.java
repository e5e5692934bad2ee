/*
 * Defines the order step for a charge: notifying an order for an activity and its charge info, and
 * fetching extra order parameters. Both methods hand back their outcome through a callback rather
 * than a return value.
 */
package cn.evmevex.eyuancomm.comm.internal.feature;

import android.app.Activity;

import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo;
import cn.evmevex.eyuancomm.comm.internal.ICallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public interface IOrder {
    /**
     * The order payload arrives as the JSON string channelOrderChannelSdkJson alongside the charge
     * info, and the result goes to the given ICallback.
     */
    void notifyOrder(@NotNull final Activity activity, @NotNull final SdkChargeInfo sdkChargeInfo, @NotNull final String channelOrderChannelSdkJson, @NotNull final ICallback callback);

    /**
     * The channel's extra order params, answered through the callback.
     */
    void getOrderExt(@NotNull Activity activity, @NotNull SdkChargeInfo chargeInfo, @NotNull Function2<? super Integer, ? super String, Unit> callback);


}
