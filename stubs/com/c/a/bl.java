// Stand-in for the OneDrive (Live) SDK's operation (not available here): holds the JSON answer of
// a request; a failed request answers {"error": {"code": ..., "message": ...}}.
package com.c.a;

import org.json.JSONObject;

public class bl {

    private final JSONObject result;

    bl(JSONObject result) {
        this.result = result;
    }

    /** Returns the JSON answer. */
    public JSONObject a() {
        return result;
    }
}
