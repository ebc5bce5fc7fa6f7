// Stand-in for google-http-client's JSON factory (GsonFactory) under its obfuscated name a_2: reads replies with the platform's org.json.
package com.google.a.a.d.a;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {
    /** createJsonParser(text), read as one JSON object. */
    public JSONObject parse(String text) throws JSONException {
        return new JSONObject(text);
    }
}
