/*
 * A lazily created singleton holding one Retrofit, built once with the API base path,
 * OkHttpHelper's client and a Gson converter from GsonHelper.
 */
package com.obrato.util;

import com.obrato.App;
import com.obrato.api.Api;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * One Retrofit for every request, on OkHttpHelper's client.
 */
public class RetrofitHelper {

    private static RetrofitHelper mInstance = null;

    private Retrofit retrofit;

    private RetrofitHelper() {
        retrofit = new Retrofit.Builder()
                .baseUrl(Api.API_PATH)
                .client(OkHttpHelper.getInstance().getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(GsonHelper.getGsonNewInstance(App.getContext())))
                .build();
    }

    /**
     * The first call builds the Retrofit and reads App.getContext while doing so, so it must come
     * after App.onCreate.
     */
    public static RetrofitHelper getInstance() {
        if (mInstance == null) {
            mInstance = new RetrofitHelper();
        }
        return mInstance;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
