/*
 * Posts a NotifyEmail holding the given address as JSON to the user email endpoint and reads a
 * Boolean reply. The constructor serialises the body with a Gson from GsonHelper and builds the
 * Call once, so each instance runs it a single time through executeAsync or executeSync.
 */
package com.obrato.request;

import android.content.Context;

import com.obrato.model.NotifyEmail;
import com.obrato.util.GsonHelper;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import retrofit.Call;
import retrofit.Response;
import retrofit.http.Body;
import retrofit.http.POST;

public class SetWinnerRequest extends BaseRequest {

    private interface SetEmailInterface {

        /**
         * Set the notification email
         *
         * @return Call<Boolean> interface.
         */
        @POST("https://api.service.example/api/user/email")
        Call<Boolean> makeRequest(@Body RequestBody body);

    }

    Call<Boolean> request;

    public SetWinnerRequest(Context context, CallbackListener<Boolean> callback, String email) {
        super(context, SetEmailInterface.class, callback);

        NotifyEmail notifyEmail = new NotifyEmail();
        notifyEmail.setNotifyEmail(email);
        String gsonData = GsonHelper.getGsonNewInstance(context).toJson(notifyEmail);

        // OkHttp writes the JSON string as UTF-8 because the media type carries no charset, and
        // adds that charset to the header.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gsonData);

        request = ((SetEmailInterface) getService()).makeRequest(body);
    }

    public void executeAsync() {
        request.enqueue(this);
    }

    public Response<Boolean> executeSync() {
        // An IOException from execute is printed and swallowed, leaving this null as the return
        // value.
        Response<Boolean> response = null;
        try {
            response = request.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

}
