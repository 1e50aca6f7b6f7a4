/*
 * Static helpers that send the outcome of a UZModuleContext call back to the caller as JSON.
 * succes passes the caller's values plus a status flag, and error passes status false with a
 * separate object that carries the message.
 */
package com.dorrobex.qrsacn.utils;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class ModuleUtil {

    /**
     * 回调成功结果，ret带上status
     */
    public static void succes(UZModuleContext moduleContext, HashMap<String, Object> values, boolean status) {
        // Copies the map's entries into the result, so any "status" key already in values is
        // overwritten by the put below.
        JSONObject ret = new JSONObject(values);
        try {
            ret.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret);
    }

    /**
     * 回调错误信息，err.msg为错误描述
     */
    public static void error(UZModuleContext moduleContext, String msg) {
        // On failure, ret carries only status false, and the description travels in err as a
        // second argument to error.
        JSONObject ret = new JSONObject();
        JSONObject err = new JSONObject();
        try {
            ret.put("status", false);
            err.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.error(ret, err);
    }
}
