// Stand-in for the Facebook SDK's GraphRequest: answers /me from the user of the AccessToken given.
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request is read as /me: the "fields" parameter (default "id,name") is copied from the
 * token's user. No token, or none of the fields known, answers with an error and no object.
 * The callback runs at once, on the calling thread.
 */
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String fields;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.fields = parameters == null ? null : parameters.getString("fields");
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public void executeAsync() {
        JSONObject object = null;
        if (accessToken != null) {
            try {
                object = new JSONObject(accessToken.user, (fields == null ? "id,name" : fields).split(","));
            } catch (JSONException e) {
                object = null;
            }
        }
        if (object != null && object.length() == 0) {
            object = null;
        }
        callback.onCompleted(new GraphResponse(object, object == null ? (accessToken == null ? "no access token" : "fields unavailable: " + fields) : null));
    }
}
