/*
 * Shows the photo held in shared preferences, lets the user leave an email through
 * SetEmailRequest, and opens the system share chooser with a fixed text. Both buttons use one
 * click handler that switches on the view id. The email path trims the input and rejects a blank
 * entry with a toast before any request is made, and the request's callback turns every outcome
 * into a toast.
 */
package com.obrato;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obrato.request.BaseRequest;
import com.obrato.request.SetEmailRequest;
import com.obrato.util.SharedPreferenceHelper;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * Shows the uploaded photo, takes an email for the results and shares the contest.
 */
public class SharingActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharing);
        ((ImageView) findViewById(R.id.camera_result_photo)).setImageBitmap(SharedPreferenceHelper.getPhoto(this));
        email = (EditText) findViewById(R.id.email);
        findViewById(R.id.email_button).setOnClickListener(this);
        findViewById(R.id.share_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two registered buttons reach this handler; any other id matches no case and
        // does nothing.
        switch (v.getId()) {
            case R.id.email_button:
                // After trimming, input of only spaces counts as empty, so it sends nothing.
                String address = email.getText().toString().trim();
                if (TextUtils.isEmpty(address)) {
                    Toast.makeText(this, R.string.error_empty_email, Toast.LENGTH_SHORT).show();
                } else {
                    new SetEmailRequest(this, emailCallback, address).executeAsync();
                }
                break;
            case R.id.share_button:
                // ACTION_SEND with a text/plain type lets every app that accepts plain text appear
                // in the chooser.
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
                // createChooser shows the picker every time, with the share string as its title,
                // instead of going straight to a default app.
                startActivity(Intent.createChooser(send, getString(R.string.share)));
                break;
        }
    }

    /**
     * The same three outcomes as on the result screen: saved, no connection when the request
     * throws, or the server's message when it refuses the reply.
     */
    BaseRequest.CallbackListener<Boolean> emailCallback = new BaseRequest.CallbackListener<Boolean>() {
        @Override
        public void success(Response<Boolean> response, Retrofit retrofit) {
            Toast.makeText(SharingActivity.this, R.string.email_saved, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void failure(Throwable t) {
            Toast.makeText(SharingActivity.this, R.string.error_no_internet_connection, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void error(Response<Boolean> error) {
            // message() is the HTTP status message of the refused reply, shown without any local
            // text.
            Toast.makeText(SharingActivity.this, error.message(), Toast.LENGTH_SHORT).show();
        }
    };
}
