/*
 * Wraps one Retrofit call per instance. The constructor takes the shared Retrofit from
 * RetrofitHelper, builds a service proxy for the given interface and keeps the listener.
 * Subclasses build their Call from getService() and pass this object as its callback, so replies
 * arrive at onResponse or onFailure and are sent on to one of the listener's three methods.
 */
package com.obrato.request;

import android.content.Context;

import com.obrato.util.RetrofitHelper;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public abstract class BaseRequest<T> implements Callback<T> {

    private CallbackListener<T> callbackListener;

    private Context mContext;
    private Retrofit retrofit;
    private T service;

    public Context getContext() {
        return mContext;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public BaseRequest(Context context, Class<T> request, CallbackListener<T> callbackListener) {
        mContext = context;
        retrofit = RetrofitHelper.getInstance().getRetrofit();
        this.callbackListener = callbackListener;
        service = retrofit.create(request);
    }

    public T getService() {
        return service;
    }

    @Override
    public void onResponse(Response<T> response, Retrofit retrofit) {
        // isSuccess is true only for HTTP 2xx codes; any other status, such as 404, goes to error
        // with the response as received.
        if (response.isSuccess()) {
            callbackListener.success(response, retrofit);
        } else {
            callbackListener.error(response);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        callbackListener.failure(t);
    }

    public abstract void executeAsync();

    public interface CallbackListener<T> {
        void success(Response<T> response, Retrofit retrofit);

        void error(Response<T> response);

        void failure(Throwable t);
    }
}
