/*
 * Updates the current user by posting it as JSON and reading a Boolean reply. The constructor
 * wraps the User in a UserToUpdate, serialises that wrapper with a Gson from GsonHelper and builds
 * the Call once, so an instance runs a single time through executeAsync or executeSync.
 */
package com.obrato.request;

import android.content.Context;

import com.obrato.model.User;
import com.obrato.model.UserToUpdate;
import com.obrato.util.GsonHelper;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import retrofit.Call;
import retrofit.Response;
import retrofit.http.Body;
import retrofit.http.POST;

public class UserUpdateRequest extends BaseRequest {

    private interface UserInterface {

        /**
         * Update the current user
         *
         * @return Call<Boolean> interface.
         */
        @POST("https://api.service.example/api/user")
        Call<Boolean> makeRequest(@Body RequestBody body);

    }

    Call<Boolean> request;

    public UserUpdateRequest(Context context, User user, CallbackListener<Boolean> callback) {
        super(context, UserInterface.class, callback);

        // The wrapper, not the User itself, is what Gson serialises into the body.
        UserToUpdate userToUpdate = new UserToUpdate(user);

        String gsonData = GsonHelper.getGsonNewInstance(context).toJson(userToUpdate);

        // OkHttp encodes the string as UTF-8 because the media type names no charset.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gsonData);

        request = ((UserInterface) getService()).makeRequest(body);
    }

    public void executeAsync(){
        request.enqueue(this);
    }

    public Response<Boolean> executeSync(){
        // Stays null when execute throws IOException; the exception is only printed, so callers
        // must check for null.
        Response<Boolean> response = null;
        try {
            response = request.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

}
