package com.lanvidor.http;

import android.text.TextUtils;

import com.lanvidor.common.Cache;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The two Retrofit clients: {@link #main} for the news service (lsxw/services/...) and
 * {@link #php} for the forum API (api/mobile/index.php?...). Both send the login session cookies that
 * HttpUtils saved in Cache under COOKIE_KEY (the news service marks an article's isFavorite by them).
 */
public class Client {
    /**
     * Cache key for the saved cookie string; the code that saves the cookie must use the same key.
     */
    public static final String COOKIE_KEY = "COOKIE_KEY";

    public static final Client main = new Client("http://mobile.news.example:8083/", true);
    public static final Client php = new Client("http://bbs.forum.example/", true);

    private final Retrofit retrofit;

    private Client(String baseUrl, boolean sendCookies) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (sendCookies) {
            builder.addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // Read on every request, so a login or logout takes effect on the next call
                    // without rebuilding the client.
                    String cookie = Cache.getInstance().getString(COOKIE_KEY);
                    // With no saved cookie, the request goes out unchanged.
                    if (!TextUtils.isEmpty(cookie)) {
                        // header() replaces any Cookie header already on the request.
                        request = request.newBuilder().header("Cookie", cookie).build();
                    }
                    return chain.proceed(request);
                }
            });
        }
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                // Scalars first so that Single<String> answers (forum upload) stay plain text.
                .addConverterFactory(ScalarsConverterFactory.create())
                // org.json fields (PostDetails.Post.votes) are filled from the JSON object as sent.
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().registerTypeAdapter(JSONObject.class, new JsonDeserializer<JSONObject>() {
                    @Override
                    public JSONObject deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
                        try {
                            return new JSONObject(json.toString());
                        } catch (JSONException e) {
                            // Malformed object text fails the whole parse instead of leaving the
                            // field null.
                            throw new JsonParseException(e);
                        }
                    }
                }).create()))
                .build();
    }

    /**
     * Builds a Retrofit proxy for the service interface on this client's base URL and cookie
     * handling.
     */
    public <T> T get(Class<T> service) {
        return retrofit.create(service);
    }
}
