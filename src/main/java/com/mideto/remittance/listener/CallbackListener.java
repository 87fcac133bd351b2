package com.mideto.remittance.listener;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Generic Retrofit callback pair whose onFailure receives a Response rather than a Throwable.
 */
public interface CallbackListener<T> {
    void onResponse(Call<T> call, Response<T> response);

    void onFailure(Call<T> call, Response<T> response);
}
