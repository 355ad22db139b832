/*
 * Runs the browser-based login. The saved login type picks one of two server login pages, which
 * load in a WebView with JavaScript on. When the page moves to a URL without "code", login is
 * treated as finished: that URL's cookies are stored as the session string and the user is
 * fetched. A valid fetched user is saved, and the profile screen opens next.
 */
package com.obrato;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.obrato.model.User;
import com.obrato.request.BaseRequest;
import com.obrato.request.UserRequest;
import com.obrato.util.SharedPreferenceHelper;

import retrofit.Response;
import retrofit.Retrofit;

public class WebViewActivity extends AppCompatActivity {
    private WebView webView;
    private String url;
    private String cookies;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // The boolean saved by the welcome screen's two login buttons selects between the two
        // login endpoints.
        url = SharedPreferenceHelper.getLoginType(this) ? "https://api.photoscore.example/api/auth/login/fb"
                : "https://api.photoscore.example/api/auth/login/gl";
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) //Check webview url
            {
                if (url != null) {
                    // URLs containing "code" stay in the WebView so the login flow continues. Any
                    // other non-null URL ends the flow and is not loaded.
                    if (url.contains("code")) {
                        return false;
                    }
                    CookieManager cookieManager = CookieManager.getInstance();
                    // The cookies for that URL are saved as the session string before the user
                    // request runs.
                    cookies = cookieManager.getCookie(url);
                    SharedPreferenceHelper.saveSessionString(WebViewActivity.this, cookies);
                    UserRequest userRequest = new UserRequest(WebViewActivity.this, userCallback);
                    userRequest.executeAsync();
                    return true;
                }
                return true;
            }
        });

        if (url != null) {
            webView.loadUrl(url);
        }
    }

    BaseRequest.CallbackListener<User> userCallback = new BaseRequest.CallbackListener<User>() {
        @Override
        public void success(Response<User> response, Retrofit retrofit) {
            User user = response.body();
            user.setFromInternet(true);
            if (user.isValid()) {
                SharedPreferenceHelper.saveUser(WebViewActivity.this, user);
            }
            // The profile screen opens after success even when the user is invalid, and also on an
            // HTTP error. Only a network failure keeps this screen, with a toast.
            loggedIn();
        }

        @Override
        public void failure(Throwable t) {
            Toast.makeText(WebViewActivity.this, R.string.error_no_internet_connection, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void error(Response<User> error) {
            loggedIn();
        }
    };

    /**
     * This activity is not finished, so it stays below the profile screen.
     */
    public void loggedIn() {
        Intent intent = new Intent(this, UpdateDataActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        startActivity(intent);
        finish();
    }
}
