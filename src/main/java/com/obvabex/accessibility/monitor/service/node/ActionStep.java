package com.obvabex.accessibility.monitor.service.node;

import org.json.JSONObject;

/**
 * A subflow of a ROM config: its id, description and the object it was read from.
 */
public final class ActionStep {
    public long id;
    public String describe;
    public JSONObject source;

    public void parse(JSONObject json) {
        id = json.optLong("id");
        describe = json.optString("describe");
        source = json;
    }
}
