package cn.evmevex.eyuancomm.comm.internal.feature;

import android.app.Application;
import android.content.Context;

import org.jetbrains.annotations.NotNull;

public interface IApplication {

    /**
     * Receives the base Context separately from the Application; neither may be null.
     */
    public abstract void attachBaseContext(@NotNull Application app, @NotNull Context base);

    public abstract void initApplication(@NotNull Application app);

}
