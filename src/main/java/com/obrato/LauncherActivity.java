/*
 * Splash screen that fetches the current user from the server and routes to the matching screen.
 * On first creation it shows a progress view and starts the request; a restored instance starts
 * none. A response with a user id caches the user and opens the results, sharing or last-visited
 * screen, while an empty id opens the welcome screen. On failure or error it falls back to the
 * cached user.
 */
package com.obrato;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.obrato.model.User;
import com.obrato.request.BaseRequest;
import com.obrato.request.UserRequest;
import com.obrato.util.SharedPreferenceHelper;

import retrofit.Response;
import retrofit.Retrofit;

public class LauncherActivity extends AppCompatActivity {
    private View progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        progress = findViewById(android.R.id.progress);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Only a fresh start sends the request, so a configuration change does not route a second
        // time.
        if (savedInstanceState == null) {
            progress.setVisibility(View.VISIBLE);
            UserRequest request = new UserRequest(this, userCallback);
            request.executeAsync();
        }
    }

    /**
     * Default request callback. Starts appropriate activity depending on the returned user.
     */
    BaseRequest.CallbackListener<User> userCallback =
            new BaseRequest.CallbackListener<User>() {
                @Override
                public void success(Response<User> response, Retrofit retrofit) {
                    progress.setVisibility(View.GONE);
                    // An empty or null id routes to the welcome screen without caching anything.
                    if (TextUtils.isEmpty(response.body().getId())) {
                        startActivity(WelcomeActivity.class);
                    } else {
                        User user = response.body();
                        // Marks the user as fetched from the server before it is cached.
                        user.setFromInternet(true);
                        SharedPreferenceHelper.saveUser(LauncherActivity.this, user);
                        // The leaderboard flag takes precedence over photo status.
                        if (user.isLeaderboard()) {
                            startActivity(ResultActivity.class);
                        } else if (user.getPhotoStatus()) {
                            startActivity(SharingActivity.class);
                        } else {
                            // This Intent goes through the framework's startActivity, so unlike
                            // the helper below it gets no CLEAR_TOP or NEW_TASK flags.
                            startActivity(SharedPreferenceHelper.getLastScreenIntent(LauncherActivity.this));
                        }
                    }
                }

                @Override
                public void failure(Throwable t) {
                    badResponse();
                }

                @Override
                public void error(Response<User> error) {
                    badResponse();
                }
            };

    /**
     * Starts appropriate activity in case of errors of the user request
     */
    private void badResponse() {
        progress.setVisibility(View.GONE);
        // A missing cached user is replaced by a default User, so the leaderboard check needs no
        // null branch.
        User user = SharedPreferenceHelper.getUser(this);
        if (user == null) {
            user = new User();
        }
        if (user.isLeaderboard()) {
            startActivity(ResultActivity.class);
        } else {
            startActivity(WelcomeActivity.class);
        }
    }

    /**
     * Starts activity with inputted class. Cleans and creates it's backstack
     *
     * @param activity - activity class which will be start
     */
    private void startActivity(Class<? extends Activity> activity) {
        Intent intent = new Intent(this, activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
