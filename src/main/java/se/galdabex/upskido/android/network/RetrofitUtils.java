/*
 * Builds the RetrofitApi client: Gson for JSON, the RxJava adapter so that calls return
 * Observables, and an OkHttp client that adds a User-Agent header and stores cookies. The OkHttp
 * builder is kept in a static field and reused. Each client built from it therefore shares one
 * CookieManager, and cookies set by one response are sent with later requests from any client
 * instance. clearCache drops both, so the next getAuthorizationApiServiceRx call starts with an
 * empty cookie store.
 */
package se.galdabex.upskido.android.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.CookieManager;
import java.util.concurrent.TimeUnit;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import se.galdabex.upskido.android.TelroRoApplication;

public class RetrofitUtils {
    private static final String TAG = RetrofitUtils.class.getSimpleName();

    /**
     * Null until the first createHttpClient call and again after clearCache; it holds the cookie
     * jar tied to the current cookieManager.
     */
    private static OkHttpClient.Builder okHttpClient = null;
    private static CookieManager cookieManager = new CookieManager();

    /**
     * Builds a new OkHttpClient and API object on every call, but they share the cached builder's
     * cookie jar and interceptor.
     */
    public static RetrofitApi getAuthorizationApiServiceRx() {
        // Lenient parsing accepts slightly malformed JSON, and the date pattern must match the
        // server's date strings or Gson fails on date fields.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss.S Z")
                .setLenient().create();

        return new Retrofit.Builder()
                .baseUrl("https://mailfilter.example")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(createHttpClient().build())
                .build()
                .create(RetrofitApi.class);
    }

    private static OkHttpClient.Builder createHttpClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Created only once, so the jar wraps whichever cookieManager existed at that moment.
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .cookieJar(new JavaNetCookieJar(cookieManager))
                    .connectTimeout(35, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        // Reads the user agent on each request, so a later change in
                        // TelroRoApplication applies to every request after it.
                        Request request = chain.request().newBuilder()
                                .addHeader("User-Agent", TelroRoApplication.getUserAgent())
                                .build();
                        return chain.proceed(request);
                    });
        }

        return okHttpClient;
    }

    public static void clearCache() {
        // Must be reset along with the cookie manager, because the cached builder's jar still
        // points to the old manager.
        okHttpClient = null;
        cookieManager = new CookieManager();
    }

    public static CookieManager getCookieManager() {
        return cookieManager;
    }
}
