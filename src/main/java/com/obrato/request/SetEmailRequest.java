/*
 * Sets the user's notification email by posting a JSON body and reading a Boolean reply. The
 * constructor wraps the address in a NotifyEmail, serialises it with a Gson from GsonHelper and
 * builds the Call once, for a single run through executeAsync or executeSync.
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

public class SetEmailRequest extends BaseRequest {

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

    public SetEmailRequest(Context context, CallbackListener<Boolean> callback, String email) {
        super(context, SetEmailInterface.class, callback);

        NotifyEmail notifyEmail = new NotifyEmail();
        notifyEmail.setNotifyEmail(email);
        String gsonData = GsonHelper.getGsonNewInstance(context).toJson(notifyEmail);

        // With no charset in the media type, OkHttp encodes the string as UTF-8 and adds that
        // charset to the header.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gsonData);

        request = ((SetEmailInterface) getService()).makeRequest(body);
    }

    public void executeAsync(){
        request.enqueue(this);
    }

    public Response<Boolean> executeSync(){
        // Left null if execute throws IOException, which is only printed; callers of executeSync
        // must handle a null result.
        Response<Boolean> response = null;
        try {
            response = request.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

}
