package cn.evmevex.eyuancomm.comm.utils;

import android.app.Application;

import com.tencent.mmkv.MMKV;

import org.jetbrains.annotations.NotNull;

/**
 * The SDK's key-value stores: eventKV keeps trace flags and ids, deviceKV device data. Both exist
 * once init has run, which EYuanCommInstaller does at start-up.
 */
public final class MMKVManager {

    @NotNull
    public static final MMKVManager instance = new MMKVManager();

    private MMKV eventKV;

    private MMKV deviceKV;

    private MMKVManager() {
    }

    @NotNull
    public static MMKVManager getInstance() {
        return instance;
    }

    public void init(@NotNull Application application) {
        MMKV.initialize(application);
        eventKV = MMKV.mmkvWithID("eyuancomm_event");
        deviceKV = MMKV.mmkvWithID("eyuancomm_device");
    }

    @NotNull
    public MMKV getEventKV() {
        return eventKV;
    }

    @NotNull
    public MMKV getDeviceKV() {
        return deviceKV;
    }
}
