/*
 * Keeps the one Retrofit, built while the class loads, whose OkHttp client adds the token header;
 * getRetrofit and init only hand it out or load it.
 */
package com.syvato.commonlib.http;

import android.content.Context;

import com.syvato.commonlib.gson.GsonUtil;
import com.syvato.commonlib.utils.Cache;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit for the app: base url HOST (system property "syvato.host"), the stored login token
 * sent as header "token" on every request.
 */
public class HttpUtil {
    public static String HOST = System.getProperty("syvato.host", "http://127.0.0.1:8080/");

    /**
     * Built during static initialisation from HOST, so changing HOST later does not move this
     * Retrofit.
     */
    public static Retrofit retrofit = create();

    private static Retrofit create() {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request.Builder request = chain.request().newBuilder();
            // Read for each request, so a token saved or cleared after start-up applies to the
            // next call; a null or empty token sends no header.
            String token = Cache.getString("token", "");
            if (token != null && !token.isEmpty()) request.header("token", token);
            return chain.proceed(request.build());
        }).build();
        return new Retrofit.Builder().baseUrl(HOST).client(client)
                .addConverterFactory(GsonConverterFactory.create(GsonUtil.getGsonInstance())).build();
    }

    public static void init(Context context, boolean debug) {
        getRetrofit();
    }

    public static Retrofit getRetrofit() {
        return retrofit;
    }
}
