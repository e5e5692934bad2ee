/*
 * Declares hooks that forward activity lifecycle steps to an implementation: start, resume,
 * restart, pause, stop, activity results and new intents, each with its activity.
 */
package cn.evmevex.eyuancomm.comm.internal.feature;

import android.app.Activity;
import android.content.Intent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ILifeCycle {

    void onStart(@NotNull Activity act);

    void onResume(@NotNull Activity act);

    void onReStart(@NotNull Activity act);

    void onPause(@NotNull Activity act);

    void onStop(@NotNull Activity act);

    /**
     * data may be null, as in Android's onActivityResult when a result carries no intent.
     */
    void onActivityResult(@NotNull Activity act, int requestCode, int resultCode,
                                          @Nullable Intent data);

    void onNewIntent(@NotNull Activity act, @Nullable Intent intent);

}
