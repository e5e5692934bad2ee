package cn.evmevex.eyuancomm.comm.internal.feature;

import android.app.Activity;
import android.content.Intent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ILifeCycle {

    public abstract void onStart(@NotNull Activity act);

    public abstract void onResume(@NotNull Activity act);

    public abstract void onReStart(@NotNull Activity act);

    public abstract void onPause(@NotNull Activity act);

    public abstract void onStop(@NotNull Activity act);

    /**
     * data may be null because Android delivers a result without an Intent when none was set.
     */
    public abstract void onActivityResult(@NotNull Activity act, int requestCode, int resultCode,
                                          @Nullable Intent data);

    /**
     * intent is nullable, so implementations must check it before use.
     */
    public abstract void onNewIntent(@NotNull Activity act, @Nullable Intent intent);

}
