/*
 * Logs the current user out with a GET to the logout endpoint. The Call is built once in the
 * constructor, and a Retrofit Call runs only once, so each instance serves a single executeAsync,
 * which reports through the CallbackListener, or a single blocking executeSync.
 */
package com.obrato.request;

import android.content.Context;

import java.io.IOException;

import retrofit.Call;
import retrofit.Response;
import retrofit.http.GET;

public class LogoutRequest extends BaseRequest {

    private interface LogoutInterface {

        /**
         * Log the current user out
         *
         * @return Call<String> interface.
         */
        @GET("https://api.service.example/api/auth/logout")
        Call<String> makeRequest();

    }

    Call<String> request;

    public LogoutRequest(Context context, CallbackListener<String> callback) {
        super(context, LogoutInterface.class, callback);

        request = ((LogoutInterface) getService()).makeRequest();
    }

    public void executeAsync(){
        request.enqueue(this);
    }

    public Response<String> executeSync(){
        // Stays null when execute throws IOException, which is only printed, so callers of
        // executeSync must check for null.
        Response<String> response = null;
        try {
            response = request.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

}
