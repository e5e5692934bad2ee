// Plain stand-in for the AppGallery Connect options builder: keeps the route policy and the
// client app id read from the game's agconnect-services.json ({"client":{"app_id":"..."}}).
package com.huawei.agconnect;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class AGConnectOptionsBuilder {
    AGCRoutePolicy routePolicy;
    /** Null when the config had no (or an empty) client.app_id or could not be read. */
    String appId;

    public AGConnectOptionsBuilder setRoutePolicy(AGCRoutePolicy routePolicy) {
        this.routePolicy = routePolicy;
        return this;
    }

    public AGConnectOptionsBuilder setInputStream(InputStream input) {
        appId = null;
        try (InputStream in = input) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            JSONObject client = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8))
                    .optJSONObject("client");
            String id = client == null ? null : client.optString("app_id", null);
            appId = (id == null || id.isEmpty()) ? null : id;
        } catch (IOException | JSONException e) {
            appId = null;
        }
        return this;
    }
}
