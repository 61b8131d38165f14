/*
 * One request to the game server: a GET, or after json() a POST of the added parameters as one
 * JSON object. Every outcome reaches the callback on the main thread.
 */
package com.telsara.boot.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseOkHttpClient {

    /**
     * A single OkHttpClient serves every request, so all calls share its connection pool and
     * dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * Handler on the main looper. OkHttp calls back on its own worker threads, so deliver posts
     * each callback through this handler to run it on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Request request;

    private BaseOkHttpClient(Request request) {
        this.request = request;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Runs the request asynchronously. A network failure goes to onFailure, a non-2xx status goes
     * to onError with the code, and a 2xx body goes to onSuccess.
     */
    public <T> void enqueue(BaseCallBack<T> callBack) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(() -> callBack.onFailure(call, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the response on every path, including the early return
                // for a non-success status, which frees the connection.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        deliver(() -> callBack.onError(r.code()));
                        return;
                    }
                    // Reads the whole body into memory. OkHttp allows string() only once per
                    // response, so the text is kept in a local.
                    String body = r.body().string();
                    // BaseCallBack<Object> and <String> get the body text itself, any other type
                    // the body parsed by Gson.
                    Object bean = callBack.type == Object.class || callBack.type == String.class
                            ? body : new Gson().fromJson(body, callBack.type);
                    deliver(() -> callBack.onSuccess((T) bean));
                }
            }
        });
    }

    /**
     * Posts the callback to the main thread. A JSONException thrown by the callback is logged and
     * swallowed there, so it cannot crash the looper; other exceptions are not caught.
     */
    private static void deliver(Delivery delivery) {
        MAIN.post(() -> {
            try {
                delivery.run();
            } catch (JSONException e) {
                Log.e("BaseOkHttpClient", "callback error: ", e);
            }
        });
    }

    private interface Delivery {
        void run() throws JSONException;
    }

    public static class Builder {
        /**
         * LinkedHashMap keeps the parameters in insertion order. A repeated key keeps its first
         * position and takes the last value.
         */
        private final Map<String, Object> params = new LinkedHashMap<>();
        private boolean json;
        private String url;

        public Builder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Builder json() {
            json = true;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Without json() the parameters are left out and the request stays a GET to url. With
         * json() they become one JSON object, POSTed as application/json.
         */
        public BaseOkHttpClient build() {
            Request.Builder builder = new Request.Builder().url(url);
            if (json) {
                builder.post(RequestBody.create(new JSONObject(params).toString(), JSON));
            }
            return new BaseOkHttpClient(builder.build());
        }
    }
}
