// Stand-in for okhttputils' OkHttpUtils on okhttp3: GET with query params, POST as a form (multipart when
// files are added), headers; the callback's parse runs on okhttp's thread, its results on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {
    private static OkHttpClient client = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void initClient(OkHttpClient okHttpClient) {
        if (okHttpClient != null) {
            client = okHttpClient;
        }
    }

    public static Builder get() {
        return new Builder(false);
    }

    public static Builder post() {
        return new Builder(true);
    }

    public static class Builder {
        private final boolean post;
        private String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, File> files = new LinkedHashMap<>();
        private String filesKey;

        Builder(boolean post) {
            this.post = post;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            if (headers != null) {
                this.headers.putAll(headers);
            }
            return this;
        }

        public Builder params(Map<String, String> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        public Builder files(String key, Map<String, File> files) {
            filesKey = key;
            if (files != null) {
                this.files.putAll(files);
            }
            return this;
        }

        /**
         * Returns the builder itself; the library returns a separate request-call object that
         * carries execute.
         */
        public Builder build() {
            return this;
        }

        /**
         * No status check comes first: parseNetworkResponse also gets error responses, where the
         * library sends any non-success code to onError as an IOException.
         */
        public <T> void execute(final Callback<T> callback) {
            Request.Builder rb = new Request.Builder();
            for (Map.Entry<String, String> h : headers.entrySet()) {
                rb.header(h.getKey(), h.getValue());
            }
            if (post && !files.isEmpty()) {
                MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> p : params.entrySet()) {
                    mb.addFormDataPart(p.getKey(), p.getValue());
                }
                for (Map.Entry<String, File> f : files.entrySet()) {
                    // Every file part gets application/octet-stream, where the library guesses the
                    // type from the file name.
                    mb.addFormDataPart(filesKey, f.getKey(), RequestBody.create(MediaType.parse("application/octet-stream"), f.getValue()));
                }
                rb.url(url).post(mb.build());
            } else if (post) {
                FormBody.Builder fb = new FormBody.Builder();
                for (Map.Entry<String, String> p : params.entrySet()) {
                    fb.add(p.getKey(), p.getValue());
                }
                rb.url(url).post(fb.build());
            } else {
                HttpUrl.Builder ub = HttpUrl.parse(url).newBuilder();
                for (Map.Entry<String, String> p : params.entrySet()) {
                    ub.addQueryParameter(p.getKey(), p.getValue());
                }
                rb.url(ub.build());
            }
            client.newCall(rb.build()).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    MAIN.post(() -> callback.onError(call, e, 0));
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        final T result = callback.parseNetworkResponse(response, 0);
                        MAIN.post(() -> callback.onResponse(result, 0));
                    } catch (final Exception e) {
                        MAIN.post(() -> callback.onError(call, e, 0));
                    }
                }
            });
        }
    }
}
