/*
 * Stand-in for the APICloud engine: one JS call, with its arguments and the callback the
 * host gave with it, which gets every ret (and err) the module sends.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzkit.UZUtility;

import org.json.JSONObject;

public class UZModuleContext {

    public interface Callback {
        void onResult(JSONObject ret, JSONObject err);
    }

    private final JSONObject params;
    private final Callback callback;

    public UZModuleContext(JSONObject params, Callback callback) {
        this.params = params;
        this.callback = callback;
    }

    public String optString(String name) {
        return params.optString(name);
    }

    public String optString(String name, String fallback) {
        return params.optString(name, fallback);
    }

    public int optInt(String name, int fallback) {
        return params.optInt(name, fallback);
    }

    public boolean optBoolean(String name, boolean fallback) {
        return params.optBoolean(name, fallback);
    }

    public JSONObject optJSONObject(String name) {
        return params.optJSONObject(name);
    }

    public String makeRealPath(String path) {
        return UZUtility.makeRealPath(path);
    }

    public void success(JSONObject ret) {
        callback.onResult(ret, null);
    }

    public void error(JSONObject ret, JSONObject err) {
        callback.onResult(ret, err);
    }
}
