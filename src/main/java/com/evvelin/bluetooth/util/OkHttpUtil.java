/*
 * Singleton wrapper around one OkHttpClient that runs each request asynchronously and posts the
 * result to the main thread through a Handler. get, the first postForm and postJson all go through
 * request(), which hands the body, the set-cookie header and the status code to a CallBack without
 * interpreting them. The Activity-bound postForm shows a loading dialog and adds the stored
 * session as a cookie header. It then filters the reply, so OnCallBack hears only about 200
 * responses whose body is valid JSON. createCall builds every request, which stays a GET when
 * there is no body.
 */
package com.evvelin.bluetooth.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.evvelin.bluetooth.activity.LoginActivity;
import com.socks.library.KLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtil {

    /**
     * Content type used only by postJson.
     */
    private final MediaType MEDIATYPE;

    /**
     * Bound to the main looper because OkHttp runs its callbacks on background threads, so any UI
     * work is posted through this handler.
     */
    private Handler mHandler;

    private OkHttpClient mOkHttpClient;

    private OkHttpUtil() {
        MEDIATYPE = MediaType.parse("application/json; charset=utf-8");
        mHandler = new Handler(Looper.getMainLooper());
        mOkHttpClient = new OkHttpClient();
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * ensures a single instance.
     */
    public static OkHttpUtil getInstance() {
        return OkHttpUtilHolder.INSTANCE;
    }

    public void get(String url, Map<String, String> headers, final CallBack callBack) {
        // A null body leaves createCall's request as a GET.
        request(url, headers, null, callBack);
    }

    public void postForm(String url, Map<String, String> formParmas, Map<String, String> headers, final CallBack callBack) {
        FormBody.Builder builder = new FormBody.Builder();
        if (formParmas != null && !formParmas.isEmpty()) {
            for (Map.Entry<String, String> entry : formParmas.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        // The FormBody is never null, even with no fields, so this method always sends a POST.
        request(url, headers, builder.build(), callBack);
    }

    public void postJson(String url, String jsonParams, Map<String, String> headers, final CallBack callBack) {
        request(url, headers, RequestBody.create(MEDIATYPE, jsonParams), callBack);
    }

    public void postForm(final String url, Map<String, String> formParams, Map<String, String> headers, final Activity context, final OnCallBack callBack) {
        final Dialog dialog = DialogUtil.showLoadingDialog(context);
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (formParams != null && !formParams.isEmpty()) {
            for (Map.Entry<String, String> entry : formParams.entrySet()) {
                formBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        FormBody formBudy = formBuilder.build();
        // A null or empty map is replaced; otherwise the caller's own map is changed by the cookie
        // put below.
        if (headers == null || headers.size() == 0) {
            headers = new HashMap<>();
        }
        // The stored session is added only when the caller has not already supplied a "cookie"
        // header.
        if(headers.get("cookie") == null && BleLockSharedPreferences.getsSession() != null){
            headers.put("cookie", BleLockSharedPreferences.getsSession());
        }
        Call call = createCall(url, headers, formBudy);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                DialogUtil.dismissDialog(dialog);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On a network failure the only feedback is a toast, and OnCallBack is
                        // never called, so the caller is not notified.
                        DialogUtil.showToast(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                KLog.e("--------url--------:" + url);
                DialogUtil.dismissDialog(dialog);
                final String cookie = response.header("set-cookie");
                // The body can be read only once, so it is read here on the background thread
                // before anything is posted to the main thread.
                final String msg = response.body().string();
                final int code = response.code();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The checks run in order. A 502 toasts the body. Any other status with a
                        // body that is not JSON opens LoginActivity and finishes this activity. A
                        // JSON body with a status other than 200 toasts the body. So a 200 reply
                        // with an HTML body goes to login, while a 500 reply with a JSON body only
                        // shows a toast.
                        if (code == 502) {
                            DialogUtil.showToast(msg);
                            return;
                        } else {
                            if (!isJSONValid(msg)) {
                                Intent intent = new Intent();
                                intent.setClass(context, LoginActivity.class);
                                context.startActivity(intent);
                                context.finish();
                                return;
                            }else if (code != 200) {
                                DialogUtil.showToast(msg);
                                return;
                            }
                        }
                        callBack.onSuccess(msg, cookie);
                    }
                });
            }
        });
    }

    private void request(String url, Map<String, String> headers, RequestBody requestBody, final CallBack callBack) {
        Call call = createCall(url, headers, requestBody);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(e.getMessage());
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp returns null when the header is absent, and the last value when there are
                // several.
                final String cookie = response.header("set-cookie");
                final String msg = response.body().string();
                final int code = response.code();

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The status code is passed through unchecked, so callers of request()
                        // must judge success themselves.
                        callBack.onSuccess(msg, cookie, code);
                    }
                });
            }
        });
    }

    private Call createCall(String url, Map<String, String> headers, RequestBody formBody) {
        // Each map entry becomes one header; a null or empty map yields a request with no custom
        // headers.
        Headers.Builder headerbuilder = new Headers.Builder();
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                headerbuilder.add(entry.getKey(), entry.getValue());
            }
        }
        Headers headBuidler = headerbuilder.build();
        final Request.Builder builder = new Request.Builder();
        builder.url(url)
                .headers(headBuidler);
        // Request.Builder defaults to GET, so a request becomes a POST only when a body is given.
        if (formBody != null) {
            builder.post(formBody);
        }
        Request request = builder.build();
        Call call = mOkHttpClient.newCall(request);
        return call;
    }

    private static class OkHttpUtilHolder {
        private static final OkHttpUtil INSTANCE = new OkHttpUtil();
    }

    public interface CallBack {
        void onSuccess(String response, String session, int code);

        void onError(String error);
    }

    public interface OnCallBack {
        void onSuccess(String response, String session);
    }

    /**
     * A string counts as valid JSON if it parses either as an object or, after that fails, as an
     * array.
     */
    private static boolean isJSONValid(String test) {
        try {
            JSONObject.parseObject(test);
        } catch (JSONException ex) {
            try {
                JSONObject.parseArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }
}
