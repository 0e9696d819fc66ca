package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the UMeng push SDK's UMessage: a pushed message parsed from its JSON, e.g.
 * {"display_type":"custom","alias":"12","body":{"custom":"{\"Tag\":5,\"Result\":\"...\"}"}}.
 * custom may be text or a JSON object; it is kept as text. A message without a body throws.
 */
public class UMessage {
    public String alias;
    public String custom;

    public UMessage(JSONObject json) throws JSONException {
        alias = json.optString("alias");
        custom = json.getJSONObject("body").optString("custom");
    }
}
