// Stand-in for the push service's SDK (not served by any registry): one push message.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 推送消息；extra 是服务端随消息下发的键值对。
 */
public class UMessage {

    public Map<String, String> extra;

    /** Reads a message as pushed: {"extra":{"key":"value",...}, ...}. */
    public UMessage(JSONObject json) throws JSONException {
        JSONObject extraJson = json.optJSONObject("extra");
        if (extraJson != null) {
            extra = new HashMap<>();
            Iterator<String> keys = extraJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extra.put(key, extraJson.getString(key));
            }
        }
    }
}
