// Stand-in for the Facebook SDK's GraphRequest (the Graph API isn't reachable here): a /me
// request is answered without network from the AccessToken itself, with those of the fields
// requested in the "fields" parameter that the token carries (id = user id, name, email; with no
// "fields" parameter: id and name). The callback runs on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers on the main looper; without an access token the object is null. */
    public void executeAsync() {
        final JSONObject answer = answer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(answer, new GraphResponse(answer));
                }
            }
        });
    }

    private JSONObject answer() {
        if (accessToken == null) {
            return null;
        }
        String fields = parameters != null ? parameters.getString("fields") : null;
        List<String> wanted = fields != null ? fieldNames(fields) : java.util.Arrays.asList("id", "name");
        JSONObject json = new JSONObject();
        try {
            for (String field : wanted) {
                if (field.equals("id") && accessToken.getUserId() != null) {
                    json.put("id", accessToken.getUserId());
                } else if (field.equals("name") && accessToken.name != null) {
                    json.put("name", accessToken.name);
                } else if (field.equals("email") && accessToken.email != null) {
                    json.put("email", accessToken.email);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** "name,email,id,picture.type(large)" -> [name, email, id, picture]. */
    private static List<String> fieldNames(String fields) {
        List<String> names = new ArrayList<>();
        int depth = 0;
        StringBuilder current = new StringBuilder();
        for (char c : (fields + ",").toCharArray()) {
            if (c == '(' || c == '{') depth++;
            if (c == ')' || c == '}') depth--;
            if (c == ',' && depth == 0) {
                String name = current.toString().trim();
                int cut = name.length();
                for (char stop : new char[]{'.', '(', '{'}) {
                    int i = name.indexOf(stop);
                    if (i >= 0 && i < cut) cut = i;
                }
                if (cut > 0) names.add(name.substring(0, cut));
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        return names;
    }
}
