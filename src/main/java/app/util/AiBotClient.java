/*
 * Gets a short-lived JWT from a token service and uploads JPEG images to a product-specific
 * endpoint. getJwtToken returns the token cached in the given SharedPreferences while its stored
 * expiry is still in the future. Otherwise it calls requestAuthToken and passes the result to
 * fetchJwtToken, which saves the new token and expiry back into the same preferences. uploadImage
 * uses whatever token the caller supplies. Every request runs synchronously through OkHttp, so
 * callers must stay off the Android main thread.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.Logger;

/**
 * productType must be "GANGJIN" or "QIANZI". Any other value leaves serverUrl null, and a null
 * productType throws NullPointerException. The system property lordavia.backend replaces both
 * hosts.
 */
public class AiBotClient {
    SharedPreferences preferences;
    Context context;
    /**
     * Set only in the constructor by joining the base URL and a product path. The base is used as
     * is, so a value from the system property needs its own trailing slash.
     */
    private String serverUrl;

    public AiBotClient(Context context, SharedPreferences preferences, String productType) {
        this.context = context;
        this.preferences = preferences;
        if (productType.equals("GANGJIN")) {
            serverUrl = System.getProperty("lordavia.backend", "https://ai-bot.example/") + "gangjin";
        } else if (productType.equals("QIANZI")) {
            serverUrl = System.getProperty("lordavia.backend", "https://ai-bot.example/") + "qianzi";
        }
    }

    /**
     * Returns the token from the response's data.data field only when data.code is 0. A non-zero
     * code, a network failure or malformed JSON each yields null, and getJwtToken then skips the
     * JWT step.
     */
    private String requestAuthToken() {
        OkHttpClient client = new OkHttpClient().newBuilder().build();
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), "app_key=YOUR_APP_KEY&secret_key=YOUR_SECRET_KEY");
        Request request = new Request.Builder()
                .url(System.getProperty("lordavia.backend", "https://distance-meter-api.example/") + "api/v1/gettoken")
                .method("POST", body)
                .build();
        String token = null;
        try {
            Response response = client.newCall(request).execute();
            JSONObject object = new JSONObject(response.body().string());
            JSONObject data = object.getJSONObject("data");
            int code = data.getInt("code");
            if (code == 0) {
                token = data.getString("data");
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger.log("dev e:" + e);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return token;
    }

    /**
     * Sends the auth token in the authorization header with an empty body to get a JWT. On
     * data.code 0 it reads jwtToken and expiresAt from data.data and commits both synchronously,
     * so the next getJwtToken call sees them. Every exception is swallowed. If one is thrown after
     * jwtToken is read, for example because expiresAt is missing, the token is still returned but
     * nothing is stored.
     */
    private String fetchJwtToken(String authToken) {
        OkHttpClient client = new OkHttpClient().newBuilder().build();
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), "");
        Request request = new Request.Builder()
                .url(System.getProperty("lordavia.backend", "https://distance-meter-api.example/") + "distancemeter-api/v6/token/get_jwt_token")
                .method("POST", body)
                .addHeader("authorization", authToken)
                .build();
        String jwtToken = null;
        Response response = null;
        try {
            response = client.newCall(request).execute();
            JSONObject object = new JSONObject(response.body().string());
            JSONObject data = object.getJSONObject("data");
            int code = data.getInt("code");
            if (code == 0) {
                jwtToken = data.getJSONObject("data").getString("jwtToken");
                Logger.logWarning("dev jwtToken received");
                int expiresAt = data.getJSONObject("data").getInt("expiresAt");
                Logger.logWarning("dev jwtToken time:" + expiresAt);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("HuaweiToken", jwtToken);
                edit.putLong("HuaweiTokenTime", expiresAt);
                edit.commit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jwtToken;
    }


    /**
     * Posts the file as multipart field "file" with JPEG type to serverUrl, with the token in an
     * Authentication header and 60-second connect and read timeouts. The reply is parsed and
     * re-serialized, so a body that is not a JSON object throws JSONException instead of being
     * returned.
     */
    public String uploadImage(String filePath, String authToken) throws IOException, JSONException {
        File file = new File(filePath);

        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);

        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", "file", body)
                .build();

        Request request = new Request.Builder()
                .addHeader("Authentication", authToken)
                .url(serverUrl)
                .post(multipartBody)
                .build();

        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        Response response = client.newCall(request).execute();
        String jsonString = response.body().string();
        Logger.logTagged("dev", " upload jsonString =" + jsonString);
        return new JSONObject(jsonString).toString();
    }

    public String getJwtToken() {
        // The stored expiry is in seconds
        long tokenTime = preferences.getLong("HuaweiTokenTime", 0);
        long timeStamp = System.currentTimeMillis() / 1000;
        String jwtToken = null;
        // The comparison is strict: with a stored expiry of 1000, the cache is used at 999 but
        // refreshed at 1000. The default of 0 forces a fetch when no expiry has been saved.
        if (tokenTime > timeStamp) {
            jwtToken = preferences.getString("HuaweiToken", "");
        } else {
            String authToken = requestAuthToken();
            if (authToken != null) {
                jwtToken = fetchJwtToken(authToken);
            }
        }
        return jwtToken;
    }
}
