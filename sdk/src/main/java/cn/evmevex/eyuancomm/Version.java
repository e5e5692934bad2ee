/*
 * Holds fixed version constants for the SDK: a display name, an integer version code and a server
 * version string.
 */
package cn.evmevex.eyuancomm;

import org.jetbrains.annotations.NotNull;

public final class Version {

    private Version() {
    }

    @NotNull
    public static final Version INSTANCE = new Version();

    @NotNull
    public static final String VERSION_NAME = "1.0.0-rc7";

    public static final int VERSION_CODE = 101;

    @NotNull
    public static final String SERVER_VERSION = "1.0.0";

}
