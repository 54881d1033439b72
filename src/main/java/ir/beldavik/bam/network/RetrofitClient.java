package ir.beldavik.bam.network;

import android.os.Handler;
import android.os.Looper;

import ir.beldavik.bam.utils.MyAppClass;
import ir.beldavik.bam.utils.PrefsManager;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app. Its base URL is the SERVER_URL setting; the instance is rebuilt only
 * when that setting changes. Callbacks are delivered on the main thread, as on a device.
 */
public class RetrofitClient {
    private static Retrofit retrofit;
    private static String baseUrl;

    public static Retrofit getRetrofitInstance() {
        String url = new PrefsManager(MyAppClass.getContext()).getString("SERVER_URL");
        if (retrofit == null || !url.equals(baseUrl)) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build();
            baseUrl = url;
        }
        return retrofit;
    }
}
