/*
 * Uploads a photo as a multipart form POST and reads a PhotoStatus reply. The constructor wraps
 * the raw bytes in a single form part named file, under a file name built from the current time.
 * It then builds the Call that executeAsync or executeSync runs once.
 */
package com.obrato.request;

import android.content.Context;

import com.obrato.R;
import com.obrato.model.PhotoStatus;
import com.obrato.util.CommonUtils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.util.Date;

import retrofit.Call;
import retrofit.Response;
import retrofit.http.Body;
import retrofit.http.POST;

public class PhotoUploadRequest extends BaseRequest {

    private interface PhotoUploadInterface {

        /**
         * Upload photo
         *
         * @return Call<PhotoStatus> interface.
         */
        @POST("https://api.service.example/api/user/photo")
        Call<PhotoStatus> makeRequest(@Body RequestBody photo);

    }

    Call<PhotoStatus> request;

    public PhotoUploadRequest(Context context, byte[] body, CallbackListener<PhotoStatus> callback) {
        super(context, PhotoUploadInterface.class, callback);

        // The name is image_ plus the current time, formatted with the
        // date_format_whole_underlined string resource, plus .jpg.
        String fileName = "image_" + CommonUtils.convertFromDateToString(new Date(System.currentTimeMillis()),
            context.getResources().getString(R.string.date_format_whole_underlined)) + ".jpg";

        // FORM sets the multipart/form-data type, and the part's content type is image/jpeg
        // whatever the bytes hold.
        RequestBody requestBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("image/jpeg"), body))
                .build();

        request = ((PhotoUploadInterface) getService()).makeRequest(requestBody);
    }

    public void executeAsync(){
        request.enqueue(this);
    }

    public Response<PhotoStatus> executeSync(){
        // Null is returned when execute throws IOException; the exception is only printed, so the
        // caller must check for null.
        Response<PhotoStatus> response = null;
        try {
            response = request.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

}
