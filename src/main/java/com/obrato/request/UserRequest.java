/*
 * Fetches the current user with a GET and reads the reply as a User through the Retrofit
 * converter. The Call is built once in the constructor and runs a single time, either queued by
 * executeAsync with the listener notified through BaseRequest, or blocking in executeSync.
 */
package com.obrato.request;

import android.content.Context;

import com.obrato.model.User;

import java.io.IOException;

import retrofit.Call;
import retrofit.Response;
import retrofit.http.GET;

public class UserRequest extends BaseRequest {

    private interface UserInterface {

        /**
         * Fetch the current user
         *
         * @return Call<User> interface.
         */
        @GET("https://api.service.example/api/user")
        Call<User> makeRequest();

    }

    Call<User> request;

    public UserRequest(Context context, CallbackListener<User> callback) {
        super(context, UserInterface.class, callback);

        request = ((UserInterface) getService()).makeRequest();
    }

    public void executeAsync(){
        request.enqueue(this);
    }

    public Response<User> executeSync(){
        // Returned as null when execute throws IOException, since the exception is only printed.
        Response<User> response = null;
        try {
            response = request.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

}
