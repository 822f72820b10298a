package com.zalvanex.pharma;

import android.net.Uri;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shared Retrofit for ApiService; its paths are absolute, so the base URL is the host of RequestUrl.DOMAIN.
 */
public class myRetrofit {

    private static Retrofit retrofit;

    public static synchronized Retrofit getInstance() {
        if (retrofit == null) {
            Uri domain = Uri.parse(RequestUrl.DOMAIN);
            retrofit = new Retrofit.Builder()
                    .baseUrl(domain.getScheme() + "://" + domain.getHost() + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
