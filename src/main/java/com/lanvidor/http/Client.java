package com.lanvidor.http;

import android.text.TextUtils;

import com.lanvidor.common.Cache;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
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
                    String cookie = Cache.getInstance().getString(COOKIE_KEY);
                    if (!TextUtils.isEmpty(cookie)) {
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
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public <T> T get(Class<T> service) {
        return retrofit.create(service);
    }
}
