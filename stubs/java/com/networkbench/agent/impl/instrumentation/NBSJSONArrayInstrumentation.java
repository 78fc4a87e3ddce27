/* Stand-in for the NetworkBench (tingyun) APM agent, which no registry serves: a pass-through to the call it wraps. */
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;
import org.json.JSONException;

public class NBSJSONArrayInstrumentation {
    public static JSONArray init(String json) throws JSONException {
        return new JSONArray(json);
    }
}
