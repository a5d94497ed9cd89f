/*
 * Fetches the server's settings with an asynchronous Retrofit call against Glob.BASE_URL, and
 * swaps them into spinToWinAdClass only when a body arrives. Until then, and after any failure,
 * screens see the defaults of a fresh SpinToWinAdClass.
 */
package norrelin.earnmoney.spintowin.Tools;

import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Loads the server's settings once when the app starts; the screens read them from
 * spinToWinAdClass.
 */
public class MyApplication extends Application {

    public SpinToWinAdClass spinToWinAdClass = new SpinToWinAdClass();

    @Override
    public void onCreate() {
        super.onCreate();
        // BASE_URL is read here, so it must be set before the application is created for the
        // settings to come from another server.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Glob.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        retrofit.create(ApiInterface.class).getSettings().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body() != null) {
                    spinToWinAdClass = new Gson().fromJson(response.body(), SpinToWinAdClass.class);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("settings API CAll", "e.getMessage():- " + t.getMessage());
            }
        });
    }
}
