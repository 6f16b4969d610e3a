/*
 * Builds Retrofit ArcGisApi services that all share one OkHttpClient. The base URL goes through
 * Endpoints.resolve only when the static context was set before the publisher was constructed.
 * Each createService or getApiService call builds a new Retrofit instance.
 */
package app.publish;

import android.content.Context;

import app.config.Endpoints;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the ArcGIS REST API for one base URL (must end in "/"). The host root is
 * taken through the endpoint setting once the publisher has handed over its context.
 */
public final class SessionPublisher {
    private static final OkHttpClient HTTP = new OkHttpClient();
    public static volatile Context context;
    public final String baseUrl;

    public SessionPublisher(String baseUrl) {
        // The context is read only once, here, so setting it later does not change publishers that
        // were already built.
        this.baseUrl = context == null ? baseUrl : Endpoints.resolve(context, baseUrl);
    }

    public ArcGisApi createService() {
        return new Retrofit.Builder().baseUrl(baseUrl).client(HTTP)
                .addConverterFactory(GsonConverterFactory.create()).build().create(ArcGisApi.class);
    }

    public ArcGisApi getApiService() {
        return createService();
    }
}
