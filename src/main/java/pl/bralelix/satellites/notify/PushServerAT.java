/*
 * Base for the asynchronous push-server requests. Each subclass implements sendMessage to call one
 * endpoint and report to its handler type. execute takes the host from the system property
 * push.host, falling back to HOST, and buildUrl takes the port from push.port, falling back to
 * 443, always over https. One Retrofit builder and one OkHttp builder are created lazily and
 * shared by all instances. Each getDefaultRetrofit call sets the base URL and a newly built client
 * on the shared Retrofit builder before building.
 */
package pl.bralelix.satellites.notify;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import pl.bralelix.satellites.notify.handler.PushHandler;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class PushServerAT<HANDLER extends PushHandler> {

    protected final HANDLER handler;
    public static final String HOST = "notify.example";
    final int SUCCESS = 204;
    final int REDIRECT_TEMP = 307;
    final int REDIRECT_PERM = 308;
    final int FAIL = 403;
    final int NOT_FOUND = 404;
    /**
     * Read only when the shared client builder is first created, so a later change does not affect
     * it.
     */
    public static int TIMEOUT = 15000; // connect timeout in milliseconds

    private static OkHttpClient.Builder httpClientBuilder = null;
    private static Retrofit.Builder retrofitBuilder = null;

    public static Retrofit.Builder getRetrofitBuilder() {
        if (retrofitBuilder == null) {
            retrofitBuilder = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create());
        }
        return retrofitBuilder;
    }

    public static OkHttpClient.Builder getHttpClientBuilder() {
        // Level NONE makes this interceptor log nothing, and only the one made on the first call
        // is attached to the builder.
        final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        if (httpClientBuilder == null) {
            httpClientBuilder = new OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS);
        }
        return httpClientBuilder;
    }

    PushServerAT(HANDLER handler) {
        this.handler = handler;
    }

    public void execute(DataForPushConfiguration dataForPushConfiguration) {
        sendMessage(buildUrl(System.getProperty("push.host", HOST)), dataForPushConfiguration);
    }

    public static HttpUrl buildUrl(final String host) {
        // Keeps only the host. A redirect Location with port 8443 and a path becomes https on the
        // push.port port (443 by default) with no path.
        return new HttpUrl.Builder().scheme("https").host(host).port(Integer.getInteger("push.port", 443)).build();
     }

    abstract void sendMessage(HttpUrl url, DataForPushConfiguration dataForPushConfiguration);

    Retrofit getDefaultRetrofit(HttpUrl url) {
        // A new OkHttpClient is built from the shared builder on every call.
        return getRetrofitBuilder().baseUrl(url)
                .client(getHttpClientBuilder().build())
                .build();
    }

}
