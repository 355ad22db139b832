/*
 * Shows the contest outcome for the user saved in shared preferences and, only for a winner, an
 * email form. Tapping the button trims the field and rejects a blank entry with a toast. Otherwise
 * it sends a SetWinnerRequest, whose callback reports each outcome as a toast: saved, no
 * connection, or the server's own message.
 */
package com.obrato;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obrato.model.User;
import com.obrato.request.BaseRequest;
import com.obrato.request.SetWinnerRequest;
import com.obrato.util.SharedPreferenceHelper;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * Tells the stored user the contest result; a winner leaves an email to be contacted.
 */
public class ResultActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        User user = SharedPreferenceHelper.getUser(this);
        // A missing stored user counts as not a winner, so the screen still opens and simply hides
        // the form.
        boolean winner = user != null && user.isWinner();
        ((TextView) findViewById(R.id.result_text)).setText(winner ? R.string.result_winner : R.string.result_not_winner);
        // GONE rather than INVISIBLE, so the hidden form takes up no space in the layout.
        findViewById(R.id.email_form).setVisibility(winner ? View.VISIBLE : View.GONE);
        email = (EditText) findViewById(R.id.email);
        findViewById(R.id.email_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming means an entry of only spaces counts as empty and is never sent.
        String address = email.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            Toast.makeText(this, R.string.error_empty_email, Toast.LENGTH_SHORT).show();
        } else {
            new SetWinnerRequest(this, emailCallback, address).executeAsync();
        }
    }

    /**
     * Every request this screen sends uses this callback, and each of its three outcomes ends in
     * exactly one toast.
     */
    BaseRequest.CallbackListener<Boolean> emailCallback = new BaseRequest.CallbackListener<Boolean>() {
        @Override
        public void success(Response<Boolean> response, Retrofit retrofit) {
            Toast.makeText(ResultActivity.this, R.string.email_saved, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void failure(Throwable t) {
            Toast.makeText(ResultActivity.this, R.string.error_no_internet_connection, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void error(Response<Boolean> error) {
            // error is reached for a reply the server refused, so its HTTP message is shown as
            // given.
            Toast.makeText(ResultActivity.this, error.message(), Toast.LENGTH_SHORT).show();
        }
    };
}
