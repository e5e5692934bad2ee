/*
 * Declares two application-level hooks: one receives the base context during attachment, and one
 * initialises the application.
 */
package cn.evmevex.eyuancomm.comm.internal.feature;

import android.app.Application;
import android.content.Context;

import org.jetbrains.annotations.NotNull;

public interface IApplication {

    void attachBaseContext(@NotNull Application app, @NotNull Context base);

    void initApplication(@NotNull Application app);

}
