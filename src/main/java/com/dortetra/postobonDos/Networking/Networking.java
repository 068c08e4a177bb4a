package com.dortetra.postobonDos.Networking;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Calls to the shop's backend. Bodies are JSON; the session token goes in the Authorization header
 * as a bearer token. ICallback answers arrive on the main thread: onSuccess with the body of a 2xx
 * answer, onFail with the body of an error answer (or its status) or the failure's message.
 */
public class Networking {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * A single shared client, so every call reuses its connection pool and dispatcher threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so the posted callbacks run on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void get(String url, ICallback callback) {
        get(url, null, callback);
    }

    public static void get(String url, String token, ICallback callback) {
        send(request(url, token).get(), callback);
    }

    public static void post(String url, String body, ICallback callback) {
        post(url, body, null, callback);
    }

    public static void post(String url, String body, String token, ICallback callback) {
        send(request(url, token).post(RequestBody.create(JSON, body)), callback);
    }

    public static void put(String url, String body, String token, ICallback callback) {
        send(request(url, token).put(RequestBody.create(JSON, body)), callback);
    }

    public static void delete(String url, String body, String token, ICallback callback) {
        send(request(url, token).delete(RequestBody.create(JSON, body)), callback);
    }

    /** A post with an empty body that only carries the token. */
    public static void postToken(String url, String token, ICallback callback) {
        // The empty string still produces a JSON-typed body of zero bytes.
        post(url, "", token, callback);
    }

    /** Posts the JSON and hands the raw answer to the OkHttp callback, on OkHttp's thread. */
    public static void postJSON(String url, String json, Callback callback) {
        // Skips send: no token, no switch to the main thread, and the caller must close the
        // response.
        client.newCall(request(url, null).post(RequestBody.create(JSON, json)).build()).enqueue(callback);
    }

    /** Uploads one file as the multipart part "file" under the given name. */
    public static void postArchivoAdjunto(String url, File archivo, String nombre, String token, ICallback callback) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", nombre, RequestBody.create(MediaType.parse("application/octet-stream"), archivo))
                .build();
        send(request(url, token).post(body), callback);
    }

    private static Request.Builder request(String url, String token) {
        Request.Builder builder = new Request.Builder().url(url);
        // A null or empty token sends no Authorization header at all.
        if (token != null && !token.isEmpty()) {
            builder.header("Authorization", "Bearer " + token);
        }
        return builder;
    }

    private static void send(Request.Builder request, final ICallback callback) {
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Some IOExceptions carry no message; falling back to toString keeps onFail from
                // ever getting null.
                final String message = e.getMessage() != null ? e.getMessage() : e.toString();
                mainHandler.post(() -> callback.onFail(message));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on OkHttp's thread, because string() blocks and can only
                // be called once.
                final String body = response.body() != null ? response.body().string() : "";
                final boolean ok = response.isSuccessful();
                // An error answer with an empty body is reported by its status, for example "Error
                // 404".
                final String fail = body.isEmpty() ? "Error " + response.code() : body;
                // Closed before switching threads; the body has already been copied into a String.
                response.close();
                mainHandler.post(() -> {
                    if (ok) {
                        callback.onSuccess(body);
                    } else {
                        callback.onFail(fail);
                    }
                });
            }
        });
    }

    /**
     * Both methods run on the main thread, so they may update views.
     */
    public interface ICallback {
        void onSuccess(String response);

        void onFail(String error);
    }
}
