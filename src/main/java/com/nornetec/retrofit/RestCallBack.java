package com.nornetec.retrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands every answer of the server, whatever its status, to onResponseSuccess, and a call that
 * got no answer to onResponseFailure with code 0 and the error's message.
 */
public abstract class RestCallBack<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        onResponseSuccess(response);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onResponseFailure(0, t.getMessage());
    }

    public abstract void onResponseSuccess(Response<T> response);

    public abstract void onResponseFailure(int errorCode, String message);
}
