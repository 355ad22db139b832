/*
 * Entry screen that routes a returning user and offers login to a new one. When shared preferences
 * hold a user, onCreate sends it on by its state without showing a layout: leaderboard first, then
 * photo status, otherwise the profile form. Without a stored user the layout is shown. The two
 * login buttons record which login type was chosen for the web login screen, and most of the other
 * clickable views open external pages.
 */
package com.obrato;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obrato.model.User;
import com.obrato.util.CommonUtils;
import com.obrato.util.SharedPreferenceHelper;
import com.obrato.util.UiUtils;

public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onResume() {
        super.onResume();
        UiUtils.setupActionBar(getSupportActionBar(), false, false, 0, false, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User user = SharedPreferenceHelper.getUser(this);
        // Checks run in order, so a user flagged for the leaderboard goes to the results screen
        // whatever its photo status. Each route clears the activities above its target, starts a
        // new task and finishes this one.
        if (user != null) {
            if (user.isLeaderboard()) {
                Intent intent = new Intent(this, ResultActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else if (user.getPhotoStatus()) {
                Intent intent = new Intent(this, SharingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(this, UpdateDataActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        } else {
            // The layout is set only on this branch, so the routing branches never inflate it.
            initActivity();
        }
    }

    private void initActivity() {
        setContentView(R.layout.activity_welcome);
        findViewById(R.id.facebook_login).setOnClickListener(this);
        findViewById(R.id.gplus_login).setOnClickListener(this);
        ((TextView)findViewById(R.id.terms_text)).setText(Html.fromHtml(getString(R.string.welcome_terms_and_conditions)));
        findViewById(R.id.terms_text).setOnClickListener(this);
        findViewById(R.id.microsoft).setOnClickListener(this);
        findViewById(R.id.nvidia).setOnClickListener(this);
        findViewById(R.id.cyber_future).setOnClickListener(this);
        findViewById(R.id.rynkl).setOnClickListener(this);
        findViewById(R.id.youth_labs).setOnClickListener(this);
        findViewById(R.id.model_alliance).setOnClickListener(this);
        findViewById(R.id.future_tech).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.facebook_login:
                // Without a connection, only a toast is shown and nothing is saved. The login type
                // is saved before the web login starts because that screen reads it in onCreate to
                // choose its page: true here, false for the other button.
                if (CommonUtils.isConnected()) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    SharedPreferenceHelper.saveLoginType(this, true);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(this, R.string.error_no_internet_connection, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.gplus_login:
                if (CommonUtils.isConnected()) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    SharedPreferenceHelper.saveLoginType(this, false);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(this, R.string.error_no_internet_connection, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.terms_text:
                // These cases open fixed pages outside the app through visitSite.
                visitSite("http://docs.google.com/gview?embedded=true&url=http://photoscore.example/img/APPTermsconditions.pdf");
                break;
            case R.id.microsoft:
                visitSite("http://microsoft.com");
                break;
            case R.id.nvidia:
                visitSite("http://www.nvidia.com");
                break;
            case R.id.cyber_future:
                visitSite("http://cyberfuture.ai/");
                break;
            case R.id.model_alliance:
                visitSite("http://modelalliance.international/");
                break;
            case R.id.future_tech:
                visitSite("http://www.futuretechnologies.media/");
                break;
        }
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW, after the same connectivity check the
     * login buttons use. Without a connection, only a toast is shown.
     */
    private void visitSite(String url) {
        if (CommonUtils.isConnected()) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } else {
            Toast.makeText(this, R.string.error_no_internet_connection, Toast.LENGTH_SHORT).show();
        }
    }
}
