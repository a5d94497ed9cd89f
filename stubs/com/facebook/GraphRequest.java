// Stand-in for the Facebook SDK GraphRequest: a "me" request answered, on the main thread, with the
// logged-in account's id, name and email from its AccessToken (only the fields asked for in the
// "fields" parameter, when it is set).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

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
        this.parameters = parameters == null ? new Bundle() : parameters;
    }

    /**
     * Builds the answer from the token's own fields with no network request, unlike the Facebook
     * SDK, which sends it to the Graph API.
     */
    public void executeAsync() {
        final JSONObject object;
        final GraphResponse response;
        if (accessToken == null) {
            object = null;
            response = new GraphResponse(null, "no access token");
        } else {
            object = new JSONObject();
            String fields = parameters.getString("fields");
            Set<String> wanted = fields == null ? null : new HashSet<>(Arrays.asList(fields.replace(" ", "").split(",")));
            try {
                putField(object, wanted, "id", accessToken.userId);
                putField(object, wanted, "name", accessToken.name);
                putField(object, wanted, "email", accessToken.email);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            response = new GraphResponse(object, null);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(object, response);
                }
            }
        });
    }

    private static void putField(JSONObject object, Set<String> wanted, String key, String value) throws JSONException {
        if (value != null && (wanted == null || wanted.contains(key))) {
            object.put(key, value);
        }
    }
}
