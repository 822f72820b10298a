package com.zalvanex.pharma;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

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
                    // answers reach the callbacks on the main thread, as the screens expect
                    .callbackExecutor(new Executor() {
                        final Handler handler = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable runnable) {
                            handler.post(runnable);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
