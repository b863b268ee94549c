package com.nornetec.retrofit;

import com.nornetec.PoonamApplication;
import com.nornetec.R;
import com.nornetec.utils.MiscUtils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's server. BASE_URL comes from the base_url string resource; LIVE_STREAM_URL, whose HTTP
 * status tells whether the artist is live, lies under it.
 */
public class PostApiClient {

    public static String BASE_URL = PoonamApplication.getPoonamAppContext().getString(R.string.base_url);

    public static String LIVE_STREAM_URL = BASE_URL + "live/stream";

    private static Retrofit retrofit;

    public static API get() {
        // Built again when BASE_URL was pointed elsewhere after the first call.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(BASE_URL)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(MiscUtils.getGsonInstance()))
                    .build();
        }
        return retrofit.create(API.class);
    }
}
