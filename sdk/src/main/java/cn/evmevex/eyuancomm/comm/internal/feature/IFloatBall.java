/*
 * Declares show and hide operations for a floating ball on an activity, plus a method that takes a
 * code-and-message callback for logout.
 */
package cn.evmevex.eyuancomm.comm.internal.feature;

import android.app.Activity;


import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public interface IFloatBall {

    /**
     * 显示浮动球
     */
    void showFloatBall(@NotNull Activity act);

    /**
     * 隐藏浮动球
     */
    void hideFloatBall(@NotNull Activity act);

    /**
     * Unlike the other two methods, this one takes no Activity, only the callback.
     */
    void onFloatBallLogout(@NotNull Function2<? super Integer, ? super String, Unit> callback);

}
