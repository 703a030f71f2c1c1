// Stand-in for the Facebook SDK's GraphRequest for the "me" node. There is no Graph server here: a GET
// answers, on the main looper, with the token's user id as "id"; a DELETE just completes. Without a
// token the answer holds no object.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private HttpMethod httpMethod = HttpMethod.GET;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    // The answer is the same whatever fields are asked for.
    public void setParameters(Bundle parameters) {
    }

    public void setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject object = null;
                if (accessToken != null) {
                    object = new JSONObject();
                    try {
                        if (httpMethod == HttpMethod.DELETE) {
                            object.put("success", true);
                        } else {
                            object.put("id", accessToken.getUserId());
                        }
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
                callback.onCompleted(object, new GraphResponse());
            }
        });
    }
}
