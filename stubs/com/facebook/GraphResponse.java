// Stand-in for the Facebook SDK's GraphResponse (the Graph API isn't reachable here): a plain
// holder for the JSON the stand-in GraphRequest answers with.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
